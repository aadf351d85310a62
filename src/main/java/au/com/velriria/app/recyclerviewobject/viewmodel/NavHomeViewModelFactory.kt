/*
 * Creates a NavHomeViewModel from an API parameter interface and a base URL, which defaults to the
 * build config value when omitted.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.app.miscellaneous.APIParaInterface

class NavHomeViewModelFactory @JvmOverloads constructor(
    private val apiParaInterface: APIParaInterface,
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and extras and always returns a NavHomeViewModel under an unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return NavHomeViewModel(apiParaInterface, baseUrlString) as T
    }
}
