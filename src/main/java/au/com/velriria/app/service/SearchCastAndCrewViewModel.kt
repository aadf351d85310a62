/*
 * ViewModel that updates the shared fragment-launch state for the cast-and-crew search.
 */
package au.com.velriria.app.service

import android.os.Bundle

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface

class SearchCastAndCrewViewModel(
    private val sharedStateManager: SharedStateInterface
): ViewModel() {

    fun updateSharedFragmentLaunchState(state: ComposeFragmentLaunchState, parameter: Bundle?) =
        sharedStateManager.updateSharedFragmentLaunchState(state, parameter)

    /**
     * Resets the state to None only when it still shows this fragment, so another fragment's
     * launch request is left untouched.
     */
    fun destroySearchCastCrewFragment() {
        if (sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowSearchCastAndCrewFragment) {
            sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null)
        }
    }

}
