/*
 * Supplies the composable body for the TV guide tab destination. Each run registers an
 * always-enabled back handler from TvGuideBackPressHandler, using the route captured at build
 * time. It then draws ShowTvGuideScreen with the controller, the banner state, the possibly null
 * fragment manager and the view model. Finally it logs a main-page-selected event for TV guide and
 * resets the highlighted bottom-bar index.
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
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.library.app.task.analytics.generateMainPageSelectedEvent

internal fun TvGuideContent(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager?,
    viewModel: MainActivityViewModel,
    dirty: Int,
    navItems: List<NavigationItem>,
    currentRoute: String,
    context: MainActivity
): (NavBackStackEntry, Composer, Int) -> Unit {
    return TvGuideContentImpl(
        navController,
        showNoInternetBanner,
        fragmentManager,
        viewModel,
        dirty,
        navItems,
        currentRoute,
        context
    )
}

private class TvGuideContentImpl(
    private val navController: NavHostController,
    private val showNoInternetBanner: MutableState<Boolean>,
    private val fragmentManager: FragmentManager?,
    private val viewModel: MainActivityViewModel,
    private val dirty: Int,
    private val navItems: List<NavigationItem>,
    private val currentRoute: String,
    private val context: MainActivity
): ((NavBackStackEntry, Composer, Int) -> Unit) {
    override fun invoke(backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        BackHandler(
            true,
            TvGuideBackPressHandler(
                currentRoute,
                context,
                viewModel,
                navController
            ), composer, 6, 0
        )
        // The flags use the same packing as the Remote body: dirty bits 13–15 go to bits 4–6, and
        // 0x1208 forces bits 3, 9 and 12 on. For example, dirty = 0xE000 gives 0x70 | 0x1208 =
        // 0x1278.
        ShowTvGuideScreen(
           navController,
            showNoInternetBanner,
            fragmentManager,
            viewModel,
            composer,
             ((dirty shr 9 and 0x70) or 0x1208)
        )
        generateMainPageSelectedEvent(NavigationItem.TvGuide.title)
        // The selected tab is left unchanged here. indexOf gives -1 if navItems lacks TvGuide.
        viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.TvGuide))
    }
}
