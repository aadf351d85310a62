/*
 * View model exposing the shared refresh state and a login check that asks stateManager on every
 * call.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.uistate.RefreshState

class ControlHomeFragmentViewModel constructor(
    private val stateManager: StateManager,
    val refreshState: RefreshState
) : ViewModel() {


    fun isLoggedIn() = stateManager.isLoggedIn()
}
