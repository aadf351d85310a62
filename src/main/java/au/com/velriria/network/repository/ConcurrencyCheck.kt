/*
 * Declares concurrency checks, each returning LiveData. Validation yields an EnableResponse and
 * disabling a DisableResponse, either for one id or for a bulk ids string. Each call is also given
 * the base URL, cookie, capabilities and device id.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.LiveData

import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EnableResponse

interface ConcurrencyCheck {
    /**
     * The validate variants also take an optional deviceToSwitchOut, which the disable variants
     * lack.
     */
    fun bulkValidateConcurrency(
        ids: String,
        verimatrixId: String,
        label: String,
        deviceType: String,
        concurrencyType: String,
        deviceToSwitchOut: String?,
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String
    ): LiveData<EnableResponse>

    fun bulkDisableConcurrency(
        ids: String, verimatrixId: String, label: String, deviceType: String,
        concurrencyType: String, baseUrl: String, cookie: String,
        capabilities: String, deviceId: String
    ): LiveData<DisableResponse>

    /**
     * The single-id form is the only one that carries isDownload.
     */
    fun validateConcurrency(
        id: String,
        verimatrixId: String,
        label: String,
        deviceType: String,
        concurrencyType: String,
        deviceToSwitchOut: String?,
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        isDownload: Boolean
    ): LiveData<EnableResponse>

    fun disableConcurrency(
        id: String, verimatrixId: String, label: String, deviceType: String,
        concurrencyType: String, baseUrl: String, cookie: String,
        capabilities: String, deviceId: String
    ): LiveData<DisableResponse>
}
