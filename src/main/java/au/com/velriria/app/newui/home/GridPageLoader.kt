package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel

/**
 * Named class for loading next page in grid view.
 * Replaces lambda in CreateMyStuffGridPage.
 */
class GridPageLoader(
    private val viewModel: MyStuffScreenViewModel,
) : (String, Boolean) -> Unit {
    override fun invoke(url: String, isTokenExpire: Boolean) {
        // The selected menu is read at call time, so a page loaded after switching menus goes to
        // the new selection.
        viewModel.loadGridDataInternally(url, isTokenExpire, viewModel.selectedMyStuffMenu)
    }
}
