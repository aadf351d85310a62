/*
 * Returns a callback that closes the detail overlay by writing false, paired with a fresh
 * DetailData, into the shared state.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.DetailData

import kotlin.Pair

fun hideDetailOverlay(showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>): () -> Unit {
    return {
        showDetailOverlayState.value = Pair(false, DetailData("")) // Hide Overlay
    }
}
