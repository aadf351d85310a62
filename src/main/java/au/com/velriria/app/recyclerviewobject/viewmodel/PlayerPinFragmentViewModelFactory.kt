/*
 * Builds PlayerPinFragmentViewModel instances for a ViewModelProvider. @JvmOverloads lets Java
 * callers pass only the APIParaInterface, with BuildConfig.BASE_URL and a new AccountRepository as
 * defaults.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.network.repository.AccountRepository

class PlayerPinFragmentViewModelFactory @JvmOverloads constructor(
    private val apiParaInterface: APIParaInterface,
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val accountRepository: AccountRepository = AccountRepository(),
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // modelClass is not consulted, so every request returns a PlayerPinFragmentViewModel, cast
        // unchecked to T.
        return PlayerPinFragmentViewModel(apiParaInterface, baseUrlString, accountRepository) as T
    }
}
