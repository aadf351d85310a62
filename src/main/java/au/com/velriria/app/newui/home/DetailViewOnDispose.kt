/*
 * Effect result whose disposal, when Compose leaves or restarts the effect, clears the detail view
 * model.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.DisposableEffectResult

import au.com.velriria.app.newui.home.viewmodel.DetailScreenViewModel

internal class DetailViewOnDispose(private val viewModel: DetailScreenViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        viewModel.clear()
    }
}
