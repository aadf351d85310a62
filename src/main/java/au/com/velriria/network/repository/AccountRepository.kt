package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.apis.AccountAPI
import au.com.velriria.network.model.EnableHHBookmarkResponse
import au.com.velriria.network.model.InvalidateAuthenticationResponse
import au.com.velriria.network.model.ValidatePinResponse
import au.com.velriria.network.services.RetrofitService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state: every call creates its own service and its own LiveData, so the shared instance
 * below serves all callers.
 */
class AccountRepository : AccountApiInterface {

    /**
     * Validate a PIN code and return a response object.
     *
     * Executed by observing the returned [LiveData].
     *
     * @param baseUrl The provided base Url.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     * @param pin The PIN code to validate.
     */
    override fun validatePin(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        pin: String
    ): MutableLiveData<ValidatePinResponse> {
        // The service is built per call, so each request carries the base URL, cookie,
        // capabilities and device id passed in here.
        val accountAPI = RetrofitService.createService(AccountAPI::class.java, baseUrl, cookie, capabilities, deviceId)
        val data: MutableLiveData<ValidatePinResponse> = MutableLiveData<ValidatePinResponse>()
        // Exactly one of the two callbacks runs, so observers see at most one value. Setting value
        // needs the main thread, so this relies on callbacks arriving there.
        accountAPI.validatePin(pin).enqueue(object: Callback<ValidatePinResponse> {
            override fun onResponse(
                call: Call<ValidatePinResponse>,
                response: Response<ValidatePinResponse>
            ) {
                // A non-2xx status emits null, as onFailure does, so observers always get a value.
                data.value = if (response.isSuccessful) response.body() else null
            }

            override fun onFailure(call: Call<ValidatePinResponse>, t: Throwable) {
                data.value = null
            }
        })
        return data
    }

    /**
     * Invalidate current authentication session.
     */
    override fun invalidateAuthentication(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String
    ): MutableLiveData<InvalidateAuthenticationResponse> {
        val api = RetrofitService.createService(AccountAPI::class.java, baseUrl, cookie, capabilities, deviceId)
        val data: MutableLiveData<InvalidateAuthenticationResponse> = MutableLiveData<InvalidateAuthenticationResponse>()
        api.invalidateAuthentication().enqueue(object : Callback<InvalidateAuthenticationResponse> {
            override fun onResponse(
                call: Call<InvalidateAuthenticationResponse>,
                response: Response<InvalidateAuthenticationResponse>
            ) {
                data.value = if (response.isSuccessful) response.body() else null
            }

            override fun onFailure(call: Call<InvalidateAuthenticationResponse>, t: Throwable) {
                data.value = null
            }
        })
        return data
    }

    /**
     * Enable/disable household bookmarks state.
     */
    override fun enableHouseholdBookmark(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        enableHHBookmarks: Boolean
    ): MutableLiveData<EnableHHBookmarkResponse?> {
        val api = RetrofitService.createService(AccountAPI::class.java, baseUrl, cookie, capabilities, deviceId)
        val data: MutableLiveData<EnableHHBookmarkResponse?> = MutableLiveData<EnableHHBookmarkResponse?>()
        // The API takes the flag as an integer: true sends 1 and false sends 0.
        api.enableHHBookmarks(if (enableHHBookmarks) 1 else 0).enqueue(object : Callback<EnableHHBookmarkResponse> {
            override fun onResponse(
                call: Call<EnableHHBookmarkResponse>,
                response: Response<EnableHHBookmarkResponse>
            ) {
                data.value = if (response.isSuccessful) response.body() else null
            }

            override fun onFailure(call: Call<EnableHHBookmarkResponse>, t: Throwable) {
                data.value = null
            }

        })
        return data
    }

    companion object {
        /**
         * One shared instance. This works because each call keeps its state in local objects.
         */
        val instance: AccountRepository = AccountRepository()
    }
}
