package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice

/**
 * Builds the ActivationViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class ActivationViewModelFactory(
    private val authenticateDevice: AuthenticateDevice,
    private val sharedStateManager: SharedStateInterface
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ActivationViewModel(authenticateDevice, sharedStateManager) as T
    }
}
