/*
 * Builds the recording landing screen's view model from the recording manager and refresh state
 * given to the constructor or, when omitted, their shared getInstance() values.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.utility.uistate.RefreshState

class RecordingLandingFragmentViewModelFactory @JvmOverloads constructor(val recordingManager: RecordingManager = RecordingManager.getInstance(), private val refreshState: RefreshState = RefreshState.getInstance()): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        // modelClass is ignored, and the unchecked cast is not checked here, so a request for
        // another class fails where the caller uses the result.
        return RecordingLandingFragmentViewModel(recordingManager, refreshState) as T
    }
}
