package au.com.velriria.network.voicecommand

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API for sending voice or text commands to the platform
 */
interface VoiceCommandAPI {

    /**
     * Sends the voice command to the platform
     *
     * @param command Voice command text
     * @param terminal_id Terminal Unique ID
     *
     * @return Call<VoiceCommandResult>
     */
    @FormUrlEncoded
    @POST("v4/text_commands/text")
    fun sendCommand(@Query("command") command: String, @Field("terminal_id") terminal_id: String): Call<VoiceCommandResult>

}
