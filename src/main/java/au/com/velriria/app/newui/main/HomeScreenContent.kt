/*
 * Supplies the composable body for the home tab destination. Each time the body runs, it registers
 * an always-enabled back handler from HomeBackPressHandler and draws ShowHomeScreen with the
 * captured state holders and callbacks. It then marks Home as the selected tab, logs a
 * main-page-selected event and resets the highlighted bottom-bar index. These last three calls sit
 * directly in the body, so they repeat on every run of it rather than once per navigation.
 */
package au.com.velriria.app.newui.main

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.library.app.task.analytics.generateMainPageSelectedEvent

internal fun HomeScreenContent(
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    navController: NavHostController,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>,
    dirty: Int,
    dirty1: Int,
    navItems: List<NavigationItem>,
    context: MainActivity,
): (NavBackStackEntry, Composer, Int) -> Unit {
    return HomeScreenContentImpl(viewModel, showNoInternetBanner, isSmallDevice, appBarHeight, navController, onShowBottomSheet, onHideBottomSheet, onNavigateToDetailScreen, showDetailOverlayState, dirty, dirty1, navItems, context)
}

private class HomeScreenContentImpl(private val viewModel: MainActivityViewModel, private val showNoInternetBanner: MutableState<Boolean>, private val isSmallDevice: Boolean, private val appBarHeight: Dp, private val navController: NavHostController, private val onShowBottomSheet: () -> Unit, private val onHideBottomSheet: () -> Unit, private val onNavigateToDetailScreen: (Boolean, DetailData) -> Unit, private val showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>, private val dirty: Int, private val dirty1: Int, private val navItems: List<NavigationItem>, private val context: MainActivity) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        BackHandler(true, HomeBackPressHandler(context, viewModel, navController), composer, 6, 0)
        // The flags argument gathers bits from both captured dirty words. Dirty bits 13–15 go to
        // bits 4–6, bits 22–24 go to 16–18, and bits 25–27 go to 19–21. Dirty1 bits 4–6 go to bits
        // 22–24 and bits 7–9 go to 25–27. The constant 0x8008 forces bits 3 and 15 on. For
        // example, dirty = 0x2000 with dirty1 = 0 yields 0x10 | 0x8008 = 0x8018.
        ShowHomeScreen(
            viewModel,
            showNoInternetBanner,
            isSmallDevice,
            appBarHeight,
            navController,
            onShowBottomSheet,
            onHideBottomSheet,
            onNavigateToDetailScreen,
            showDetailOverlayState,
            composer,
            (dirty shr 6 and 0x380000) or ((dirty shr 9 and 0x70) or 0x8008 or (dirty shr 6 and 0x70000)) or (dirty1 shl 18 and 0x1c00000) or (dirty1 shl 18 and 0xe000000))
        viewModel.updateSelectedTab(NavigationItem.Home.route)
        generateMainPageSelectedEvent(NavigationItem.Home.title)
        // indexOf gives -1 if navItems lacks Home, and that -1 is passed on unchanged.
        viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.Home))
    }
}
