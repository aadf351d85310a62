package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.network.repository.IntegratedSearch
import au.com.velriria.network.repository.IntegratedSearchRepository

/**
 * Factory class for creating instances of [BottomSheetWTWViewModel].
 *
 * This factory is responsible for creating a [BottomSheetWTWViewModel]
 * with the necessary dependencies and configurations.
 *
 * @param apiParaInterface The [APIParaInterface]
 * instance to be used by the [BottomSheetWTWViewModel].
 * @param v4APIParaInterface The [V4APIParaInterface]
 * instance to be used by the [BottomSheetWTWViewModel].
 * @param baseUrlString The base URL string to be
 * used by the [BottomSheetWTWViewModel].
 * @param integratedSearch The [IntegratedSearch]
 * instance to be used by the [BottomSheetWTWViewModel].
 */
class BottomSheetWTWViewModelFactory @JvmOverloads constructor(
    private val apiParaInterface: APIParaInterface,
    private val v4APIParaInterface: V4APIParaInterface,
    private val baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val integratedSearch: IntegratedSearch = IntegratedSearchRepository.getInstance()

) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>, extras: CreationExtras
    ): T {
        // The shared state manager comes from its singleton rather than a constructor parameter,
        // so every view model built here shares it.
        return BottomSheetWTWViewModel(
            apiParaInterface,
            v4APIParaInterface,
            baseUrlString,
            integratedSearch,
            SharedStateManager.getInstance()
        ) as T
    }

}
