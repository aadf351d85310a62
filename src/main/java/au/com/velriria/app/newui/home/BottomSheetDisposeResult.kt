/*
 * Runs the supplied callback when the owning disposable effect leaves composition.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.DisposableEffectResult

class BottomSheetDisposeResult(private val onShowBottomSheet: () -> Unit) : DisposableEffectResult {
    override fun dispose() {
        onShowBottomSheet()
    }
}
