/*
 * Lets search screens report user actions to a host that implements it. The search results
 * fragment fires the search-again event from its empty or error panel, and passes the whole
 * callback to its grid adapter.
 */
package au.com.velriria.app.activity.search

import au.com.velriria.network.model.WayToWatch

interface IPopularSearchCallback {

    fun onRemoveWaysToWatchFragmentEvent()

    fun onWaysToWatchClickedEvent(dataUrl: String,
                                  imageUrl: String?,
                                  backupImageUrl: String?,
                                  waysToWatchCount: Int,
                                  waysToWatchList: WayToWatch?,
                                  id: String?,
                                  name: String?,
                                  type: String?,
                                  integratedSearchItemType: String?,
                                  integratedSearchItemString: String?,
                                  appId: String?)

    fun onSearchAgainEvent()

}
