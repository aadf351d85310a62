package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.EnableHHBookmarkResponse
import au.com.velriria.network.model.InvalidateAuthenticationResponse
import au.com.velriria.network.model.ValidatePinResponse

/**
 * Each method starts its request before returning and hands back a fresh LiveData. The result
 * arrives later through that LiveData, so callers must observe it rather than read it straight
 * away. Results are nullable, and null stands for no usable response.
 */
interface AccountApiInterface {

    /**
     * Validate a PIN code.
     *
     * Executed by observing the returned [LiveData].
     *
     * @param baseUrl The provided base Url.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     * @param pin The PIN code to validate.
     */
    fun validatePin(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        pin: String
    ): MutableLiveData<ValidatePinResponse>

    /**
     * Invalidate current authentication.
     *
     * Executed by observing the returned [LiveData].
     *
     * @param baseUrl The provided base Url.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     */
    fun invalidateAuthentication(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String
    ): MutableLiveData<InvalidateAuthenticationResponse>

    /**
     * Enable/disable household bookmarks state.
     *
     * Executed by observing the returned [LiveData].
     *
     * @param baseUrl The provided base Url.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     * @param enableHHBookmarks flag to indicate if household bookmark should be enabled/disabled.
     */
    fun enableHouseholdBookmark(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        enableHHBookmarks: Boolean
    ): MutableLiveData<EnableHHBookmarkResponse?>
}
