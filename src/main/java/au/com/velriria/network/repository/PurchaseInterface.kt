/*
 * Declares the purchase contract that PurchaseRepository implements: the caller passes endpoint,
 * session and title details and gets back a LiveData that is filled in later.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.PurchaseResponse

interface PurchaseInterface {
    @Suppress("LongParameterList")
    fun purchase(
        baseUrl: String,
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
        deviceType: String
    ): MutableLiveData<PurchaseResponse?>
}
