/*
 * Reloads the grid from the view model's current updatedUrl, marked as the first page but not the
 * first pagination. It does nothing when that URL is null.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

internal class CatchupGridReloadAction(private val viewModel: GridPageScreenViewModel) : () -> Unit {
    override fun invoke() {
        val url = viewModel.updatedUrl
        url?.let {
            viewModel.loadDataWithPagination(
                it,
                isFirstPage = true,
                isFirstPagination = false
            )
        }
    }
}
