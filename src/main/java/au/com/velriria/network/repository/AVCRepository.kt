package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.apis.AVCAPI
import au.com.velriria.network.model.VirtualChannelProgram
import au.com.velriria.network.services.RetrofitService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state: every request builds its own service and its own LiveData, so one shared
 * instance can serve all callers.
 */
class AVCRepository {

    /**
     * Obtains a VirtualChannelProgramme object containing a mixed collection of channels showing
     * the [count] items with start time of [block]
     *
     * Both [block] and [count] values are passed to the query parameters of the call.
     *
     * Execution by observing the returned [LiveData].
     *
     * @param baseUrlString The provided base Url.
     * @param block A String representation of timestamp to passed as parameter [block] to API.
     * @param avcs A String representation of channel lineup to passed as parameter [avcs] to API.
     * @param count The number of items to be retrieved from the API.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     */
    fun requestAVCsWithBlockCount(
        baseUrlString: String,
        block: String,
        avcs: String,
        count: Int,
        cookie: String,
        capabilities: String,
        deviceId: String,
    ) : MutableLiveData<VirtualChannelProgram> {
        // The service is built per call, so each request uses the base URL, cookie, capabilities
        // and device id given here rather than values from an earlier call.
        val avcapi = RetrofitService.createService(AVCAPI::class.java, baseUrlString, cookie, capabilities, deviceId)

        val data: MutableLiveData<VirtualChannelProgram> = MutableLiveData<VirtualChannelProgram>()
        // Retrofit invokes exactly one of onResponse or onFailure, so the returned LiveData gets
        // at most one value. Setting value needs the main thread, so this relies on callbacks
        // being delivered there.
        avcapi.requestAVCsWithBlockCount(block, avcs, count).enqueue(object : Callback<VirtualChannelProgram> {
            override fun onResponse(
                call: Call<VirtualChannelProgram>,
                response: Response<VirtualChannelProgram>
            ) {
                // A non-2xx status and a missing body both reach observers as null, the same as a
                // network failure.
                if(response.isSuccessful && response.body() != null) {
                    data.value = response.body()
                } else {
                    data.value = null
                }
            }

            override fun onFailure(call: Call<VirtualChannelProgram>, t: Throwable) {
                data.value = null
            }

        })

        return data
    }


    /**
     * Obtains a VirtualChannelProgramme object containing a mixed collection of channels showing the
     * [programCount] items with start time of [block].
     *
     * - If programCount is 0 then the block count API is called with a count of 2.
     * - If programCount is anything other than 0 the program count endpoint will be called.
     *
     * @param baseUrlString The provided base Url.
     * @param block A String representation of timestamp to passed as parameter [block] to API.
     * @param avcs A String representation of channel lineup to passed as parameter [avcs] to API.
     * @param programCount The number of items to be retrieved from the API.
     * @param cookie The device identification to be passed into the API.
     * @param capabilities The capabilities of the device to be passed into the API.
     * @param deviceId The device type.
     */
    fun requestAVCsWithProgramCount(
        baseUrlString: String,
        block: String,
        avcs: String,
        programCount: Int,
        cookie: String,
        capabilities: String,
        deviceId: String,
    ) : MutableLiveData<VirtualChannelProgram> {

        val avcapi = RetrofitService.createService(AVCAPI::class.java, baseUrlString, cookie, capabilities, deviceId)
        val data: MutableLiveData<VirtualChannelProgram> = MutableLiveData<VirtualChannelProgram>()
        // For example, programCount 0 asks the block-count endpoint for 2 items, and programCount
        // 5 asks the program-count endpoint for 5. Any non-zero value, negative included, takes
        // the second path.
        if (programCount == 0) {
            avcapi.requestAVCsWithBlockCount(block, avcs, 2).enqueue(object: Callback<VirtualChannelProgram> {

                    override fun onResponse(
                        call: Call<VirtualChannelProgram>,
                        response: Response<VirtualChannelProgram>
                    ) {
                        // Only a successful status emits, and its body may still be null. Other
                        // statuses leave the LiveData without a value, and only onFailure emits
                        // null.
                        if (response.isSuccessful) {
                            data.value =  response.body()
                        }
                    }

                    override fun onFailure(call: Call<VirtualChannelProgram>, t: Throwable) {
                        data.value = null
                    }

                })
        } else {
            avcapi.requestAVCsWithProgramCount(block, avcs, programCount).enqueue(object : Callback<VirtualChannelProgram> {
                override fun onResponse(
                    call: Call<VirtualChannelProgram>,
                    response: Response<VirtualChannelProgram>
                ) {
                    if (response.isSuccessful) {
                        data.value = response.body()
                    }
                }

                override fun onFailure(call: Call<VirtualChannelProgram>, t: Throwable) {
                    data.value = null
                }

            })
        }

        return data
    }

    companion object {
        /**
         * One shared instance. This works because the class keeps no per-request state.
         */
        @JvmField val instance: AVCRepository = AVCRepository()
        fun getInstance(): AVCRepository = instance
    }

}
