package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.apis.ConcurrencyAPI
import au.com.velriria.network.model.ActivateResponse
import au.com.velriria.network.model.BulkActivateResponse
import au.com.velriria.network.services.RetrofitService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no fields: each call creates its own LiveData and service, so the shared INSTANCE serves
 * all callers.
 */
class ActivateRepository: ActivateContent {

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
    override fun activateEntitlement(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        id: String,
    ): MutableLiveData<ActivateResponse> {
        // Returned before the request completes, and it receives its value only from the callback
        // below.
        val dataSet = MutableLiveData<ActivateResponse>()
        val concurrencyAPI = RetrofitService.createService(
            ConcurrencyAPI::class.java,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )

        // Exactly one callback runs, so dataSet gets at most one value. Setting value needs the
        // main thread, so this relies on callbacks being delivered there.
        concurrencyAPI.activateItem(id).enqueue(object : Callback<ActivateResponse?> {
            override fun onResponse(
                call: Call<ActivateResponse?>,
                response: Response<ActivateResponse?>
            ) {
                // A non-2xx status emits null, as onFailure does. A successful
                // response may still carry a null body.
                if (response.isSuccessful) {
                    dataSet.value = response.body()
                } else {
                    dataSet.value = null
                }
            }

            override fun onFailure(call: Call<ActivateResponse?>, t: Throwable) {
                dataSet.value = null
            }
        })

        return dataSet
    }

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
    override fun bulkActivateEntitlement(
        baseUrl: String,
        cookie: String,
        capabilities: String,
        deviceId: String,
        ids: String,
    ): MutableLiveData<BulkActivateResponse> {
        val dataSet = MutableLiveData<BulkActivateResponse>()
        val concurrencyAPI = RetrofitService.createService(
            ConcurrencyAPI::class.java,
            baseUrl,
            cookie,
            capabilities,
            deviceId
        )

        // ids is passed through as one string, with no splitting or checking here.
        concurrencyAPI.bulkActivateItems(ids).enqueue(object : Callback<BulkActivateResponse?> {
            override fun onResponse(
                call: Call<BulkActivateResponse?>,
                response: Response<BulkActivateResponse?>
            ) {
                if (response.isSuccessful) {
                    dataSet.value = response.body()
                } else {
                    dataSet.value = null
                }
            }

            override fun onFailure(call: Call<BulkActivateResponse?>, t: Throwable) {
                dataSet.value = null
            }
        })

        return dataSet
    }

    companion object {
        /**
         * Shared instance, named INSTANCE here while the other repositories use instance.
         */
        val INSTANCE: ActivateRepository = ActivateRepository()
    }
}
