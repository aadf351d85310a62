/*
 * Callback that goes back home. It clears the selected top filter, navigates to the home route,
 * then hides the bottom sheet.
 */
package au.com.velriria.app.newui.main

import androidx.compose.material.ModalBottomSheetState
import androidx.navigation.NavHostController
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.resetSelectedTopFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeNavigationAction (private val navController: NavHostController,
                            private val scope: CoroutineScope,
                            private val state: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        resetSelectedTopFilter()
        navController.navigate(NavigationItem.Home.route) {
            // Prevents a second home entry from being stacked when home is already on top.
            launchSingleTop = true
        }
        // The hide is launched after navigate has been issued and does not hold it up.
        scope.launch { state.hide() }
    }
}
