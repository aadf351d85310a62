/*
 * Supports the splash screen by starting remote configuration and by setting the account state
 * through the supplied StateManager.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.AccountState

class SplashViewModel(
    val authenticateDevice: AuthenticateDevice,
    val stateManager: StateManager
) : ViewModel(), AuthenticateDeviceInterface {
    /**
     * The repository is created with the view model rather than passed in, so each instance owns
     * its own.
     */
    private var remoteConfigRepository = FirebaseRemoteConfigRepository()
    fun initRemoteConfig() {
        remoteConfigRepository.initFirebaseRemoteConfig()
    }

    fun resetLoginStatus(state: AccountState) {
        stateManager.setAccountState(state)
    }
}
