/*
 * Declares the bookmark calls a repository must offer, each taking the base URL, cookie,
 * capabilities and device id used to build the request. Four are suspend functions returning the
 * reply body or null; the household-bookmark toggle instead returns a MutableLiveData filled
 * later.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.model.BookmarkResponse
import au.com.velriria.network.model.EnableHHBookmarkResponse

import java.io.IOException

interface BookmarkApiInterface {
    /**
     * Requests bookmarks without a label filter, unlike requestBookmarksByLabelApi.
     */
    suspend fun requestAllBookmarksApi(
        baseUrlString: String,
        cookie: String,
        capabilities: String,
        deviceId: String
    ): BookmarkResponse?

    @Throws(IOException::class)
    suspend fun requestBookmarksByLabelApi(
        baseUrlString: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        label: String
    ): BookmarkResponse?

    suspend fun saveBookmarkApi(
        baseUrlString: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        id: String,
        label: String,
        position: Long,
        percent: Int
    ): BookmarkResponse?

    @Throws(IOException::class)
    suspend fun deleteBookmarkApi(
        baseUrlString: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        id: String?,
        label: String?
    ): BookmarkResponse?

    fun enableHouseholdBookmarkApi(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        enableHHBookmarks: Boolean
    ): MutableLiveData<EnableHHBookmarkResponse>
}
