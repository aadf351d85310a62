/*
 * Manages the household bookmark setting. It reads and saves the local value through stateManager
 * and sends a change request to the server through the bookmark repository, using the session's
 * cookie, capabilities and device id. Sending and saving are separate calls that nothing in the
 * class links, so the caller chooses when the local value is updated.
 */
package au.com.velriria.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.network.model.EnableHHBookmarkResponse
import au.com.velriria.network.repository.BookmarkApiRepository

class SharedContinueWatchingViewModel(
    private val baseUrl: String, private val apiInterface: APIParaInterface,
    private val bookmarkApiRepository: BookmarkApiRepository, private val stateManager: StateManager
) : ViewModel(),
      HideBottomSheetEvent,
      AuthenticateDeviceInterface {
    fun useHouseholdBookmarks(): Boolean {
        return stateManager.useHouseholdBookmarks()
    }

    /**
     * Session values are read from apiInterface on each call. The returned MutableLiveData comes
     * from the repository and carries the server's reply.
     */
    fun changeHouseholdBookmarks(useHHBookmark: Boolean): MutableLiveData<EnableHHBookmarkResponse> {
        return bookmarkApiRepository.enableHouseholdBookmarkApi(
            baseUrl,
            apiInterface.getCookie(),
            apiInterface.getHttpCapabilities(),
            apiInterface.getDeviceId(),
            useHHBookmark
        )
    }

    /**
     * Writes only the local preference and makes no network request, so the server setting stays
     * unchanged unless changeHouseholdBookmarks is called as well.
     */
    fun saveHouseholdBookmarks(
        useHHBookmark: Boolean
    ) {
        stateManager.saveUseHouseholdBookmarks(useHHBookmark)
    }
}
