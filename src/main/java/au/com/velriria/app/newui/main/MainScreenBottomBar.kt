/*
 * Composable that draws the bottom navigation bar only while the show flag is true, passing the
 * other arguments through unchanged.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

@Composable
fun MainScreenBottomBar(
    navItems: List<NavigationItem> ,
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    selectedBottomItemIndex: State<Int>,
    viewModel: MainActivityViewModel,
    showBottomBarState: MutableState<Boolean>
) {
    // Reading the MutableState here makes this recompose when the flag flips, for example when
    // ShowBottomBarAction sets a flag to true.
    if (showBottomBarState.value) {
        BottomNavigationBar(navItems, navController, showNoInternetBanner, selectedBottomItemIndex, viewModel)
    }
}
