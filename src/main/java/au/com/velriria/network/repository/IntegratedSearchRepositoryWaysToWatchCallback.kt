/*
 * Publishes the result for requestWaysToWatch, which returns its LiveData before the request
 * completes; requestWaysToWatchCoroutine bypasses this callback. Observers see the body on
 * success, and null when the status, the body or the connection fails.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.WaysToWatchResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegratedSearchRepositoryWaysToWatchCallback constructor(private val returnData: MutableLiveData<WaysToWatchResult>) :
    Callback<WaysToWatchResult> {
    override fun onResponse(call: Call<WaysToWatchResult>, response: Response<WaysToWatchResult>) {
        if (response.isSuccessful && response.body() != null) {
            returnData.value = response.body()
        } else {
            returnData.value = null
        }
    }

    override fun onFailure(call: Call<WaysToWatchResult>, t: Throwable) {
        returnData.value = null
    }
}
