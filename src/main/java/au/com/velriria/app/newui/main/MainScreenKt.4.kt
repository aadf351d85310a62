package au.com.velriria.app.newui.main

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.EmptyStateView
import au.com.velriria.app.newui.home.GridPageScreen
import au.com.velriria.app.newui.home.NoConnectionView
import au.com.velriria.app.newui.home.ShowProgress
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

import java.net.URLEncoder

@SuppressLint("UnrememberedMutableState")
@Composable
fun ShowGridPageScreen(
    url: String,
    viewModel: MainActivityViewModel,
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    onNavigateBack: () -> Unit,
    onNavigateToCatchUpScreen: (showLatestEpisode: Boolean, catchupData: CatchupData) -> Unit = { showLatestEpisode, catchupData -> Unit },
    onNavigateToDetailScreen: (fromDeeplink: Boolean, detailData: DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // rememberSaveable keeps the retry flag across recreation. Only .value is written, so the var
    // is never reassigned.
    var retryGridPageScreen = rememberSaveable { mutableStateOf(false) }
    // While offline with a detail overlay showing, this screen draws nothing.
    if (viewModel.isNetworkAvailable()) {
        if (viewModel.isAuthenticated() || viewModel.isAuthenticating()) {
            val topBarVisible = 60.dp
            GridPageScreen(
                url,
                topBarVisible = topBarVisible,
                showNoInternetBanner = showNoInternetBanner,
                onGridItemClick = { carouselItem ->
                    val encodedUrl = URLEncoder.encode(
                        carouselItem.carouselInfo.targetUrl,
                        java.nio.charset.StandardCharsets.UTF_8.toString()
                    )
                    navController.navigate("structureTypeGridScreen/" + encodedUrl)
                },
                onBackClicked = {
                    onNavigateBack()
                },
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen
            )
        } else {
            // While a child fragment is open, neither progress nor grid is drawn.
            if (noChildFragmentOpened()) {
                retryGridPageScreen.value = false
                ShowProgress()
            }
        }

    } else if (!isDetailPageShowing(showDetailOverlayState)) {
        // Cleared on every offline composition, so an earlier retry no-longer keeps a nested
        // screen composed while the no-connection view shows.
        retryGridPageScreen.value = false
        NoConnectionView(
            stringResource(id = R.string.label_no_internet_connection),
            stringResource(id = R.string.label_no_connection_msg),
            {
                retryGridPageScreen.value = true
            },
            stringResource(id = R.string.label_dismiss),
            {
                onNavigateBack()
            }
        )
    }
    // When Retry sets the flag, a fresh ShowGridPageScreen is composed beneath this one and
    // re-runs the network and auth checks. It is not passed onNavigateToCatchUpScreen, so it gets
    // the default no-op.
    checkRetryCompose(retryGridPageScreen.value) {
        ShowGridPageScreen(
            url = url,
            viewModel = viewModel,
            navController = navController,
            showNoInternetBanner = showNoInternetBanner,
            onNavigateBack = onNavigateBack,
            onNavigateToDetailScreen = onNavigateToDetailScreen,
            showDetailOverlayState = showDetailOverlayState
        )
    }
}
@SuppressLint("UnrememberedMutableState")
@Composable
fun checkRetryCompose(retryTabScreen: Boolean, onRetryFunc: @Composable() (() -> Unit)) {
    // The content is composed only while the flag is true.
    if (retryTabScreen) {
        onRetryFunc()
    }
}
@Composable
private fun RemoteScreenConnected(
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel
) {
    if (viewModel.isLoggedIn()) {
        // Restricted accounts get the empty state and no ping.
        if (viewModel.isRestrictedAccount()) {
            EmptyStateView(
                header = stringResource(id = R.string.label_restricted_account),
                description = stringResource(id = R.string.label_restricted_account_msg),
                image = R.drawable.icon_alert,
                appBarState = viewModel
            )
        } else {
            // This runs on every composition of this branch, not just once.
            viewModel.pingTargetSTB()
            ShowUIBasedOnSTBStatus(viewModel, showNoInternetBanner, fragmentManager)
        }
    } else {
        EmptyStateView(
            header = stringResource(id = R.string.label_remote),
            description = stringResource(id = R.string.label_sign_in_remote_control),
            image = R.drawable.union,
            appBarState = viewModel
        )
    }
}
