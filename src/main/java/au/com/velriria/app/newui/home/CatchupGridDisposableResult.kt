/*
 * When its DisposableEffect is disposed, resets both the view model's page name and the shared
 * page-name state to an empty string.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel

class CatchupGridDisposableResult(private val viewModel: GridPageScreenViewModel, private val pageName: MutableState<String>) :
    DisposableEffectResult {
    override fun dispose() {
        viewModel.pageName = ""
        pageName.value = ""
    }
}
