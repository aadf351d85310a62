/*
 * View model for the account menu that answers two yes/no questions: whether account merging is
 * enabled, via a feature toggle defaulting to the Firebase Remote Config repository, and whether
 * the account is restricted, via the state manager.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.common.StateManager

class AccountMenuFragmentViewModel(private val featureToggle: FeatureToggle = FirebaseRemoteConfigRepository(), private val stateManager: StateManager) : ViewModel(), AuthenticateDeviceInterface {
    fun isMergeAccountEnabled(): Boolean {
        return featureToggle.isMergeAccountEnabled()
    }

    fun isRestrictedAccount(): Boolean {
        return stateManager.isRestrictedAccount()
    }
}
