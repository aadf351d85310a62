package au.com.velriria.app.newui.main

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.DownloadOverlayPopupType
import au.com.velriria.app.newui.home.updateRefreshingState
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import kotlinx.coroutines.CoroutineScope

// Closes an open popup first; otherwise leaves the app from a main tab or goes back one screen.
private fun onBackPressedImpl(
    isMainTab: Boolean,
    context: MainActivity,
    viewModel: MainActivityViewModel,
    navController: NavHostController
) {
    // The popup check comes first, so back on a main tab with a popup open clears the popup
    // instead of finishing the activity.
    when {
        viewModel.hasPopupFragment() -> {
            viewModel.clearCurrentTabSharedState()
        }

        isMainTab -> {
            context.finish()
        }

        else -> {
            // The refreshing flag is cleared before the pop, so the refresh state is not carried
            // onto the previous screen.
            updateRefreshingState(false)
            navController.popBackStack()
        }
    }
}

/**
 * Hosts every screen of the main activity in one NavHost, passing the shared state and callbacks
 * to each screen. It must be composed inside MainActivity.
 */
@Composable
fun Navigation(
    navItems: List<NavigationItem>,
    viewModel: MainActivityViewModel,
    navController: NavHostController,
    fragmentManager: FragmentManager,
    showNoInternetBanner: MutableState<Boolean>,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    val isSmallDevice = booleanResource(id = R.bool.is_small_device)
    // Small devices get a taller app bar (130dp against 80dp). The inner height below stays at
    // 150dp on every device.
    val appBarHeight = (if (isSmallDevice) 130 else 80).dp
    val appBarHeightInternal = 150.dp

    // Reading through the delegate recomposes this function whenever the back stack changes, so
    // currentRoute follows navigation. It is null until the graph has a destination.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is the route pattern, such as "TopNavScreen/{selected}", not the filled-in path.
    val currentRoute = navBackStackEntry?.destination?.route
    // The cast throws ClassCastException if this is hosted by any other activity.
    val context = LocalContext.current as MainActivity
    NavHost(
        navController = navController,
        startDestination = NavigationItem.Home.route,
    ) {

        composable(NavigationItem.Home.route) {
            homeContent(
                viewModel = viewModel,
                showNoInternetBanner = showNoInternetBanner,
                isSmallDevice = isSmallDevice,
                appBarHeight = appBarHeight,
                navController = navController,
                onShowBottomSheet = onShowBottomSheet,
                onHideBottomSheet = onHideBottomSheet,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                showDetailOverlayState = showDetailOverlayState,
                navItems = navItems,
                context = context
            )
        }

        // The argument name must match the placeholder in the route, and callers must fill that
        // segment or the route won't match.
        composable(
            "TopNavScreen/{selected}", arguments = listOf(
                navArgument(
                    "selected"
                ) { type = selectedArgument }
            )
        ) {
            topNavContent(
                appBarHeightInternal = appBarHeightInternal,
                viewModel = viewModel,
                showNoInternetBanner = showNoInternetBanner,
                isSmallDevice = isSmallDevice,
                appBarHeight = appBarHeight,
                navController = navController,
                state = state,
                scope = scope,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                showDetailOverlayState = showDetailOverlayState,
                context = context
            )
        }


        // The url is a single path segment, so any '/' in it must be encoded before navigating or
        // no destination matches.
        composable(
            "gridPageScreen/{url}",
            arguments = listOf(navArgument("url") { type = gridPageUrlArgument })
        ) {
            gridPageContent(
                viewModel = viewModel,
                context = context,
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                showDetailOverlayState = showDetailOverlayState,
            )
        }

        // Same rule as the grid page: the url has to be encoded into one segment.
        composable(
            route = "structureTypeGridScreen/{url}",
            arguments = listOf(navArgument("url") { type = structureTypeUrlArgument })
        ) {
            structureTypeGridContent(
                viewModel = viewModel,
                showNoInternetBanner = showNoInternetBanner,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                context = context,
                navController = navController
            )
        }

        // The tab screens from here on also get currentRoute and navItems, which Home does not
        // receive.
        composable(NavigationItem.MyStuff.route) {
            myStuffContent(
                isSmallDevice = isSmallDevice,
                appBarHeightInternal = appBarHeightInternal,
                showNoInternetBanner = showNoInternetBanner,
                showDownLoadOverlayState = showDownLoadOverlayState,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                viewModel = viewModel,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context,
                navController = navController
            )
        }

        // rootParentId fills the last path segment, so it cannot be empty or the route won't
        // match.
        composable(
            "downloadSeriesScreen/{rootParentId}",
            arguments = listOf(navArgument("rootParentId") { type = rootParentIdArgument })
        ) {
            downloadSeriesContent(
                showNoInternetBanner = showNoInternetBanner,
                showDownLoadOverlayState = showDownLoadOverlayState,
                context = context,
                viewModel = viewModel,
                navController = navController
            )
        }


        composable(NavigationItem.TvGuide.route) {
            tvGuideContent(
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                fragmentManager = fragmentManager,
                viewModel = viewModel,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context
            )
        }

        composable(NavigationItem.Search.route) {
            searchContent(
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                fragmentManager = fragmentManager,
                viewModel = viewModel,
                showDetailOverlayState = showDetailOverlayState,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context
            )
        }

        composable(NavigationItem.Remote.route) {
            remoteContent(
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                fragmentManager = fragmentManager,
                viewModel = viewModel,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context
            )
        }
    }
}
