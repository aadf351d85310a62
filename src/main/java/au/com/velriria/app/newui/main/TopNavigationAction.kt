/*
 * Callback for choosing a top tab. It clears the top filter, marks refreshing as true, navigates
 * to the indexed TopNavScreen route and hides the bottom sheet.
 */
package au.com.velriria.app.newui.main

import androidx.compose.material.ModalBottomSheetState
import androidx.navigation.NavHostController
import au.com.velriria.app.newui.home.resetSelectedTopFilter
import au.com.velriria.app.newui.home.updateRefreshingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TopNavigationAction (private val navController: NavHostController,
                                   private val scope: CoroutineScope,
                                   private val state: ModalBottomSheetState
                                  ) : (Int) -> Unit {
    override fun invoke(index: Int) {
        resetSelectedTopFilter()
        updateRefreshingState(true)
        // The index goes into the path, so index 2 gives TopNavScreen/2. launchSingleTop avoids
        // stacking a copy when that route is already on top.
        navController.navigate("TopNavScreen/$index") {
            launchSingleTop = true
        }
        scope.launch { state.hide() }
    }
}
