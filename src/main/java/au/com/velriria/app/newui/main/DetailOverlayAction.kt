/*
 * Replaces the detail overlay state with a new Pair of flag and data in one write; MainScreenBody
 * remembers this action and hands it to Navigation as detailOverlay.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.DetailData

internal class DetailOverlayAction(private val showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>) : (Boolean, DetailData) -> Unit {
    override operator fun invoke(show: Boolean, data: DetailData) {
        showDetailOverlayState.value = Pair(show, data)
    }
}
