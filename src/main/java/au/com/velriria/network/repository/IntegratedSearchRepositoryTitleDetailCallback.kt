/*
 * Feeds the title detail fetched by requestIntegratedTitleDetail into its LiveData. The coroutine
 * variant calls execute directly and never reaches this class. A missing body, an error status or
 * a failed call each publish null.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.IntegratedTitleDetail
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegratedSearchRepositoryTitleDetailCallback constructor(private val returnData: MutableLiveData<IntegratedTitleDetail>) :
    Callback<IntegratedTitleDetail> {
    override fun onResponse(call: Call<IntegratedTitleDetail>, response: Response<IntegratedTitleDetail>) {
        if (response.isSuccessful && response.body() != null) {
            returnData.value = response.body()
        } else {
            returnData.value = null
        }
    }

    override fun onFailure(call: Call<IntegratedTitleDetail>, t: Throwable) {
        returnData.value = null
    }
}
