/*
 * Gives a voice popup screen access to speech recognition, remote settings and shared screen state
 * by handing each call straight to one of its three constructor dependencies. It holds no state of
 * its own. Listening is started and stopped on the injected VoiceCommand, and results are read
 * from the LiveData that the same object returns.
 */
package au.com.velriria.app.voiceremote

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.service.VoiceActionEvents
import au.com.velriria.app.service.VoiceEventInterface
import au.com.velriria.network.voicecommand.VoiceCommandResult
import au.com.velriria.network.voicecommand.VoiceRequest

class VoicePopViewModel (
    private val voiceCommand : VoiceCommand,
    private val remoteConfigRepository: FeatureToggle,
    private val sharedStateManager: SharedStateInterface
) : ViewModel(), VoiceCommandRequestAction, VoiceEventInterface,
    VoicePurchaseEventInterface{

    /**
     * Each read asks the feature toggle again rather than caching, and the same holds for the
     * click threshold below.
     */
    val remotePurchaseURL: String get() = remoteConfigRepository.getRemotePurchaseURL()
    val defaultVoiceClick: Long get() = remoteConfigRepository.getRemoteClickThreshold()

    fun startListening() = voiceCommand.startListening()
    fun stopListening() = voiceCommand.stopListening()
    /**
     * Hands out the command's own LiveData, so observers receive whatever the active recognition
     * listener posts to it.
     */
    fun checkResult(): MutableLiveData<Recognition> = voiceCommand.observeChange()

    /**
     * Passes the new state and the optional bundle to the shared state manager unchanged.
     */
    fun updateSharedFragmentLaunchState(newState: ComposeFragmentLaunchState, param: Bundle?) {
        sharedStateManager.updateSharedFragmentLaunchState(newState, param)
    }
}
