/*
 * Composable object that routes system back presses to the destroy callback and then renders
 * DetailView with the same navigation controller, detail data, popup state and callback.
 */
package au.com.velriria.app.newui.home

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import au.com.velriria.app.newui.home.viewmodel.DetailData

internal class DetailScreenContent(
    private val onDestroyMe: () -> Unit,
    private val navController: NavHostController,
    private val detailData: DetailData,
    private val secondPopupState: MutableState<Pair<Boolean, Any>>
) {
    @Composable
    operator fun invoke() {
        // While this content is composed, back presses call onDestroyMe rather than the default
        // back handling.
        BackHandler { onDestroyMe() }
        DetailView(
            navController = navController,
            detailData = detailData,
            secondPopupState = secondPopupState,
            onDestroyMe = onDestroyMe
        )
    }
}
