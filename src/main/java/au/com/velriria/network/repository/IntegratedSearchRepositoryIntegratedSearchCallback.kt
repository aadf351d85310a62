/*
 * Completes the LiveData returned by requestIntegratedSearch once the search call finishes. The
 * body is published only for a 2xx status with a parsed body, and anything else gives observers
 * null.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.IntegratedSearchResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegratedSearchRepositoryIntegratedSearchCallback constructor(private val returnData: MutableLiveData<IntegratedSearchResult>) :
    Callback<IntegratedSearchResult> {
    override fun onResponse(call: Call<IntegratedSearchResult>, response: Response<IntegratedSearchResult>) {
        if (response.isSuccessful && response.body() != null) {
            returnData.value = response.body()
        } else {
            returnData.value = null
        }
    }

    /**
     * The throwable is dropped, so observers see only null.
     */
    override fun onFailure(call: Call<IntegratedSearchResult>, t: Throwable) {
        returnData.value = null
    }
}
