/*
 * Clears the catch-up screen view model when the enclosing DisposableEffect leaves composition or
 * its keys change.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.DisposableEffectResult
import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel

class CatchupChannelDisposableResult(private val viewModel: CatchupScreenViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.clear()
    }
}
