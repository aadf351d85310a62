/*
 * ViewModel for the controller fragment that holds a feature-toggle source and the shared state
 * manager. Its other behaviour comes from the program and voice interfaces it implements.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.voiceremote.VoiceCommandRequestAction
import android.os.Bundle

class ControllerFragmentViewModel(
    val remoteConfigRepository: FeatureToggle,
    val sharedStateManager: SharedStateInterface
    ): ViewModel(), ProgramInterface,
    VoiceCommandRequestAction,
    VoiceEventInterface {



    fun updateSharedFragmentLaunchState(
        state: ComposeFragmentLaunchState, data: Bundle?
    ) {
        // Passes the launch state and optional bundle straight to the shared manager.
        sharedStateManager.updateSharedFragmentLaunchState(state, data)
    }

}
