package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.app.task.server.AuthenticateDevice

/**
 * Builds the PurchaseAccountRestrictedViewModel that its screen asks ViewModelProviders for, from the given parts.
 */
class PurchaseAccountRestrictedViewModelFactory(private val authenticateDevice: AuthenticateDevice) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PurchaseAccountRestrictedViewModel(authenticateDevice) as T
    }
}
