/*
 * Binds a view model and a fixed URL into a no-argument function that calls loadDataToCheckUrl
 * with that URL.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

private class CreateGridPageCheckUrl(private val viewModel: GridPageScreenViewModel, private val url: String) : () -> Unit {
    override fun invoke() = viewModel.loadDataToCheckUrl(url)
}
