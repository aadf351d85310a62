package au.com.velriria.app.newui.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.fragment.control.ControlHomeFragment
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.EmptyStateView
import au.com.velriria.app.newui.home.ShowProgress
import au.com.velriria.app.newui.home.createCustomAppBar
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.app.newui.home.viewmodel.STBConnectionStatus
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.AuthResponse
import kotlin.concurrent.thread

/**
 * Shows the remote control, a progress indicator or an empty state depending on
 * the connection status of the target set-top box.
 */
@Composable
private fun ShowUIBasedOnSTBStatus(
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager
) {
    // Statuses other than these three render nothing.
    when (viewModel.targetStbConnectionStatus()) {
        STBConnectionStatus.Connecting -> {
            ShowProgress()
            createCustomAppBar(
                booleanResource(R.bool.is_small_device),
                customAppBarState = viewModel
            )
        }

        STBConnectionStatus.Connected -> {
            val fragment = ControlHomeFragment.newInstance()
            // The remote hides the custom app bar, unlike the Connecting state, which draws one
            // above the progress indicator.
            setUpFragmentContainer(
                fragmentManager,
                viewModel,
                getCommitFunction(fragment, NavigationItem.Remote.route),
                showNoInternetBanner,
                NavigationItem.Remote.route,
                false
            )
        }

        STBConnectionStatus.Timeout -> {
            EmptyStateView(
                stringResource(R.string.label_no_connection_to, viewModel.targetBoxName),
                stringResource(R.string.label_no_connection_to_box_msg, viewModel.targetBoxName),
                R.drawable.not_connected_box,
                viewModel
            )
        }

        else -> {}
    }
}

/**
 * Hosts a fragment in a full-size container and marks [tabName] as the selected tab.
 */
@Composable
private fun setUpFragmentContainer(
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel,
    function: FragmentTransaction.(Int) -> Unit,
    showNoInternetBanner: MutableState<Boolean>,
    tabName: String,
    showCustomAppBar: Boolean = true
) {
    FragmentContainer(
        Modifier.fillMaxSize(),
        fragmentManager,
        viewModel,
        showNoInternetBanner,
        function,
        showCustomAppBar
    )
    // Runs on every composition of this function, after the container is placed.
    viewModel.updateSelectedTab(tabName)
}

/**
 * Builds the transaction action that replaces the container's content with [fragment].
 */
private fun getCommitFunction(fragment: Fragment, tag: String): FragmentTransaction.(Int) -> Unit = {
    replace(it, fragment, tag)
}

/**
 * Each call to authenticate replaces this with the LiveData from its latest request.
 */
var authResponseLiveData: LiveData<AuthResponse>? = null

/**
 * Authenticates the device on a background thread and observes the response on the UI thread.
 */
fun authenticate(
    activity: MainActivity,
    authenticateInterface: AuthenticateDeviceInterface,
    authenticateDevice: AuthenticateDevice,
    onRetry: () -> Unit
) {
    // LiveData.observe must be called on the main thread, so only the authentication request runs
    // on this worker thread and observation is posted back to the UI thread.
    thread {
        authResponseLiveData = authenticateInterface.authenticateDevice(authenticateDevice)
        activity.runOnUiThread {
            // The observer is tied to the activity's lifecycle, so it stops receiving responses
            // once the activity is destroyed.
            authResponseLiveData?.observe(activity) { response ->
                authenticateInterface.handleAuthResponse(response, authenticateDevice) { taskCallback ->
                    validateCallback(taskCallback, onRetry)
                }
            }
        }
    }
}

/**
 * Publishes the logged-in event and retries when authentication succeeded outside
 * the activation and login screens.
 */
internal fun validateCallback(taskCallback: TaskCallback, onRetry: () -> Unit) {
    // All three checks must hold: a successful result while the activation or default login screen
    // is the shared launch state does nothing here.
    if (taskCallback == TaskCallback.Successful &&
        SharedStateManager.getInstance().sharedLaunchState != ComposeFragmentLaunchState.ShowActivationFragment &&
        SharedStateManager.getInstance().sharedLaunchState != ComposeFragmentLaunchState.ShowDefaultLoginFragment
    ) {
        // The logged-in event is published before onRetry runs.
        RefreshState.getInstance().eventPublisher.onNext(Event.LOGGEDIN)
        onRetry()
    }
}
