/*
 * Shows a splash screen while deciding whether the user can go straight into MainActivity.
 * onCreate draws a Compose logo over a background image, builds a SplashViewModel around an
 * AuthenticateDevice task, and initialises StateManager and ChannelsManager. Each onResume then
 * branches on network availability. When online, login authenticates on a worker thread and
 * observes the resulting LiveData on the UI thread, so validateCallback either opens MainActivity
 * or shows an alert whose button decides what happens next. When offline, the stored credentials
 * set the login status, saved set top boxes are restored, and MainActivity opens directly.
 */
package au.com.velriria.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import au.com.velriria.app.Main
import au.com.velriria.app.R
import au.com.velriria.app.service.SplashViewModel
import au.com.velriria.app.service.SplashViewModelFactory
import au.com.velriria.app.theme.ComposeUiTheme
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.analytics.generateLaunchLoginStateEvent
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.AccountState
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.app.type.TaskCallback.AppMergeRequired
import au.com.velriria.library.app.type.TaskCallback.InvalidCookie
import au.com.velriria.library.app.type.TaskCallback.UpgradeRequired
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.dialog.Notification.NotificationDialogSize.SIZE_MEDIUM
import au.com.velriria.library.utility.favouriteChannelRepo.FavouriteChannelRepository
import au.com.velriria.network.model.AuthResponse
import kotlin.concurrent.thread
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

class Splash : AppCompatActivity(), ScreenInterface {
    /**
     * Assigned on the worker thread inside login and observed on the UI thread afterwards; it
     * stays null until the first online resume.
     */
    var authResponseLiveData: LiveData<AuthResponse>? = null

    private lateinit var viewModel: SplashViewModel

