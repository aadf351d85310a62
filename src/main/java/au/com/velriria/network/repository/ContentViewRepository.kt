/*
 * Fetches content detail, catch-up detail and more-like-this data over HTTP and returns each
 * result as LiveData. Each method builds a Retrofit service for the given base URL, cookie,
 * capabilities and device id. It then creates an empty MutableLiveData, enqueues the call
 * asynchronously and returns the LiveData at once, which the callback fills later. The shared
 * instance has no fields, so calls do not affect each other.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.apis.ContentViewAPI
import au.com.velriria.network.model.ContentCatalogueResponse
import au.com.velriria.network.model.ContentDetailResponse
import au.com.velriria.network.services.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContentViewRepository : ContentViewApiInterface {
    companion object {
        /**
         * Eagerly created singleton. The class holds no state, so every caller can share it.
         */
        val instance = ContentViewRepository()
    }

    override fun requestContentDetails(baseUrl: String, cookie: String, capabilities: String,
                                       deviceId: String, titleId: String, view: String,
                                       contentClass: String, maxImageDepth: String
    ): MutableLiveData<ContentDetailResponse> {
        // A service is created on every request, so each call can use a different base URL,
        // cookie, capabilities and device id.
        val service = RetrofitService.createService(
            ContentViewAPI::class.java,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )
        // This is returned before the response arrives, and observers see no value until a
        // callback sets one.
        val detailResponse = MutableLiveData<ContentDetailResponse>()

        // apply returns the Call after enqueueing it, then run discards the Call and yields the
        // LiveData, so callers cannot cancel the request.
        return service.requestContentDetails(
            titleId,
            view,
            contentClass,
            maxImageDepth
        )
        .apply {
            // On Android, Retrofit delivers callbacks on the main thread by default, which is why
            // value is assigned directly instead of using postValue.
            enqueue(object : Callback<ContentDetailResponse> {
                override fun onResponse(call: Call<ContentDetailResponse>, response: Response<ContentDetailResponse>) {
                    // A non-2xx response leaves the LiveData unset, so observers get nothing. A
                    // 2xx response with an empty body sets null.
                    if (response.isSuccessful) {
                        detailResponse.value = response.body()
                    }
                }

                override fun onFailure(call: Call<ContentDetailResponse>, t: Throwable) {
                    // Network or conversion failures publish null, so observers can tell the
                    // request ended without data.
                    detailResponse.value = null
                }
            })
        }
        .run { detailResponse }
    }

    /**
     * Same flow as requestContentDetails, but it sends v4Capabilities and adds subType to the
     * request.
     */
    override fun requestCatchUpContentDetails(baseUrl: String, cookie: String, v4Capabilities: String,
                                              deviceId: String, titleId: String, subType: String,
                                              view: String, maxImageDepth: String
    ): MutableLiveData<ContentDetailResponse> {
        val service = RetrofitService.createService(
            ContentViewAPI::class.java,
            baseUrl,
            cookie,
            v4Capabilities,
            deviceId
        )
        val detailResponse = MutableLiveData<ContentDetailResponse>()

        return service.requestCatchUpContentDetails(
                titleId,
                subType,
                view,
                maxImageDepth
        )
        .apply {
            enqueue(object : Callback<ContentDetailResponse> {
                override fun onResponse(call: Call<ContentDetailResponse>, response: Response<ContentDetailResponse>) {
                    if (response.isSuccessful) {
                        detailResponse.value = response.body()
                    }
                }

                override fun onFailure(call: Call<ContentDetailResponse>, t: Throwable) {
                    detailResponse.value = null
                }
            })
        }
        .run { detailResponse }
    }

    /**
     * Same flow with a single id parameter, producing ContentCatalogueResponse instead of detail
     * data.
     */
    override fun requestMoreLikeThis(baseUrlString: String, cookie: String, capabilities: String,
                                     deviceId: String, id: String
    ): MutableLiveData<ContentCatalogueResponse> {
        val service = RetrofitService.createService(
            ContentViewAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )
        val responseData = MutableLiveData<ContentCatalogueResponse>()

        return service.requestMoreLikeThis(id)
            .apply {
                enqueue(object : Callback<ContentCatalogueResponse> {
                    override fun onResponse(call: Call<ContentCatalogueResponse>, response: Response<ContentCatalogueResponse>) {
                        if (response.isSuccessful) {
                            responseData.value = response.body()
                        }
                    }

                    override fun onFailure(call: Call<ContentCatalogueResponse>, t: Throwable) {
                        // As in the detail methods, only failures publish null, and unsuccessful
                        // HTTP statuses publish nothing.
                        responseData.value = null
                    }
                })
            }
            .run { responseData }
    }
}
