package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.network.model.home.HomeDataBase
import au.com.velriria.network.model.home.Tab
import kotlinx.coroutines.Dispatchers

/**
 * Load top navigation bar for the given [Tab].
 *
 * This function is a wrapper for the [MainActivityViewModel.loadTopNavigation] function with the
 * [Dispatchers.IO] dispatcher.
 *
 * @param topNavTab The [Tab] containing navigation data.
 *
 * @return result of the top navigation load as a [HomeDataBase].
 */

suspend fun MainActivityViewModel.loadTopNavBar(topNavTab: Tab): HomeDataBase? {
    // The dispatcher is chosen here rather than by callers, so every top navigation load through
    // this wrapper uses Dispatchers.IO.
    return loadTopNavigation(topNavTab, Dispatchers.IO)
}
