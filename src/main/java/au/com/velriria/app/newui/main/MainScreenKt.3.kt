package au.com.velriria.app.newui.main

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.NoConnectionView
import au.com.velriria.app.newui.home.ShowProgress
import au.com.velriria.app.newui.home.TopNavScreen
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import kotlinx.coroutines.CoroutineScope
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.Pair

@Suppress(
    "LongMethod",
    "LongParameterList",
    "CyclomaticComplexMethod"
)
@Composable
private fun ShowTopNavScreen(
    backStackEntry: NavBackStackEntry,
    appBarHeightInternal: Dp,
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    navController: NavHostController,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    onNavigateToCatchUpScreen: (error: Boolean, catchupData: CatchupData?) -> Unit,
    onNavigateToDetailScreen: (error: Boolean, detailData: DetailData?) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData?>>
) {
    // When set, the screen is composed again to retry loading it
    val retryTopNavScreen = rememberSaveable { mutableStateOf(false) }

    // When offline while the detail overlay is showing, this screen draws nothing.
    if (viewModel.isNetworkAvailable()) {
        if (viewModel.isAuthenticated() || viewModel.isAuthenticating()) {
            // With no menu items nothing is drawn, even when online and authenticated.
            viewModel.navigation.items?.let { items ->
                val selected = backStackEntry.arguments?.getInt("selected") ?: 0
                viewModel.setSelectedTopNavMenu(selected)
                // Structure targets are URL-encoded, so a "/" in them becomes "%2F" and stays
                // within one route segment.
                TopNavScreen(
                    items = items,
                    selected = selected,
                    isSmallDevice = isSmallDevice,
                    appBarHeightInternal = appBarHeightInternal,
                    isShowingNoInternetBar = showNoInternetBanner,
                    onHome = {
                        navController.navigate(NavigationItem.Home.route)
                        viewModel.setScreenName(NavigationItem.Home.route)
                    },
                    onGrid = { targetUrl ->
                        navController.navigate("gridPageScreen/$targetUrl")
                    },
                    onStructure = { carousel: HomeCarouselItem ->
                        val encodedUrl =
                            URLEncoder.encode(
                                carousel.carouselInfo.targetUrl,
                                StandardCharsets.UTF_8.toString()
                            )
                        navController.navigate("structureTypeGridScreen/$encodedUrl")
                    },
                    sheetState = sheetState,
                    scope = scope,
                    onNavigateToDetailScreen = onNavigateToDetailScreen,
                    onNavigateToCatchUpScreen = onNavigateToCatchUpScreen
                )
            }
        } else {
            if (noChildFragmentOpened()) {
                // Reset for the same reason as the offline case: the flag must be false before it
                // is read below.
                retryTopNavScreen.value = false
                // Show a spinner while authentication is pending
                ShowProgress()
            }
        }
    } else if (!isDetailPageShowing(showDetailOverlayState)) {
        // Clearing the flag before the no-connection view keeps a failed retry from drawing the
        // nested screen as well.
        retryTopNavScreen.value = false
        NoConnectionView(
            title =
            stringResource(
                R.string.label_no_internet_connection
            ),
            message = stringResource(R.string.label_no_connection_msg),
            onRetry = { retryTopNavScreen.value = true },
            buttonText = stringResource(R.string.label_dismiss),
            onDismiss = {
                navController.popBackStack()
            }
        )
    }

    // The nested call gets the same arguments, so a retry rebuilds the whole screen. The flag is
    // read only after the resets above, so a retry made while still offline or unauthenticated
    // composes no second copy.
    checkRetryCompose(retryTopNavScreen.value) {
        ShowTopNavScreen(
            backStackEntry,
            appBarHeightInternal,
            viewModel,
            showNoInternetBanner,
            isSmallDevice,
            appBarHeight,
            navController,
            sheetState,
            scope,
            onNavigateToCatchUpScreen,
            onNavigateToDetailScreen,
            showDetailOverlayState
        )
    }
}
