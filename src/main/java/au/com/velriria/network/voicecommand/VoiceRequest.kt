/*
 * Declares a voice command sender whose result comes back in a returned MutableLiveData, whose
 * value may be null.
 */
package au.com.velriria.network.voicecommand

import androidx.lifecycle.MutableLiveData

interface VoiceRequest {
    fun sendCommand(baseUrlString: String, cookie: String, capabilities: String, deviceId: String, command: String, terminal_id: String): MutableLiveData<VoiceCommandResult?>
}
