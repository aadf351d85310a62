package au.com.velriria.app.activity.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.fragment.account.PlayBackDeviceSelectionFragment
import au.com.velriria.app.service.Playable
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import com.visualon.OSMPUtils.voSurfaceView
import kotlinx.coroutines.launch

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, PushNotificationRegister,
    ScreenInterface {


    private lateinit var loadingLayout: View

    lateinit var viewModel: Playable


    private lateinit var verimatrixId: String

    private lateinit var deviceType: String

    private lateinit var deviceLabel: String

    private lateinit var concurrencyType: String


    private lateinit var loadingText: TextViewFetchTv
    private lateinit var playContent: PlayContent

    private lateinit var displaySurface: voSurfaceView
    private lateinit var mainControlLayout: FrameLayout
    private lateinit var leftChannelViewHolder: LinearLayout
    private lateinit var layoutPlayController: View
    private lateinit var secondLayout: View
    private lateinit var thirdLayout: View
    private lateinit var fourthLayout: View
    private lateinit var channelLayout: View
    private lateinit var selectorLayout: FrameLayout
    private lateinit var fragmentContainerView: FragmentContainerView
    private lateinit var pipButton: ImageView
    private lateinit var startOverButton: ImageView

    private var pipState = PIPState.INITIALIZED
    private var isSmallDevice = true


    private fun initPlayerAndObserver() {
        initPlayer()
        observePlayerAction()

        //Observe controller interaction
        observeControllerAction()
        //observe video progress
        observeProgressUpdate()

        //observe media errors and display error dialog
        observeErrorMessage()
        //observeConcurrencyErrorMessage
        observeConcurrencyErrorMessage()

        //observe Next Program state
        observeNextProgram()

    }

    fun cleanUpAndFinish(releaseConcurrency: Boolean) {

        // isSmallDevice starts as true, so the activity returns to portrait unless something
        // clears the flag.
        if (isSmallDevice) {
            // Only for small devices (phones)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        viewModel.cancelAllTimers()
        if (releaseConcurrency) {
            releaseConcurrency()
        }

        exitFullScreenDisplay(window)

        // finishAndRemoveTask finishes this activity and also removes its task from recents.
        finishAndRemoveTask()
        super.finish()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val parameter = intent?.getParcelableExtra<PlayContent>("player_parameters")
        // check if the new content item is the same as the current player item
        val sameContent = (parameter == null || parameter.id == playContent.id) && (parameter == null || parameter.itemType == playContent.itemType)

        if (sameContent) {
            // same item: just resume the player
            viewModel.resumePlayer()
            return
        }

        // This must run before playContent is replaced, so that concurrency is released for the
        // item that was playing, not the new one.
        releaseConcurrency()
        playContent = parameter!!
        initEpsButtons()
        initCCButton()
        initControllerUIBasedOnType()
        // concurrencyType is derived from playContent.itemType, so this must follow the assignment
        // of the new playContent.
        initConcurrencyParameters()
        stopVoPlayerAndReleaseConcurrency(false)

        // Content of type Undefined starts playing straight away, without the parental check.
        if (parameter.itemType != ContentType.Undefined) {
            parentalCheck(ParentalCheckFrom.ChannelOrPipSwitch)
        } else {
            beginPlayer()
        }
    }

    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container_view)
        // While the device selection fragment is shown, back only closes that fragment. The player
        // keeps running.
        if (fragment is PlayBackDeviceSelectionFragment) {
            removePlaybackDeviceSelectionFragment()
        } else {
            viewModel.stopVoPlayer(true)
            releaseConcurrency()
            super.onBackPressed()
        }


    }

    override fun onPause() {
        super.onPause()
        //if PIP mode is not supported on this device, exit player on pause
        if (!viewModel.isPIPSupported()) {
            if (viewModel.isPlaying()) {
                closePlayerWhenPlaying("below_android_8_device")
                // Concurrency is released only for content with a defined type, which matches the
                // check in initConcurrencyParameters.
                cleanUpAndFinish(playContent.itemType != ContentType.Undefined)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        closePIPPlayerIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        // observe network connection changes while on the player screen
        StateManager.getInstance().networkConnectionState.observe(this) {
            lifecycleScope.launch {
                onNetworkConnectionChanged(it)
            }
        }
    }
    /**
     * Checks if picture in picture(PIP) is in progress, if so closes it
     */
    private fun closePIPPlayerIfNeeded() {
        if (pipState == PIPState.INPROGRESS) {
            closePlayerWhenPlaying("PIP")
            // The state is set to COMPLETED before cleanup, so a later onStop does not close the
            // player a second time.
            pipState = PIPState.COMPLETED
            viewModel.setPIPState(pipState)
            cleanUpAndFinish(playContent.itemType != ContentType.Undefined)
            viewModel.generatePipSplunkEvent(AnalyticsEvent.Pip, "PipClosed")
        }
    }

    /**
     * Stops the player if it is playing
     */
    private fun closePlayerWhenPlaying(caused: String) {
        // This does nothing when playback has already stopped, so it can be called from both
        // onPause and onStop.
        if (viewModel.isPlaying()) {
            viewModel.setPIPState(PIPState.COMPLETED)
            viewModel.stopPlayerWithError(false, caused)
        }
    }

    /**
     * Initialize parameters and controller views for the player
     */
    private fun initParameters(parameter: PlayContent) {
        // initController reads playContent, for example to decide whether the start-over button is
        // shown, so this assignment has to come first.
        playContent = parameter
        loadingLayout = findViewById(R.id.loadingLayout)
        loadingText = findViewById(R.id.textViewLoading)
        displaySurface = findViewById(R.id.videoSurface)
        initController()

        initConcurrencyParameters()


    }

    private fun initConcurrencyParameters() {
        verimatrixId = VisualOnCommonFunctionality.getDRMUniqueIdentifier(this)
        deviceLabel = DeviceManager.getInstance().getLabel(this)
        deviceType = DeviceManager.getInstance().getOs(this)
        // Any type not listed below, such as Undefined, leaves concurrencyType empty.
        concurrencyType = ""

        when (playContent.itemType) {
            ContentType.Channel -> concurrencyType = "channel"
            ContentType.Shows -> concurrencyType = "vod"
            ContentType.Movies -> concurrencyType = "vod"
            ContentType.Program -> concurrencyType = "vod"
            ContentType.Recorded -> concurrencyType = "channel"
            ContentType.VirtualChannel -> concurrencyType = "channel"
            ContentType.StartOver -> concurrencyType = "channel"
            else -> {}
        }
    }

    /**
     * display playback player controller buttons
     */
    private fun initController() {
        mainControlLayout = findViewById(R.id.mainControllerLayout)
        mainControlLayout.visibility = View.VISIBLE
        setMainControlLayoutAction()

        // The view is inflated without a parent and then added by hand, so the container's layout
        // params are not applied during inflation.
        val playerController =
            this.layoutInflater.inflate(R.layout.layout_play_controller, null, false)
        mainControlLayout.addView(playerController)

        leftChannelViewHolder = mainControlLayout.findViewById(R.id.tabletChannelChangerLayout)
        layoutPlayController = mainControlLayout.findViewById(R.id.playerControllerVod)
        secondLayout = mainControlLayout.findViewById(R.id.secondLayout)
        thirdLayout = mainControlLayout.findViewById(R.id.thirdLayout)
        fourthLayout = mainControlLayout.findViewById(R.id.fourthLayout)
        channelLayout = mainControlLayout.findViewById(R.id.channelLayout)
        selectorLayout = findViewById(R.id.selectorLayout)
        fragmentContainerView = findViewById(R.id.fragment_container_view)

        /**
         * Initialize Buttons
         */
        //initialize lock button
        initLockButton()
        //setPipButton
        initPipButton()
        //initialize cast button
        initCastButton()
        //initialize start over button
        initStartOverButton()
        //initialize close button
        initCloseButton()

        //initialize Progressbar
        initProgressBar()

        initCCButton()

        //initialize EPS Buttons
        initEpsButtons()
        //initialize UI based on Content type
        initControllerUIBasedOnType()

        //initialize offline playback toast
        initOfflinePlayBackToast(playerController)
    }

    private fun initPipButton() {
        pipButton = mainControlLayout.findViewById(R.id.pipView)
        pipButton.setOnClickListener {
            // The tap is ignored on devices without PIP support.
            if (viewModel.isPIPSupported()) {
                enterPipMode()
            }
        }
    }

    /**
     * initialize StartOver button
     */
    private fun initStartOverButton() {
        startOverButton = findViewById(R.id.startOverButton)
        // The button is hidden while already playing start-over content, so a start-over cannot be
        // started again from within one.
        if (playContent.supportStartOver && playContent.itemType != ContentType.StartOver) {
            startOverButton.visibility = View.VISIBLE
            startOverButton.setOnClickListener {
                fetchStartOverUrl()
            }
        } else {
            startOverButton.visibility = View.GONE
        }
    }

    /*
    * Fetch StartOver URL and restart the player with it
    * */
    private fun fetchStartOverUrl() {

        viewModel.getStartOverUrl(playContent.id).observe(this@PlayerActivity) {
            if (it != null) {
                showMediaController(false)
                viewModel.getChannelWithCurrentProgram(playContent.id)?.let { epg ->
                    playContent = viewModel.getUpdatePlayContent(epg, it.startOverUrl)
                    initControllerUIBasedOnType()
                    // The start-over button is rebuilt here, which hides it now that itemType is
                    // StartOver.
                    initStartOverButton()
                    initCCButton()
                    //initialize cc button based on StartOver player type

                    //stop and restart player
                    stopVoPlayerAndReleaseConcurrency(false)
                    beginPlayerWithConcurrency() }

            }

        }
    }
}
