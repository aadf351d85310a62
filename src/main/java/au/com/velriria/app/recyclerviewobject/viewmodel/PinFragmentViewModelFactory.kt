/*
 * Supplies PinFragmentViewModel instances to the ViewModelProvider. The base URL defaults to the
 * build's BASE_URL and the repository to a new AccountRepository, and @JvmOverloads gives Java
 * callers overloads that use these defaults. The shared-state manager is not a parameter; each
 * creation takes the SharedStateManager singleton.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.network.repository.AccountRepository

class PinFragmentViewModelFactory @JvmOverloads constructor (
    private val apiParaInterface: APIParaInterface,
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val authenticateDevice: AuthenticateDevice,
    private val accountRepository: AccountRepository = AccountRepository()
) : ViewModelProvider.Factory {

    /**
     * Returns a PinFragmentViewModel whatever modelClass or extras are given, casting it to T
     * without a check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return PinFragmentViewModel(
            apiParaInterface, baseUrlString, accountRepository,
            SharedStateManager.getInstance() as SharedStateInterface, authenticateDevice) as T
    }
}
