/*
 * Implements BookmarkApiInterface on top of AccountAPI, building a fresh service from the given
 * base URL, cookie, capabilities and device id on each call. The four suspend methods run a
 * blocking execute() and hand back the body, which Retrofit leaves null for a non-2xx reply;
 * transport errors surface as IOException. The household-bookmark toggle instead enqueues its call
 * and reports through LiveData.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.apis.AccountAPI
import au.com.velriria.network.model.BookmarkResponse
import au.com.velriria.network.model.EnableHHBookmarkResponse
import au.com.velriria.network.services.RetrofitService

import java.io.IOException

import javax.inject.Inject

import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

/**
 * Usable through injection or the shared instance; it keeps no fields, so both behave the same.
 */
class BookmarkApiRepository @Inject constructor() : BookmarkApiInterface {

    companion object {
        val instance = BookmarkApiRepository()
    }

    override suspend fun requestAllBookmarksApi(baseUrlString: String, cookie: String, capabilities: String, deviceId: String):
            BookmarkResponse? {

        val api = RetrofitService.createService(AccountAPI::class.java, baseUrlString, cookie, capabilities, deviceId)
        val call = api.requestAllBookmarks()
        // execute() blocks until the reply arrives, and a suspend function does not by itself move
        // work off the calling thread, so callers must choose a background dispatcher.
        val responseCall = call.execute()
        return responseCall.body()
    }

    @Throws(IOException::class)
    override suspend fun requestBookmarksByLabelApi(baseUrlString: String, cookie: String, capabilities: String,
                                                    deviceId: String, label: String):
            BookmarkResponse? {

        val api = RetrofitService.createService(AccountAPI::class.java, baseUrlString, cookie, capabilities, deviceId)
        val call = api.requestBookmarksByLabel(label)
        val responseCall = call.execute()
        return responseCall.body()
    }

    override suspend fun saveBookmarkApi(
        baseUrlString: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        id: String,
        label: String,
        position: Long,
        percent: Int
    ): BookmarkResponse? {

        val api = RetrofitService.createService(AccountAPI::class.java, baseUrlString, cookie, capabilities, deviceId)
        val call = api.saveBookmark(id, label, position, percent)
        val responseCall = call.execute()
        return responseCall.body()
    }

    @Throws(IOException::class)
    override suspend fun deleteBookmarkApi(baseUrlString: String, cookie: String, capabilities: String, deviceId: String, id: String?, label: String?):
            BookmarkResponse? {

        val api = RetrofitService.createService(AccountAPI::class.java, baseUrlString, cookie, capabilities, deviceId)
        // Either id or label may be null; both are passed on as given.
        val call = api.deleteBookmark(id, label)
        val responseCall = call.execute()
        return responseCall.body()
    }

    override fun enableHouseholdBookmarkApi(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        enableHHBookmarks: Boolean
    ): MutableLiveData<EnableHHBookmarkResponse> {

        val api = RetrofitService.createService(AccountAPI::class.java, baseUrl, cookie, capabilities, deviceId)

        val returnData = MutableLiveData<EnableHHBookmarkResponse>()
        // The flag is sent as a number: true becomes 1, false becomes 0.
        api.enableHHBookmarks(if (enableHHBookmarks) 1 else 0)
            .enqueue(object : Callback<EnableHHBookmarkResponse> {
                override fun onResponse(call: Call<EnableHHBookmarkResponse>, response: Response<EnableHHBookmarkResponse>) {
                    // Unlike authentication, a 2xx reply with no body is also posted as null, so
                    // observers get null for an HTTP error, an empty body or a failed request.
                    returnData.value = if (response.isSuccessful) response.body() else null
                }

                override fun onFailure(call: Call<EnableHHBookmarkResponse>, t: Throwable) {
                    returnData.value = null
                }

            })
        return returnData
    }
}
