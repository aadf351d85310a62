/*
 * Builds VoicePopViewModel instances for ViewModelProvider, giving each one the voice command,
 * feature toggle and shared state manager held by the factory.
 */
package au.com.velriria.app.voiceremote

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.service.FirebaseRemoteConfigRepository

class VoicePopViewModelFactory @JvmOverloads constructor(
    private val voiceCommand: VoiceCommand,
    private val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val sharedStateManager: SharedStateInterface = SharedStateManager.getInstance()
    ) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // Whatever modelClass asks for, a VoicePopViewModel is returned, and extras are not read.
        @Suppress("UNCHECKED_CAST") return VoicePopViewModel(
            voiceCommand,
            remoteConfigRepository,
            sharedStateManager
        ) as T
    }
}
