/*
 * Fetches the grid HomeTab for a URL through loadMyStuffUrlData on Dispatchers.IO; the result may
 * be null.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.network.model.home.HomeTab

import kotlinx.coroutines.Dispatchers

private suspend fun MyStuffScreenViewModel.fetchGridMyStuffHomeTabData(url: String): HomeTab? =
    loadMyStuffUrlData(url, Dispatchers.IO)
