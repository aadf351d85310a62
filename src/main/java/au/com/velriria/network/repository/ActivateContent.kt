package au.com.velriria.network.repository

import androidx.lifecycle.LiveData
import au.com.velriria.network.model.ActivateResponse
import au.com.velriria.network.model.BulkActivateResponse

/**
 * Implementations may return MutableLiveData, and callers receive it as read-only LiveData.
 * bulkActivateEntitlement takes its ids already joined into one comma-separated string, for
 * example "a,b,c", rather than a list.
 */
interface ActivateContent {

    /**
     * Activate an entitlement to initialise a transport session.
     *
     * Executed by observing the returned [LiveData].
     *
     * @param baseUrl The provided base Url.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     * @param id The activation id of the entitlement, passed to the API
     *           parameter activationId is the id from Entitlement
     */
    fun activateEntitlement(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        id: String,
    ): LiveData<ActivateResponse>

    /**
     * Activate a series of entitlements to initialise one or more transport session.
     *
     * Executed by observing the returned [LiveData].
     *
     * @param baseUrl The provided base Url.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     * @param ids Comma-separated list of activation ids to activate.
     */
    fun bulkActivateEntitlement(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        ids: String,
    ): LiveData<BulkActivateResponse>
}
