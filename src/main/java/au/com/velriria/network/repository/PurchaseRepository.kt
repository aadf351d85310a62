/*
 * Starts a purchase request and returns a LiveData at once, which
 * PurchaseRepositoryPurchaseCallback fills when Retrofit answers. A new API service is built on
 * each call from the base URL, cookie, capabilities and verimatrixId.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.apis.PurchaseAPI
import au.com.velriria.network.model.PurchaseResponse
import au.com.velriria.network.services.RetrofitService

class PurchaseRepository: PurchaseInterface {
    companion object {
        /**
         * The class keeps no fields, so one shared instance serves every caller.
         */
        val INSTANCE: PurchaseRepository = PurchaseRepository()
    }

    override fun purchase(baseUrl: String,
                 cookie: String,
                 capabilities: String,
                 titleId: String,
                 contentFormat: String,
                 duration: Long,
                 freeVod: Int,
                 pin: String,
                 deviceName: String,
                 advertisedPrice: Double,
                 verimatrixId: String,
                 deviceType: String)
            : MutableLiveData<PurchaseResponse?> {

        val netApi = RetrofitService.createService(PurchaseAPI::class.java, baseUrl, cookie,
            capabilities, verimatrixId)

        // Created before the call is enqueued so the callback writes into the same object the
        // caller observes.
        val returnData = MutableLiveData<PurchaseResponse?>()
        val call = netApi.purchase(titleId, contentFormat, duration, freeVod, pin,
            deviceName, advertisedPrice, verimatrixId, deviceType)

        call.enqueue(PurchaseRepositoryPurchaseCallback(returnData))

        return returnData
    }

}
