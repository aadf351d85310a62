/*
 * Each invocation asks the detail view model to load data from the URL held by the supplied detail
 * data.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.DetailScreenViewModel

internal class DetailViewLoadData(
    private val viewModel: DetailScreenViewModel,
    private val detailData: DetailData
) : () -> Unit {
    override fun invoke() {
        viewModel.loadData(detailData.url)
    }
}
