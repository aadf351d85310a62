package au.com.velriria.app.activity

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import au.com.velriria.app.CoreActivity
import au.com.velriria.app.broadcastReceiver.ScreenOnOffBroadcastReceiver
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.app.theme.ComposeUiTheme
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.AndroidEntryPoint

/**
 * The home screen that Splash opens: a CoreActivity (fragment stack, receivers, deep links) whose
 * content is MainActivityContent, the Compose MainScreen with its bottom navigation. MainActivityScreen
 * sets viewModel and navController when it composes.
 */
@AndroidEntryPoint(CoreActivity::class)
class MainActivity : Hilt_MainActivity() {

    lateinit var viewModel: MainActivityViewModel
    lateinit var navController: NavHostController

    val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    private var screenOnOffBroadcastReceiver: ScreenOnOffBroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Under CoreActivity's fragment containers, which stay in place for the fragments it loads.
        findViewById<ViewGroup>(android.R.id.content).addView(ComposeView(this).apply {
            setContent {
                ComposeUiTheme {
                    MainActivityContent()
                }
            }
        }, 0)
    }

    // The Compose MainScreen is the home here, so CoreActivity's view-based Home is not loaded on
    // the first launch; deep links and new intents go on as CoreActivity handles them.
    override fun handleDeepLinking(intent: Intent?, isNewIntent: Boolean) {
        if (intent?.data != null || isNewIntent) super.handleDeepLinking(intent, isNewIntent)
    }

    override fun onDestroy() {
        screenOnOffBroadcastReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    // Phones stay in portrait, larger devices in landscape.
    fun lockOrientation() {
        requestedOrientation = if (isSmallDevice) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    // When the phone's screen comes back on, the boxes are pinged again for their status.
    fun registerReceivers() {
        if (screenOnOffBroadcastReceiver != null) return
        val receiver = ScreenOnOffBroadcastReceiver()
        receiver.screenState.observe(this) { intent ->
            if (intent.action == Intent.ACTION_SCREEN_ON) viewModel.pingTargetSTB()
        }
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(receiver, filter)
        screenOnOffBroadcastReceiver = receiver
    }

    // The player SDK and download connection status, which the view model sets up from the saved
    // settings.
    fun initVariablesInsideViewModel() {
        viewModel.setVisualOnLibs()
    }

    // Back to the bottom bar's Home tab, its stack cleared to the start destination.
    // Before the first composition there is no NavController yet, and the graph starts at Home.
    fun goToHomeTab() {
        if (!::navController.isInitialized) return
        navController.navigate(NavigationItem.Home.route) {
            navController.graph.startDestinationRoute?.let { popUpTo(it) }
        }
    }
}
