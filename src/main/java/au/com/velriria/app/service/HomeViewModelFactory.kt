/*
 * Factory that builds HomeViewModel and defaults its feature toggle to a new
 * FirebaseRemoteConfigRepository.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HomeViewModelFactory(val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository()) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HomeViewModel(remoteConfigRepository) as T
    }
}
