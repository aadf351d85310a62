package au.com.velriria.app.newui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface

// No-connection view for the detail screen: retry reloads the url; when there are
// downloaded items, a secondary button leaves this screen for My Stuff.
@Composable
fun ShowNoConnectionView(url: String, detailScreenInterface: DetailScreenInterface, navController: NavHostController, onDestroyMe: () -> Unit) {
    // The secondary action runs onDestroyMe, then pops this screen before navigating, so going
    // back from My Stuff does not return to the failed detail screen. With no downloaded items, no
    // secondary label is passed.
    NoConnectionView(
        title = stringResource(id = R.string.label_no_internet_connection),
        message = stringResource(id = R.string.label_no_connection_msg),
        onRetry = { detailScreenInterface.loadData(url) },
        secondaryLabel = if (detailScreenInterface.hasDownloadedItems())
            stringResource(id = R.string.label_view_download) else
            null,
        onPressSecondaryButton = {
            onDestroyMe()
            navController.popBackStack()
            navController.navigate(NavigationItem.MyStuff.route)
        },
        shouldShowErrorToUser = false
    )
}
