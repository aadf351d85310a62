/*
 * Gives implementers a default way to send a spoken command: it takes the cookie, HTTP
 * capabilities and device id from the parameter source and hands them to the request object.
 */
package au.com.velriria.app.voiceremote

import androidx.lifecycle.MutableLiveData
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.network.voicecommand.VoiceCommandResult
import au.com.velriria.network.voicecommand.VoiceRequest

interface VoiceCommandRequestAction {
    fun sendVoiceCommand(
        voiceRequest: VoiceRequest,
        command: String,
        terminalId: String,
        baseUrlString: String,
        apiParaInterface: APIParaInterface
    ): MutableLiveData<VoiceCommandResult?> {
        // Arguments are positional: base URL, cookie, capabilities, device id, command, then
        // terminal id.
        return voiceRequest.sendCommand(baseUrlString, apiParaInterface.getCookie(), apiParaInterface.getHttpCapabilities(), apiParaInterface.getDeviceId(), command, terminalId)
    }
}