    // On Activity Create
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cleared on every creation of this screen, before any content or state managers are set
        // up.
        Main.isForceKilled = false
        setContent {
            ComposeUiTheme {
                // A surface container using the 'primary' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.primary
                ) {
                    ImageWithBackground(
                        painter = painterResource(id = R.drawable.launcher_fetch_tv),
                        backgroundDrawableResId = R.drawable.bg_pattern,
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale =  when (resources.getBoolean(R.bool.is_small_device)){
                            true -> ContentScale.Fit
                            else -> ContentScale.None
                        }
                    )
                }
            }
        }

        hideSystemStatusBar(window)

        // Create Remote View Model
        val viewModelFactory = SplashViewModelFactory(AuthenticateDevice(this, BookmarkRepository(application)))
        // A factory is needed because SplashViewModel takes the AuthenticateDevice task as a
        // constructor argument. The model is scoped to this activity, so it survives configuration
        // changes while the activity lives.
        viewModel = ViewModelProviders.of(this,viewModelFactory).get(SplashViewModel::class.java)
        viewModel.initRemoteConfig()

        // Initiate State Manager
        StateManager.getInstance().Initiate(this)

        // Create an instance for favourite channels
        ChannelsManager.getInstance(this, FavouriteChannelRepository(application))
    }

    // On Activity Resume
    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just the first, so returning to this screen online starts
        // another login. Offline, a missing encrypted pin, encrypted cookie or activation code, or
        // terms not accepted, gives INIT_STATE. Only when all four checks pass is the status
        // AUTH_SUCCESS.
        if(DeviceManager.getInstance().isNetworkAvailable(this)) {
            login()
        } else {
            // Validate if User need to login
            if(ObjectTool.isNullOrEmpty(StateManager.getInstance().encryptPin) ||
                ObjectTool.isNullOrEmpty(StateManager.getInstance().encryptCookie) ||
                ObjectTool.isNullOrEmpty(StateManager.getInstance().activationCode) ||
                !StateManager.getInstance().tandCsStatus
            ) {
                viewModel.resetLoginStatus(AccountState.INIT_STATE)
            } else {
                viewModel.resetLoginStatus(AccountState.AUTH_SUCCESS)
            }

            // Get saved set top box list from local database
            SetTopBoxManager.getInstance().restoreSTBListFromDB()

            // Redirect to Main Activity
            startMainActivity()
        }
    }

    // Attempt to auto login -- background task
    private fun login() {
        // The authentication call is made off the main thread. The observer is attached back on
        // the UI thread because LiveData.observe must be called there. This activity is the
        // lifecycle owner, so the observer is dropped when the activity is destroyed.
        thread {
            authResponseLiveData =
                viewModel.authenticateDevice(viewModel.authenticateDevice)
            runOnUiThread {
                // Runs for every value the LiveData emits. Each emission post-processes the
                // response, records a launch login event with the current activation code, pin and
                // cookie, and then routes the result.
                authResponseLiveData?.observe(this){
                    val callback = viewModel.authenticateDevicePostProcess(viewModel.authenticateDevice,it)
                    generateLaunchLoginStateEvent(StateManager.getInstance().activationCode, StateManager.getInstance().pin, StateManager.getInstance().cookie)
                    // validate on process callback
                    validateCallback(callback.taskCallback, callback.title, callback.message)
                }
            }
        }
    }

    /**
     * Validate task callback and perform associated operation.
     * @param taskCallback  task result type.
     * @param title         string to show in title
     * @param message       string to show in message
     */
    internal fun validateCallback(taskCallback: TaskCallback?, title: String?, message: String?) {
        // we receives successful response
        if (taskCallback === TaskCallback.Successful) {
            // Successful is matched by identity (===), so any other callback, including null,
            // falls through to the alert.
            startMainActivity()
        } else {
            // Title and message come from the post-processed response and are passed through to
            // the dialog unchanged.
            showAlert(taskCallback, title, message)
        }
    }

    // Start Main Activity
    private fun startMainActivity() {
        // Any extras this screen was launched with are copied onto the MainActivity intent.
        // Calling finish afterwards removes the splash from the back stack, so Back from
        // MainActivity does not return here.
        val mIntent = Intent(this, MainActivity::class.java)
        val extras = intent.extras
        if (extras != null) {
            mIntent.putExtras(extras)
        }
        startActivity(mIntent)
        finish()
    }

    /**
     * show dialog box with the information received from backend.
     * @param taskCallback  task result type.
     * @param title         string to show in title
     * @param message       string to show in message
     */
    private fun showAlert(taskCallback: TaskCallback?, title: String?, message: String?) {
        val mNotificationInstance = Notification.getInstance()
        val view = mNotificationInstance.getAlertDialogLayout(this@Splash, SIZE_MEDIUM)
        val alertDialog = mNotificationInstance.showViewDialog(this@Splash, view, SIZE_MEDIUM)
        // The dialog is dismissed before acting on the result. InvalidCookie forces a logout and
        // then calls login again, which leads to a fresh callback and possibly another alert.
        // AppMergeRequired starts the merge and leaves this screen open. UpgradeRequired opens the
        // store page and closes. Every other result, including null, just closes the screen.
        val dialogListener = View.OnClickListener {
            alertDialog.dismiss()
            if (taskCallback === InvalidCookie) {
                // logout the user to forcefull
                StateManager.getInstance().forceAppToLogout()
                // retry authentication to generate a new cookie
                login()
            } else {
                when (taskCallback) {
                    AppMergeRequired -> {
                        StateManager.getInstance().mergeApps(this@Splash)
                    }
                    UpgradeRequired -> {
                        StateManager.getInstance().openGooglePlay(this)
                        finish()
                    }
                    else -> {
                        finish()
                    }
                }
            }
        }

        // Defaults to the OK label. Only the AppMergeRequired case replaces it with its own button
        // title.
        var btnText = getString(R.string.label_ok)

        if(taskCallback == AppMergeRequired)
            btnText = getString(R.string.label_app_merge_required_button_title)

        mNotificationInstance.showAlertDialog(view, title, message, btnText, dialogListener)
    }

    // Device Status
    override fun hideSystemStatusBar(window: Window) = super.hideSystemStatusBar(window)
    /**
     * These overrides forward to the default implementations in ScreenInterface. onCreate calls
     * hideSystemStatusBar; the other two are not called in this class.
     */
    override fun enableFullScreenDisplay(window: Window) = super.enableFullScreenDisplay(window)
    override fun exitFullScreenDisplay(window: Window) = super.exitFullScreenDisplay(window)
}

/**
 * A Card stacks two images. The background image is stretched with FillBounds to cover the whole
 * card, ignoring its aspect ratio. The foreground image is inset by 90dp on every side and uses
 * the caller's alignment, scale, alpha and colour filter.
 */
@Composable
fun ImageWithBackground(
    painter: Painter,
    @DrawableRes backgroundDrawableResId: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Center,
    contentScale: ContentScale,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) {

    Card(modifier = modifier) {

        // Draw the background image.

        Image(
            painter = painterResource(backgroundDrawableResId),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // Draw the foreground image.

        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier
                .defaultMinSize()
                .padding(90.dp),
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
    }

}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    // The preview renders only the theme wrapper, with no content inside it.
    ComposeUiTheme {
    }
}
