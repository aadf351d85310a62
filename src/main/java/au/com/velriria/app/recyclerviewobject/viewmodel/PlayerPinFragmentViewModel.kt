/*
 * Gives a player screen a way to check a PIN. playerValidatePin passes the caller's network flag,
 * state manager and PIN to validatePin from ValidatePinInterface, together with the base URL, API
 * parameters and account repository held by the constructor.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.service.ChannelInfo
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.network.model.ValidatePinResponse
import au.com.velriria.network.repository.AccountRepository

class PlayerPinFragmentViewModel(
    private val apiParaInterface: APIParaInterface,
    private val baseUrlString: String,
    private val accountRepository: AccountRepository,
): ViewModel(), ChannelInfo, ValidatePinInterface {

    /**
     * Returns the LiveData that validatePin produces, unchanged; callers observe it for the
     * ValidatePinResponse.
     */
    fun playerValidatePin(networkAvailable: Boolean, stateManager: StateManagerInterface, pin: String): MutableLiveData<ValidatePinResponse> {
        return validatePin(networkAvailable, stateManager, baseUrlString, apiParaInterface, accountRepository, pin)
    }
}
