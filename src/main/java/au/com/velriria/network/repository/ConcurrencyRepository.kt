/*
 * Sends concurrency enable and disable requests to a remote API through Retrofit and returns each
 * outcome as LiveData. Every method builds its own ConcurrencyAPI service from the base URL,
 * cookie, capabilities and device id it is given, then picks one endpoint and enqueues the call.
 * It returns a new MutableLiveData at once, before any response arrives. The class keeps no state
 * between calls. Callers observe the returned LiveData: a successful HTTP response delivers its
 * body, a transport failure delivers null, and an unsuccessful HTTP status delivers nothing.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.apis.ConcurrencyAPI
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EnableResponse
import au.com.velriria.network.services.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConcurrencyRepository : ConcurrencyCheck {


    companion object {
        @JvmField val instance = ConcurrencyRepository()
        fun getInstance(): ConcurrencyRepository = instance
    }

    /**
     * Chooses among four endpoints using two inputs. For example, deviceToSwitchOut = null with
     * isDownload = true calls enableWithReservation with "0", while a non-null deviceToSwitchOut
     * with isDownload = false calls enableWithSwitch and passes that device.
     */
    override fun validateConcurrency(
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
    ): LiveData<EnableResponse> {

        // Starts with no value and gets one only when a callback below runs, so observers must not
        // expect a result when this method returns.
        val data = MutableLiveData<EnableResponse>()

        // A fresh service is built on every call, so each request uses only this call's URL and
        // header values and never those of an earlier call.
        val apiService = RetrofitService.createService(
            ConcurrencyAPI::class.java,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )
        // With no device named to switch out, only the plain or reservation endpoints apply.
        if (deviceToSwitchOut == null) {
            if (isDownload) {
                apiService
                    .enableWithReservation(
                        id,
                        verimatrixId,
                        label,
                        deviceType,
                        concurrencyType,
                        "0"
                    )
                    .enqueue(object : Callback<EnableResponse>{
                        override fun onResponse(
                            call: Call<EnableResponse>,
                            response: Response<EnableResponse>
                        ) {
                            // A non-2xx status leaves data unset, so observers receive no event at
                            // all. A 2xx response with an empty body sets null.
                            if (response.isSuccessful) {
                                // This uses setValue rather than postValue, so it depends on the
                                // callback running on the main thread.
                                data.value = response.body()
                            }
                        }

                        override fun onFailure(call: Call<EnableResponse>, t: Throwable) {
                            // A network or conversion failure gives null, the same value as an
                            // empty successful body, so observers cannot tell the two apart.
                            data.value = null
                        }
                    })
            } else {
                apiService
                    .enable(id, verimatrixId, label, deviceType, concurrencyType)
                    .enqueue(object : Callback<EnableResponse>{
                        override fun onResponse(
                            call: Call<EnableResponse>,
                            response: Response<EnableResponse>
                        ) {
                            if (response.isSuccessful) {
                                data.value = response.body()
                            }
                        }

                        override fun onFailure(call: Call<EnableResponse>, t: Throwable) {
                            data.value = null
                        }

                    })

            }

        } else {
            // Inside this branch deviceToSwitchOut is smart-cast to non-null, so both switch
            // endpoints can take it as a String.
            if (isDownload) {
                apiService
                    .enableWithSwitchAndReservation(
                        id,
                        verimatrixId,
                        label,
                        deviceType,
                        concurrencyType,
                        deviceToSwitchOut,
                        "0"
                    ).enqueue(object : Callback<EnableResponse>{
                        override fun onResponse(
                            call: Call<EnableResponse>,
                            response: Response<EnableResponse>
                        ) {
                            if (response.isSuccessful) {
                                data.value = response.body()
                            }
                        }

                        override fun onFailure(call: Call<EnableResponse>, t: Throwable) {
                            data.value = null
                        }
                    })

            } else {
                apiService
                    .enableWithSwitch(
                        id,
                        verimatrixId,
                        label,
                        deviceType,
                        concurrencyType,
                        deviceToSwitchOut
                    ).enqueue(object : Callback<EnableResponse>{
                        override fun onResponse(
                            call: Call<EnableResponse>,
                            response: Response<EnableResponse>
                        ) {
                            if (response.isSuccessful) {
                                data.value = response.body()
                            }
                        }

                        override fun onFailure(call: Call<EnableResponse>, t: Throwable) {
                            data.value = null
                        }

                    })
            }
        }

        return  data
    }

    /**
     * Calls a single disable endpoint with no branching. The outcome follows the same rules: a
     * body on success, null on failure, and no value on an unsuccessful status.
     */
    override fun disableConcurrency(
        id: String,
        verimatrixId: String,
        label: String,
        deviceType: String,
        concurrencyType: String,
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String
    ): LiveData<DisableResponse> {

        val data = MutableLiveData<DisableResponse>()

        val apiService = RetrofitService.createService(
            ConcurrencyAPI::class.java,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )

        apiService
            .disable(id, verimatrixId, label, deviceType, concurrencyType)
            .enqueue(object : Callback<DisableResponse>{
                override fun onResponse(
                    call: Call<DisableResponse>,
                    response: Response<DisableResponse>
                ) {
                    if (response.isSuccessful) {
                        data.value = response.body()
                    }
                }

                override fun onFailure(call: Call<DisableResponse>, t: Throwable) {
                    data.value = null
                }
            })

        return  data
    }

    /**
     * Bulk form of validateConcurrency. The ids string is passed through unchanged, and there is
     * no download choice, so only deviceToSwitchOut selects bulkEnable or bulkEnableWithSwitch.
     */
    override fun bulkValidateConcurrency(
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
    ): LiveData<EnableResponse> {

        val data = MutableLiveData<EnableResponse>()

        val apiService = RetrofitService.createService(
            ConcurrencyAPI::class.java,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )

        if (deviceToSwitchOut == null) {
            // The second argument here is the integer 0, not the string "0" that the single-item
            // reservation calls use.
            apiService
                .bulkEnable(ids, 0, verimatrixId, label, deviceType, concurrencyType)
                .enqueue(object : Callback<EnableResponse>{
                    override fun onResponse(
                        call: Call<EnableResponse>,
                        response: Response<EnableResponse>
                    ) {
                        if (response.isSuccessful) {
                            data.value = response.body()
                        }
                    }

                    override fun onFailure(call: Call<EnableResponse>, t: Throwable) {
                        data.value = null
                    }
                })
        } else {
            apiService
                .bulkEnableWithSwitch(
                    ids,
                    0,
                    verimatrixId,
                    label,
                    deviceType,
                    concurrencyType,
                    deviceToSwitchOut
                ).enqueue(object : Callback<EnableResponse>{
                    override fun onResponse(
                        call: Call<EnableResponse>,
                        response: Response<EnableResponse>
                    ) {
                        if (response.isSuccessful) {
                            data.value = response.body()
                        }

                    }

                    override fun onFailure(call: Call<EnableResponse>, t: Throwable) {
                        data.value = null
                    }
                })
        }

        return  data
    }

    /**
     * Bulk form of disableConcurrency. It always passes the literal "true" as the second argument
     * to bulkDisable.
     */
    override fun bulkDisableConcurrency(
        ids: String,
        verimatrixId: String,
        label: String,
        deviceType: String,
        concurrencyType: String,
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String
    ): LiveData<DisableResponse> {

        val data = MutableLiveData<DisableResponse>()

        val apiService = RetrofitService.createService(
            ConcurrencyAPI::class.java,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )

        apiService
            .bulkDisable(ids, "true", verimatrixId, label, deviceType, concurrencyType)
            .enqueue(object : Callback<DisableResponse>{
                override fun onResponse(
                    call: Call<DisableResponse>,
                    response: Response<DisableResponse>
                ) {
                    if (response.isSuccessful) {
                        data.value = response.body()
                    }

                }

                override fun onFailure(call: Call<DisableResponse>, t: Throwable) {
                    data.value = null
                }
            })

        return  data
    }
}
