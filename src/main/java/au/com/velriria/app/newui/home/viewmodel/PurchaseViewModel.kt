/*
 * Turns price rules and format codes into display labels for purchase screens, and exposes an API
 * state that Compose can observe. The label methods are pure and use only their arguments. Network
 * status comes from the injected device manager.
 */
package au.com.velriria.app.newui.home.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.home.SecondPageType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.network.model.PriceRule

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class PurchaseViewModel @Inject constructor(
    @Named("baseUrl") private val baseUrl: String,
    private val v4ApiParaInterface: V4APIParaInterface,
    private val apiParaInterface: APIParaInterface,
    private val deviceManager: DeviceManager,
) : ViewModel(),
    PurchaseInterface {

    /**
     * Starts as INPROGRESS; because it is Compose state, each write recomposes the composables
     * that read it.
     */
    var apiState = mutableStateOf(ApiState.INPROGRESS)

    fun clear(): Job = viewModelScope.launch {
        onCleared()
    }

    fun isNetworkAvailable() = deviceManager.isNetworkAvailable()

    /**
     * A duration of -1 gives "Buy". Any other duration, including null, gives whole rental days
     * from dividing seconds by 86400. For example, 259200 with a price of 9.99, off the detail
     * page, gives ("Rent - 3 Days", "From $9.99").
     */
    override fun getPurchaseNamePair(priceRule: PriceRule, pageType: SecondPageType): Pair<String, String> {
        val priceName = when (pageType) {
            SecondPageType.PurchaseDetail -> "$" + priceRule.price
            else -> "From $" + priceRule.price
        }
        return when (priceRule.duration ?: 0) {
            -1 -> Pair("Buy", priceName)
            else -> Pair("Rent - ${(priceRule.duration?.div(60 * 60 * 24)) ?: 0} Days", priceName)
        }
    }

    /**
     * Codes must match exactly; any other code falls back to Standard Definition.
     */
    override fun getContentFormatName(format: String): String = when (format) {
        "SD" -> "Standard Definition"
        "HD" -> "High Definition"
        "4K" -> "4K Extra Definition"
        else -> "Standard Definition"
    }

    override fun purchase(url: String) {
        viewModelScope.launch {
            apiState.value = ApiState.INPROGRESS
        }
    }
}
