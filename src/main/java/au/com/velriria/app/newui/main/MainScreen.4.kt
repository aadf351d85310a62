package au.com.velriria.app.newui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.HomeScreen
import au.com.velriria.app.newui.home.NoConnectionView
import au.com.velriria.app.newui.home.ShowProgress
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.Pair

// Chooses between the no-connection view, the home screen with its navigation callbacks,
// and the loading progress.
@Composable
private fun ShowHomeScreen(
    model: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    controller: NavHostController,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData?) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData?>>
) {
    // Saved across recreation. Retry sets it to true, and the no-connection and progress branches
    // reset it to false each time they are composed.
    var retryHomeScreen by rememberSaveable { mutableStateOf(false) }
    // The full-screen offline view is used only when nothing is loaded. With carousel data
    // present, the home screen still shows while offline.
    if (!model.isNetworkAvailable && model.homeData.carouselSection.isEmpty()) {
        // Skipped while the detail overlay is up, so the offline view never covers it.
        if (!isDetailPageShowing(showDetailOverlayState)) {
            retryHomeScreen = false
            val activity = LocalContext.current as MainActivity
            NoConnectionView(
                title = stringResource(id = R.string.label_no_internet_connection),
                message = stringResource(id = R.string.label_no_connection_msg),
                onRetry = {
                    retryHomeScreen = true
                },
                if (model.hasDownloadedItems()) stringResource(id = R.string.label_view_download) else null,
                onViewDownloads = {
                    controller.popBackStack()
                    controller.navigate(NavigationItem.MyStuff.route)
                }
            ) { }
            // The full-screen view already reports the lost connection, so the banner is turned
            // off.
            showNoInternetBanner.value = false
        }
    } else if (model.homeData.carouselSection.isNotEmpty()) {
        // Home is drawn only when no child screen is on top of it.
        if (noChildFragmentOpened(controller)) {
            HomeScreen(
                controller,
                isSmallDevice,
                model,
                showNoInternetBanner,
                appBarHeight,
                {
                    controller.navigate("TopNavScreen/${it}")
                },
                {
                    controller.navigate("gridPageScreen/${it}")
                },
                {
                    // The target URL is encoded so its '/', '?' and '=' don't split the route. For
                    // example, "a/b?c=1" becomes "a%2Fb%3Fc%3D1".
                    val encodedJson = URLEncoder.encode(it.carouselInfo.targetUrl, StandardCharsets.UTF_8.toString())
                    controller.navigate("structureTypeGridScreen/${encodedJson}")
                },
                onShowBottomSheet,
                onHideBottomSheet,
                onNavigateToDetailScreen
            )
        }
    } else if ((model.isAuthenticated() || model.isAuthenticating()) && model.homeData.carouselSection.isEmpty()) {
        // Called during composition, so it runs each time this branch recomposes. Home is composed
        // with the still-empty carousel meanwhile.
        model.loadData()
        HomeScreen(
            controller,
            isSmallDevice,
            model,
            showNoInternetBanner,
            appBarHeight,
            {
                controller.navigate("TopNavScreen/${it}")
            },
            {
                controller.navigate("gridPageScreen/${it}")
            },
            {
                val encodedJson = URLEncoder.encode(it.carouselInfo.targetUrl, StandardCharsets.UTF_8.toString())
                controller.navigate("structureTypeGridScreen/${encodedJson}")
            },
            onShowBottomSheet,
            onHideBottomSheet,
            onNavigateToDetailScreen
        )
    } else {
        if (!model.isAuthenticating()) {
            if (noChildFragmentOpened(controller)) {
                retryHomeScreen = false
                //Show Progress view
                ShowProgress()
            }
        }
    }

    // The retry flag and the same arguments are passed so this screen can be composed again after
    // Retry.
    checkRetryCompose(retryHomeScreen) {
        ShowHomeScreen(
            model,
            showNoInternetBanner,
            isSmallDevice,
            appBarHeight,
            controller,
            onShowBottomSheet,
            onHideBottomSheet,
            onNavigateToDetailScreen,
            showDetailOverlayState
        )
    }
}
