package au.com.velriria.app.newui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.NoConnectionView
import au.com.velriria.app.newui.home.ShowProgress
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import kotlin.Pair

@Composable
fun ShowRemoteScreen(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel
) {
    // Set when the user asks to retry from the no-connection view.
    val retryRemoteScreen = rememberSaveable { mutableStateOf(false) }
    if (viewModel.isNetworkAvailable()) {
        // A session that is still authenticating also gets the connected screen. The progress view
        // shows only when neither check holds.
        if (viewModel.isAuthenticated() || viewModel.isAuthenticating())
            RemoteScreenConnected(showNoInternetBanner, fragmentManager, viewModel)
        else {
            retryRemoteScreen.value = false
            ShowProgress()
        }
    } else {
        retryRemoteScreen.value = false
        val activity = LocalContext.current as MainActivity
        NoConnectionView(
            stringResource(R.string.label_no_internet_connection),
            stringResource(R.string.label_no_connection_msg),
            { retryRemoteScreen.value = true },
            if (viewModel.hasDownloadedItems()) {
                stringResource(R.string.label_view_download)
            } else {
                null
            },
            {
                // Popping first removes this screen from the back stack, so Back from My Stuff
                // does not return to the offline view.
                navController.popBackStack()
                navController.navigate(NavigationItem.MyStuff.route)
            }) {}
        // This full no-connection view shows the offline message, so the banner flag is turned off
        // on this branch.
        showNoInternetBanner.value = false
    }
    checkRetryCompose(retryRemoteScreen.value) {
        RemoteScreenConnected(showNoInternetBanner, fragmentManager, viewModel)
    }
}

/**
 * The first element of the pair is the showing flag.
 */
private fun isDetailPageShowing(showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>): Boolean {
    return showDetailOverlayState.value.first
}
