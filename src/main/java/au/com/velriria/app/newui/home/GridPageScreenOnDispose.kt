/*
 * A DisposableEffect result that resets the view model's page content when the effect leaves
 * composition or restarts.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.DisposableEffectResult

import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

internal class GridPageScreenOnDispose(private val viewModel: GridPageScreenViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.resetPageContent()
    }
}
