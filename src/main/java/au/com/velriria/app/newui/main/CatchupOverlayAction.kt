/*
 * Replaces the catch-up overlay state with a new Pair of flag and data; a false flag still stores
 * the given data, unlike the dismiss action, which also swaps the data.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.CatchupData

internal class CatchupOverlayAction(private val showCatchupOverlayState: MutableState<Pair<Boolean, CatchupData>>) : (Boolean, CatchupData) -> Unit {
    override operator fun invoke(show: Boolean, data: CatchupData) {
        showCatchupOverlayState.value = Pair(show, data)
    }
}
