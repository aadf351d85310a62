/*
 * Adapts the view model's loadDataInternally into a two-argument function, passing the URL and the
 * removePager flag straight through.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

private class CreateGridPageLoadData(private val viewModel: GridPageScreenViewModel) : (String, Boolean) -> Unit {
    override fun invoke(url: String, removePager: Boolean) = viewModel.loadDataInternally(url, removePager)
}
