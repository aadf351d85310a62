package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel

internal class CatchupChannelLoadAction(
    private val viewModel: CatchupScreenViewModel,
    private val catchupData: CatchupData
) : () -> Unit {
    /**
     * Loads carousels from the URL list; does the same as CatchupChannelReloadAction.
     */
    override fun invoke() {
        viewModel.loadCatchupChannelData(catchupData.carouselUrlList)
    }
}
