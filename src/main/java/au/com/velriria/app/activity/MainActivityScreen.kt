/*
 * Sets up MainActivity's screen: it stores the device-size flag, view model and nav controller,
 * then calls initVariablesInsideViewModel, renders MainScreen and handles the launching intent.
 * The assignments come first because the later calls read them.
 */
package au.com.velriria.app.activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.booleanResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController

import au.com.velriria.app.R
import au.com.velriria.app.processNotificationFromIntent
import au.com.velriria.app.newui.home.DataHolder
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.app.newui.main.MainScreen

@Composable
internal fun MainActivity.MainActivityScreen() {
    DataHolder.phone = booleanResource(id = R.bool.is_small_device)
    viewModel = hiltViewModel<MainActivityViewModel>()

    navController = rememberNavController()
    lockOrientation()

    // Keyed on Unit, so registerReceivers runs once on entering composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        registerReceivers()
    }

    initVariablesInsideViewModel()

    MainScreen(viewModel, navController, this.supportFragmentManager)
    processNotificationFromIntent(intent)
}
