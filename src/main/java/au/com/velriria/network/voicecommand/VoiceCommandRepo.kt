package au.com.velriria.network.voicecommand

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.services.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Responsible for sending text commands to the platform
 */
class VoiceCommandRepo: VoiceRequest {

    companion object {
        @JvmField val instance: VoiceCommandRepo = VoiceCommandRepo()
        fun getInstance(): VoiceCommandRepo = instance
    }

    /**
     * Sends text command to the VOD platform
     *
     * @param baseUrlString VOD Platform URL
     * @param cookie VOD Cookie
     * @param capabilities System Capabilities
     * @param deviceId Device ID
     * @param command Text command to be sent to the platform
     * @param terminal_id Terminal ID for the command
     *
     * @return MutableLiveData<VoiceCommandResult>
     */
    override fun sendCommand(baseUrlString: String, cookie: String, capabilities: String, deviceId: String, command: String, terminal_id: String): MutableLiveData<VoiceCommandResult?> {
        // Each command builds a new service, replacing the credentials stored in RetrofitService.
        val service = RetrofitService.createService(VoiceCommandAPI::class.java, baseUrlString, cookie, capabilities, deviceId)
        var result = MutableLiveData<VoiceCommandResult?>()

        // The command goes in the URL query string, while terminal_id goes in the form body.
        service.sendCommand(command, terminal_id).enqueue(object: Callback<VoiceCommandResult>{

            override fun onResponse(
                call: Call<VoiceCommandResult>,
                response: Response<VoiceCommandResult>
            ) {
                // Null is posted for a non-2xx response, an empty body or a transport failure, so
                // observers cannot tell these apart.
                if (response.isSuccessful && response.body() != null)
                {
                    result.value = response.body()
                } else {
                    result.value =  null
                }
            }

            override fun onFailure(call: Call<VoiceCommandResult>, t: Throwable) {
                result.value = null
            }

        })

        // Returned empty; the value arrives later from the callback on the main thread.
        return result
    }
}
