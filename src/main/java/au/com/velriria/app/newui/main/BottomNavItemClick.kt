/*
 * Builds the click handler for a bottom navigation tab. While the no-internet banner is shown, a
 * tap only dismisses the banner. Otherwise the handler navigates to the tab's route. Depending on
 * the current destination, it either clears the top filter or pops back to the graph's start
 * destination with state saved. It then records the tapped tab in the view model and in
 * restoredNavItemRoute.
 */
package au.com.velriria.app.newui.main

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.resetSelectedTopFilter
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

/**
 * Returns a lambda rather than acting at once, so each tab can be given its own handler with its
 * index and item captured.
 */
fun bottomNavItemClick(
    showNoInternetBanner: MutableState<Boolean>,
    navController: NavController,
    item: NavigationItem,
    restoredNavItemRoute: MutableState<String>,
    viewModel: MainActivityViewModel,
    index: Int
): () -> Unit {
    return {
        // When the banner is visible, this flips it from true to false and skips navigation
        // entirely.
        if (showNoInternetBanner.value)
            showNoInternetBanner.value = !showNoInternetBanner.value
        else {
            navController.navigate(item.route) {
                // The options block picks popUpTo per destination; resetSelectedTopFilter is
                // called while these options are being built.
                if (item.route == NavigationItem.Home.route) {
                    navController.currentBackStackEntry?.destination?.route
                    // Already on the top-nav screen: the filter is reset and nothing is popped.
                    if (navController.currentBackStackEntry?.destination?.route == "TopNavScreen/{selected}") {
                        resetSelectedTopFilter()
                    } else if (navController.currentBackStackEntry?.destination?.route == "gridPageScreen/{url}" ||
                        navController.currentBackStackEntry?.destination?.route == "structureTypeGridScreen/{url}"
                    ) {
                        // On a grid screen reached from this same tab, the filter is reset and the
                        // stack is kept; if it was reached from another tab, the stack is popped
                        // to the start destination.
                        if (item.route == restoredNavItemRoute.value)
                            resetSelectedTopFilter()
                        else
                            navController.graph.startDestinationRoute?.let { route ->
                                popUpTo(route) {
                                    saveState = true
                                }
                            }
                    } else {
                        // Any other destination pops to the start route, saving the popped
                        // entries' state.
                        navController.graph.startDestinationRoute?.let { route ->
                            popUpTo(route) {
                                saveState = true
                            }
                        }
                    }
                } else if (item.route == NavigationItem.MyStuff.route) {
                    navController.currentBackStackEntry?.destination?.route
                    // The same rules apply to MyStuff, but the route that counts as already being
                    // here is "mystuff".
                    if (navController.currentBackStackEntry?.destination?.route == "mystuff") {
                        resetSelectedTopFilter()
                    } else if (navController.currentBackStackEntry?.destination?.route == "gridPageScreen/{url}" ||
                        navController.currentBackStackEntry?.destination?.route == "structureTypeGridScreen/{url}"
                    ) {
                        if (item.route == restoredNavItemRoute.value)
                            resetSelectedTopFilter()
                        else
                            navController.graph.startDestinationRoute?.let { route ->
                                popUpTo(route) {
                                    saveState = true
                                }
                            }
                    } else {
                        navController.graph.startDestinationRoute?.let { route ->
                            popUpTo(route) {
                                saveState = true
                            }
                        }
                    }
                } else {
                    // On the other sub menu's just navigate to the main page and remove the history
                    navController.graph.startDestinationRoute?.let { route ->
                        popUpTo(route) {
                            saveState = true
                        }
                    }

                }
                // These run on every navigation, so the highlighted index and the last tapped
                // route always match this tab.
                viewModel.resetHighLightBottomItemIndex(index = index)
                restoredNavItemRoute.value = item.route
                // The flags stop duplicate copies of the top destination and restore state saved
                // by earlier popUpTo calls.
                launchSingleTop = true
                restoreState = true
            }
        }
    }
}
