/*
 * View model for the activation screen. It works through the shared state manager to record which
 * fragment to launch, to check whether activation or default login was the launch target and to
 * drop activation from the fragment stack. It also asks the activity to hide the keyboard through
 * the global RefreshState event stream.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState

class ActivationViewModel constructor(val authenticateDevice: AuthenticateDevice, val sharedStateManager : SharedStateInterface) : ViewModel(), AuthenticateDeviceInterface {

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState)
    {
        // The second argument is passed as null.
        sharedStateManager?.updateSharedFragmentLaunchState(updateState, null)
    }
    fun launchedFromSharedState():Boolean
    {
        // The method returns true only when the shared launch state is ShowActivationFragment or
        // ShowDefaultLoginFragment.
        return sharedStateManager?.getSharedLaunchState() == ComposeFragmentLaunchState.ShowActivationFragment || sharedStateManager?.getSharedLaunchState() == ComposeFragmentLaunchState.ShowDefaultLoginFragment
    }
    fun hideKeyboardFromActivity(){
        RefreshState.instance.eventPublisher.onNext(Event.HIDEKEYBOARD)
    }

    fun removeActivationFragment()
    {
        sharedStateManager?.clearActivationFromFragmentStackMap()
    }
}
