/*
 * Default PIN check that view models inherit. When the network is available it defers to the
 * account repository. Offline it compares the given PIN with the one held by the state manager and
 * builds the response locally. In both cases the caller gets a LiveData of ValidatePinResponse.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.MutableLiveData

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.network.model.ValidatePinResponse
import au.com.velriria.network.repository.AccountRepository
import au.com.velriria.network.voicecommand.Meta

interface ValidatePinInterface
{
    fun validatePin(networkAvailable: Boolean, stateManager: StateManagerInterface, baseUrlString: String, apiParaInterface: APIParaInterface, accountRepository: AccountRepository, pin: String): MutableLiveData<ValidatePinResponse>
    {
        return if (networkAvailable) accountRepository.validatePin(baseUrlString, apiParaInterface.getCookie(), apiParaInterface.getHttpCapabilities(), apiParaInterface.getDeviceId(), pin)
        else
        {
            // Offline: compare against the locally stored PIN
            val oldPin = stateManager.pin

            // The value is set synchronously, so LiveData requires this offline path to run on the
            // main thread.
            val pinResult = MutableLiveData<ValidatePinResponse>()

            // The comparison ignores case, and a null or empty stored PIN always fails, even
            // against an empty input.
            if( ! ObjectTool.isNullOrEmpty(oldPin) && oldPin.equals(pin, true) )
                // A success carries a null error code, and a failure carries "ERR_INCORRECT_PIN";
                // both are timestamped with the current time.
                pinResult.value = ValidatePinResponse(Meta(System.currentTimeMillis(), null, "Pin is correct"))
            else
                pinResult.value = ValidatePinResponse(Meta(System.currentTimeMillis(), "ERR_INCORRECT_PIN", "Invalid pin"))

            pinResult
        }
    }
}
