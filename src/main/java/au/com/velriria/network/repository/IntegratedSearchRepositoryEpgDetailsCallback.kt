/*
 * Delivers the EPG details request enqueued by requestEpgDetails into the LiveData that method
 * already returned, so observers get one value per call once the network answers.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.EPGDetails
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegratedSearchRepositoryEpgDetailsCallback constructor(private val returnData: MutableLiveData<EPGDetails>) :
    Callback<EPGDetails> {
    override fun onResponse(call: Call<EPGDetails>, response: Response<EPGDetails>) {
        if (response.isSuccessful && response.body() != null) {
            returnData.value = response.body()
        } else {
            returnData.value = null
        }
    }

    /**
     * A transport or conversion failure publishes null, the same value as an error status or an
     * empty body.
     */
    override fun onFailure(call: Call<EPGDetails>, t: Throwable) {
        returnData.value = null
    }
}
