/*
 * Factory that builds LandingPageViewModel from a feature toggle and a VisualOnManager.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.velriria.library.video.util.VisualOnManager

class LandingPageViewModelFactory @JvmOverloads constructor(val remoteConfigRepository: FeatureToggle = FirebaseRemoteConfigRepository(), private val visualOnManager: VisualOnManager) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so any requested type gets a LandingPageViewModel cast to
        // T.
        return LandingPageViewModel(remoteConfigRepository, visualOnManager) as T
    }
}
