/*
 * Adapts grid loading to a (url, forceRefresh) callback, passing forceRefresh to the view model as
 * isFirstPage.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

internal class CatchupGridLoadAction(private val viewModel: GridPageScreenViewModel) : (String, Boolean) -> Unit {
    override fun invoke(url: String, forceRefresh: Boolean) {
        viewModel.loadDataInternally(url, isFirstPage = forceRefresh)
    }
}
