/*
 * Builds a TVGuideCoachingFragmentViewModel from the PreferenceInfo and StateManagerInterface it
 * was given.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import au.com.velriria.library.app.common.PreferenceInfo
import au.com.velriria.library.app.common.StateManagerInterface

class TVGuideCoachingFragmentViewModelFactory(
    private val preferenceInfo: PreferenceInfo,
    private val stateManagerInterface: StateManagerInterface
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // modelClass and extras are ignored, so the same view model type is returned for any
        // request, cast unchecked to T.
        return TVGuideCoachingFragmentViewModel(preferenceInfo, stateManagerInterface) as T
    }
}
