package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel

internal class CatchupChannelReloadAction(
    private val viewModel: CatchupScreenViewModel,
    private val catchupData: CatchupData
) : () -> Unit {
    /**
     * Loads carousels from the URL list; does the same as CatchupChannelLoadAction.
     */
    override fun invoke() {
        // Load API data
        viewModel.loadCatchupChannelData(catchupData.carouselUrlList)
    }
}
