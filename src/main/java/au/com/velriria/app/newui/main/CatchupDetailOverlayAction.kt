/*
 * Writes the visibility flag and the detail data into the shared state together as one new Pair,
 * so observers never see one updated without the other.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.DetailData

internal class CatchupDetailOverlayAction(private val showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>) : (Boolean, DetailData) -> Unit {
    override operator fun invoke(show: Boolean, data: DetailData) {
        showDetailOverlayState.value = Pair(show, data)
    }
}
