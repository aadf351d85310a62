/*
 * Writes the purchase response into the LiveData returned by PurchaseRepository.purchase. On a 2xx
 * status the body, which may be null, is published as it is.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.PurchaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurchaseRepositoryPurchaseCallback constructor(private val resData: MutableLiveData<PurchaseResponse?>) : Callback<PurchaseResponse> {
    override fun onResponse(call: Call<PurchaseResponse>, response: Response<PurchaseResponse>) {
        if(response.isSuccessful) {
            resData.value = response.body()
        }
    }

    /**
     * A failed call, such as a lost connection or an unparseable body, publishes null.
     */
    override fun onFailure(call: Call<PurchaseResponse>, t: Throwable) {
        resData.value = null
    }
}
