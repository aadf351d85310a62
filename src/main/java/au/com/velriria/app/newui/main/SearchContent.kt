/*
 * Supplies the composable body for the Search tab destination. Each run first registers an
 * always-enabled back handler from SearchBackPressHandler, built with the route captured when this
 * body was made. It then draws ShowSearchScreen, which, unlike the Remote and TV guide screens,
 * also receives the shared detail overlay state. Finally it logs a main-page-selected event for
 * Search and resets the highlighted bottom-bar index, both on every run of the body.
 */
package au.com.velriria.app.newui.main

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.library.app.task.analytics.generateMainPageSelectedEvent

internal fun SearchContent(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager?,
    viewModel: MainActivityViewModel,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>,
    dirty: Int,
    dirty1: Int,
    navItems: List<NavigationItem>,
    currentRoute: String,
    context: MainActivity
): (NavBackStackEntry, Composer, Int) -> Unit {
    return SearchContentImpl(
        navController,
        showNoInternetBanner,
        fragmentManager,
        viewModel,
        showDetailOverlayState,
        dirty,
        dirty1,
        navItems,
        currentRoute,
        context
    )
}

private class SearchContentImpl(
    private val navController: NavHostController,
    private val showNoInternetBanner: MutableState<Boolean>,
    private val fragmentManager: FragmentManager?,
    private val viewModel: MainActivityViewModel,
    private val showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>,
    private val dirty: Int,
    private val dirty1: Int,
    private val navItems: List<NavigationItem>,
    private val currentRoute: String,
    private val context: MainActivity
): ((NavBackStackEntry, Composer, Int) -> Unit) {
    override fun invoke(backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        BackHandler(
            true,
            SearchBackPressHandler(
                currentRoute,
                context,
                viewModel,
                navController
            ), composer, 6, 0
        )
        // The flags combine both captured words. Dirty bits 13–15 go to bits 4–6, 0x1208 forces
        // bits 3, 9 and 12 on, and dirty1 bits 7–9 go to bits 13–15. For example, dirty = 0 with
        // dirty1 = 0x80 gives 0x2000 | 0x1208 = 0x3208.
        ShowSearchScreen(
            navController,
            showNoInternetBanner,
            fragmentManager,
            viewModel,
            showDetailOverlayState,
            composer,
            ((dirty shr 9 and 0x70) or 0x1208 or (dirty1 shl 6 and 0xe000))
        )
        generateMainPageSelectedEvent(NavigationItem.Search.title)
        // The selected tab is not updated here. indexOf returns -1 when navItems has no Search
        // entry.
        viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.Search))
    }
}
