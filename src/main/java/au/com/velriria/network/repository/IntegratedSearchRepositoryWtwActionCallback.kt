/*
 * Completes the LiveData from sendWTWActionToSTB with the WTWActionResult the server returns for
 * the title, terminal and way to watch.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.WTWActionResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegratedSearchRepositoryWtwActionCallback constructor(private val returnData: MutableLiveData<WTWActionResult>) :
    Callback<WTWActionResult> {
    /**
     * Null covers error statuses and empty 2xx bodies, so an observer cannot tell them apart from
     * a failed connection.
     */
    override fun onResponse(call: Call<WTWActionResult>, response: Response<WTWActionResult>) {
        if (response.isSuccessful && response.body() != null) {
            returnData.value = response.body()
        } else {
            returnData.value = null
        }
    }

    override fun onFailure(call: Call<WTWActionResult>, t: Throwable) {
        returnData.value = null
    }
}
