/*
 * Fetches one catalogue page through CatalogueAPI using tab, start, view and content class. It
 * returns a MutableLiveData that the enqueued callback fills with the parsed CatalogueParser.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.apis.CatalogueAPI
import au.com.velriria.network.model.CatalogueParser
import au.com.velriria.network.services.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CatalogueRepository {

    companion object {
        val instance = CatalogueRepository()
    }

    fun requestCatalogue(baseUrlString: String, tab: String, start: String, view: String, contentClass: String, cookie: String, capabilities: String, deviceId: String):
            MutableLiveData<CatalogueParser?> {

        val api: CatalogueAPI = RetrofitService.createService(CatalogueAPI::class.java, baseUrlString, cookie, capabilities, deviceId)

        val returnData = MutableLiveData<CatalogueParser?>()
        api.catalogue(tab, start, view, contentClass).enqueue(object : Callback<CatalogueParser> {
            override fun onResponse(call: Call<CatalogueParser>, response: Response<CatalogueParser>) {
                // Only a 2xx reply sets a value, possibly a null body. A non-2xx status sets
                // nothing, so observers get null only when the request itself fails.
                if (response.isSuccessful) returnData.value = response.body()
            }

            override fun onFailure(call: Call<CatalogueParser>, t: Throwable) {
                returnData.value = null
            }
        })

        return returnData
    }
}
