/*
 * Resets the catch-up overlay state to false with a newly built CatchupData whose list is a new
 * empty mutable list, so the state no longer refers to the previous data.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.CatchupData

internal class CatchupOverlayDismissAction(private val showCatchupOverlayState: MutableState<Pair<Boolean, CatchupData>>) : () -> Unit {
    override operator fun invoke() {
        showCatchupOverlayState.value = Pair(false, CatchupData("", "", mutableListOf()))
    }
}
