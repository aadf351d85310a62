/*
 * Shows a cannot-connect view whose retry button asks the view model to load the data again. A
 * second button is offered only when the view model reports downloaded items.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

@Composable
internal fun NoConnectionContent(
    viewModel: MainActivityViewModel,
    navController: NavHostController
) {
    NoConnectionView(
        title = stringResource(id = R.string.label_cannot_connect_to_fetch),
        message = stringResource(id = R.string.label_cannot_connect_to_fetch_msg),
        onRetry = {
            viewModel.loadData()
        },
        secondButton = if (viewModel.hasDownloadedItems()) {
            // The label is non-null only when downloads exist. Its click pops the current back
            // stack entry before navigating to the MyStuff route.
            stringResource(id = R.string.label_view_download)
        } else null,
        onSecondButtonClick = {
            navController.popBackStack()
            navController.navigate(NavigationItem.MyStuff.route)
        },
    )
}
