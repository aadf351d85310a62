/*
 * Declares the contract for loading content data: details by title ids, catch-up details by title
 * ids and sub type, and related "more like this" catalogue entries. Each method takes the base
 * URL, cookie, capabilities and device id that shape the request, and returns a MutableLiveData
 * that receives the result later.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.model.ContentCatalogueResponse
import au.com.velriria.network.model.ContentDetailResponse

interface ContentViewApiInterface {
    fun  requestContentDetails(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        titleIds: String,
        view: String,
        contentClass: String,
        maxImageDepth: String
    ): MutableLiveData<ContentDetailResponse>

    fun  requestMoreLikeThis(
        baseUrlString: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        id: String
    ): MutableLiveData<ContentCatalogueResponse>

    fun requestCatchUpContentDetails(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        titleIds: String,
        subType: String,
        view: String,
        maxImageDepth: String
    ): MutableLiveData<ContentDetailResponse>
}
