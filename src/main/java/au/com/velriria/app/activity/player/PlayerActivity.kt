/*
 * Runs full-screen video playback for channels, on-demand titles, recordings and start-over
 * streams. onCreate builds the Playable view model and reads the PlayContent extra. A parental
 * check then sets up the player, and the surface callback starts playback through a concurrency
 * check that ends in beginPlayer. The mutable playContent field is shared state: channel, episode,
 * start-over, next-program and new-intent switches replace it, stop the player, release
 * concurrency and restart. LiveData and Rx observers drive the controller overlay, buffering,
 * progress, skip buttons and error or switch-out dialogs, and a collector at the end shows or
 * dismisses an offline snackbar.
 */
package au.com.velriria.app.activity.player

import android.app.AppOpsManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.activity.account.ManageAccountFragment
import au.com.velriria.app.activity.account.PlayerPinFragment
import au.com.velriria.app.broadcastReceiver.PushNotificationBroadcastReceiver
import au.com.velriria.app.fragment.account.PlayBackDeviceSelectionFragment
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.service.DeviceSupport
import au.com.velriria.app.service.ImageDownloader
import au.com.velriria.app.service.ImageProcessor
import au.com.velriria.app.service.PictureInPictureSupports
import au.com.velriria.app.service.Playable
import au.com.velriria.app.service.PlayerActivityViewModel
import au.com.velriria.app.service.PlayerActivityViewModelFactory
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.ContentViewInterface
import au.com.velriria.library.app.common.ContentViewManager
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.VCASInfo
import au.com.velriria.library.app.common.VirtualChannelManager
import au.com.velriria.library.app.type.AccountMenuType
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.widget.ButtonFetchTv
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.library.video.util.PlayerInterface
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.library.video.widget.SideView
import au.com.velriria.network.repository.ActivateContent
import au.com.velriria.network.repository.ActivateRepository
import au.com.velriria.network.repository.BookmarkApiInterface
import au.com.velriria.network.repository.BookmarkApiRepository
import au.com.velriria.network.repository.ConcurrencyCheck
import au.com.velriria.network.repository.ConcurrencyRepository
import com.visualon.OSMPUtils.voSurfaceView
import es.dmoss.toasty.Toasty

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.lifecycleScope
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import kotlinx.coroutines.launch
import android.view.animation.LinearInterpolator
import android.widget.Toast
import au.com.velriria.app.fragment.BottomSheetDialogPlayerFragment
import au.com.velriria.app.service.SkipDirection
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManagerInterface
import android.app.Activity
import android.graphics.BitmapFactory
import au.com.velriria.app.service.ProgressData
import au.com.velriria.library.utility.dialog.Notification
import android.graphics.Color
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import au.com.velriria.app.service.SkipType
import au.com.velriria.library.communication.type.ContentSubType
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.FlowCollector
import android.app.PictureInPictureParams
import android.util.Rational
import androidx.recyclerview.widget.LinearLayoutManager
import au.com.velriria.app.adapter.PlayerEpisodeSelectorAdapter
import au.com.velriria.app.adapter.PlayerSeasonSelectorAdapter
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView
import android.annotation.TargetApi
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.widget.CircularProgressView
import au.com.velriria.network.model.EnableResponse
import au.com.velriria.network.model.ActivateResponse
import android.os.Looper
import android.os.Vibrator
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import au.com.velriria.library.app.task.analytics.sendMobileInplayerChannelChangerSplunkEvent
import au.com.velriria.network.model.EPGParser
import au.com.velriria.app.service.PlayerErrorMessage
import au.com.velriria.library.utility.uistate.ParentalPinResult
import androidx.lifecycle.LiveData
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.task.analytics.generateConcurrencyEvent
import au.com.velriria.library.communication.entity.concurrency.ConcurrencyDevice
import au.com.velriria.library.utility.dialog.Notification.NotificationDialogSize
import au.com.velriria.library.video.entity.SingleChoiceItemEntity
import au.com.velriria.library.video.util.DownloadUtils
import au.com.velriria.network.model.CurrentDevice
import java.util.StringTokenizer
import android.app.Dialog
import android.text.Html
import android.text.method.LinkMovementMethod
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.video.adapter.SingleChoiceItemAdapter
import au.com.velriria.network.model.DisableResponse
import java.util.Timer
import java.util.TimerTask

/**
 * Implements SurfaceHolder.Callback so that creation of the video surface, not onCreate, is what
 * starts playback through surfaceCreated.
 */
class PlayerActivity : AppCompatActivity(),
    SurfaceHolder.Callback, ScreenInterface, PushNotificationRegister {
    // region Constants

    companion object {
        private const val TAG = "PlayerActivity"
    }

    // endregion
    // region Attributes

    private val compositeDisposable = CompositeDisposable()

    /**
     * Container for the PIN, device-selection and account fragments. It is brought to the front
     * each time one is added so the fragment sits above the video surface and the controller.
     */
    private lateinit var fragmentContainerView: FragmentContainerView
    /**
     * Working list for the tablet channel changer. fetchProgramsForChannelChanger clears it, fills
     * it with AVC channels, then appends HLS channels when the API answers, and sorts a copy for
     * display.
     */
    private val channelList: MutableList<ChannelEntity> = ArrayList<ChannelEntity>()
    /**
     * Assigned only after the player parameters are read in onCreate. That is why onDestroy checks
     * isInitialized before unregistering it.
     */
    private lateinit var pushNotificationBroadcastReceiver: PushNotificationBroadcastReceiver
    /**
     * Created through PlayerActivityViewModelFactory in onCreate and typed as the Playable
     * interface. Nearly every method of the activity goes through it, so it must be set before
     * initParameters runs.
     */
    lateinit var viewModel: Playable
    /**
     * Picture-in-picture progress. While it is INPROGRESS, onStop ends playback and concurrency
     * errors use a system notification instead of an in-app dialog. Each assignment is followed by
     * viewModel.setPIPState so both sides agree.
     */
    private var pipState = PIPState.INITIALIZED

    /**
     * deviceType, deviceLabel, concurrencyType and verimatrixId are sent with every enable and
     * disable concurrency call. initConcurrencyParameters fills them, and onNewIntent reruns it
     * after swapping content.
     */
    private lateinit var deviceType: String
    private lateinit var deviceLabel: String
    /**
     * Set to "channel" for live-style types, "vod" for on-demand types, and left empty for any
     * other type, such as Undefined.
     */
    private lateinit var concurrencyType: String
    private lateinit var verimatrixId: String

    /**
     * The item currently loaded. Concurrency calls, controller layout, parental checks and
     * beginPlayer all read this field, so switch paths assign the new content here before they
     * call any of them.
     */
    private lateinit var playContent: PlayContent

    // region Player Controller
    private lateinit var layoutPlayController: View
    /**
     * Video surface. initPlayer marks it secure and registers the activity on its holder, so its
     * lifecycle callbacks start playback.
     */
    private lateinit var displaySurface: voSurfaceView
    private lateinit var loadingText: TextViewFetchTv
    /**
     * Shared by the buffering indicator and the channel/episode switch indicator. Only the text in
     * loadingText tells the two apart.
     */
    private lateinit var loadingLayout: View
    /**
     * The thumbnail views form the seek preview. They are shown only while the user drags the seek
     * bar and the view model has a thumbnail for that position.
     */
    private lateinit var thumbnailLayout: LinearLayout
    private lateinit var thumbnailImage: ImageView
    private lateinit var progressLeftText: TextViewFetchTv
    /**
     * Its max and progress are handed to the view model as a ratio to convert into a play
     * position. Its progress is also passed to the episode selector adapter.
     */
    internal lateinit var progressBar: SeekBar
    private lateinit var progressPlayedText: TextViewFetchTv
    private lateinit var progressTextView: TextView
    /**
     * Collected by ShownSnackBarCollector, which initOfflinePlayBackToast starts. A true value
     * shows the offline snackbar and false dismisses it. Being a StateFlow, it delivers only
     * changes after the current value.
     */
    internal val shownSnackBar = MutableStateFlow(false)
    private lateinit var startOverButton: ImageView
    /**
     * Its tag holds the drawable id of the current lock icon. That tag is the only record of the
     * locked state, which playerLocked reads.
     */
    private lateinit var lockButton: ImageView
    private lateinit var lockText: View
    private lateinit var castButton: ImageView
    private lateinit var backwardButton: ImageView
    private lateinit var playButton: ImageView
    private lateinit var forwardButton: ImageView
    private lateinit var ccTextView: TextViewFetchTv
    /**
     * One button shared by the recap, intro and next-episode skip actions. Each skip event
     * replaces its click listener, and resetSkipButtonState clears the listener.
     */
    private lateinit var skipToNextButton: ButtonFetchTv
    private lateinit var closeButton: ImageView
    private lateinit var pipButton: ImageView
    private lateinit var mainControlLayout: FrameLayout
    /**
     * Overlay for the parental lock prompt and the season/episode pickers. While it has any child
     * view, showMediaController refuses to show the controller.
     */
    private lateinit var selectorLayout: FrameLayout
    private lateinit var titleView: TextViewFetchTv
    /**
     * Tablet channel-changer panel, null until it is first shown. showMediaController reads its
     * progress bar visibility to decide whether to hide the panel at once or after a delay.
     */
    private var sideView: SideView? = null
    /**
     * Replaced on every skip tap, so each tap animates with its own instance.
     */
    private lateinit var rotateAnimation: RotateAnimation

    // endregion

    // region Channel List Table

    private lateinit var channelLayout: View

    /**
     * Reset to zero by initPlaySkipButton and incremented by each forward or backward skip tap
     * before the rotate animation starts.
     */
    internal var clickNumber = 0
    /**
     * Holds the tablet channel changer. is2ftChannelChangerShown treats having any child as shown,
     * and the holder slides in and out by its translationX.
     */
    private lateinit var leftChannelViewHolder: LinearLayout
    private lateinit var fourthLayout: View
    private lateinit var thirdLayout: View
    /**
     * secondLayout is shown and hidden with the controller for every content type. thirdLayout and
     * fourthLayout are used only for VOD, and channelLayout only for other types.
     */
    private lateinit var secondLayout: View
    private lateinit var allEpsTextView: TextViewFetchTv
    private lateinit var nextEpTextView: TextViewFetchTv

    /**
     * Stays true until onCreate reads DeviceManager.isSmallDevice. It decides the portrait
     * switches on exit, prev/next buttons versus the tablet channel changer, and which
     * playback-device fragment opens.
     */
    private var isSmallDevice = true

    // endregion

    // region Screen Info

    private var deviceWidth = 0
    /**
     * deviceWidth and deviceHeight are taken from the display metrics in initPlayer.
     */
    private var deviceHeight = 0

    /**
     * Mutable holder for the concurrency dialog and its text. clearConcurrencyDialogInfo dismisses
     * the dialog and drops it in place, and can also blank the title and message.
     */
    internal var concurrencyErrorDialog = ConcurrencyErrorInfo(null, "", "")

    // endregion

    // endregion

    // region Activity Callbacks

    // force night (dark) mode regardless of the system setting
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the theme is already resolved in night mode when the
        // activity is created.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_player)
        // The shared StateManager is initiated with this activity before parentalCheck and the
        // cast checks read it.
        StateManager.getInstance().Initiate(this)

        // Nothing can play without this extra. The else branch publishes PLAYERPARAMETERERROR on
        // RefreshState and finishes at once.
        val playerParameters = intent.getParcelableExtra<PlayContent>("player_parameters")

        if (playerParameters != null) {
            // Each dependency is cast to the interface type the factory expects, so the view model
            // depends only on those interfaces.
            val factory = PlayerActivityViewModelFactory(
                VisualOnManager.getInstance(this) as PlayerInterface,
                ConcurrencyRepository.getInstance() as ConcurrencyCheck,
                ActivateRepository.INSTANCE as ActivateContent,
                this.getSystemService(Context.POWER_SERVICE) as PowerManager,
                DeviceManager.getInstance(this),
                this.getSystemService(Context.AUDIO_SERVICE) as AudioManager,
                ContentViewManager.getInstance() as ContentViewInterface,
                VirtualChannelManager.getInstance() as AVCProgramInterface,
                ChannelsManager.getInstance() as ChannelInterface,
                (BookmarkRepository(this.application) as UserBookmarkRepo),
                BookmarkApiRepository() as BookmarkApiInterface,
                APIParameterImpl(this) as APIParaInterface,
                PreferenceManager.getInstance(this) as VCASInfo,
                DeviceSupport(this.packageManager, this.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?, this.applicationContext.packageName) as PictureInPictureSupports,
                ImageProcessor(this) as ImageDownloader
            )

            // Read before initParameters because controller setup (initPrevNextButton) branches on
            // it.
            isSmallDevice = DeviceManager.isSmallDevice(this)

            // Obtained through the ViewModel provider, so the same instance is returned for this
            // activity across configuration changes.
            viewModel = ViewModelProviders.of(
                this@PlayerActivity, factory
            )[PlayerActivityViewModel::class.java]

            // The player runs in sensor landscape. Exiting through cleanUpAndFinish switches
            // phones back to portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            // Order matters. initParameters sets playContent and the views that parentalCheck
            // reads. The PIN result observer is registered before the check so its result is not
            // missed. With no PIN needed, the Init check goes straight on to
            // initPlayerAndObserver.
            initParameters(playerParameters)
            observeParentalResult()
            createNotificationChannel()
            registerPushNotificationReceiver()
            registerSignoutByOtherDeviceEvent()
            viewModel.observeExitPlayerEvent()
            parentalCheck(ParentalCheckFrom.Init)
        } else {
            // Lets RefreshState subscribers react to the missing parameters, since this activity
            // closes without showing anything.
            RefreshState.getInstance().eventPublisher.onNext(Event.PLAYERPARAMETERERROR)
            finish()
        }


    }

    // endregion

    private fun registerPushNotificationReceiver() {
        // The receiver's LiveData is observed with this activity as lifecycle owner, so delivery
        // stops when the activity is destroyed.
        pushNotificationBroadcastReceiver = PushNotificationBroadcastReceiver()
        pushNotificationBroadcastReceiver.data.observe(this, Observer {
            showPushNotification(intent = it)
        })

        registerPushNotification(this, pushNotificationBroadcastReceiver)
    }

    /**
     * Creates the "channel_id" channel that showPushNotification posts to. Android ignores a
     * repeated create for an existing id apart from updating its name and description, so calling
     * this on every onCreate is harmless.
     */
    private fun createNotificationChannel() {
        val id = "channel_id"
        val description = "Notification Text"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(id, "Notification", importance)
        channel.description = description
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Rebuilds the received push as a local notification that opens MainActivity. Each extra is
     * copied by key and is null when the broadcast intent or that key is missing.
     */
    private fun showPushNotification(intent: Intent?) {
        val contentIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, clearing activities above it,
        // and hands it the intent through onNewIntent instead of creating another instance.
        contentIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        contentIntent.action = intent?.action

        contentIntent.putExtra("title_id", intent?.getStringExtra("title_id"))
        contentIntent.putExtra("content_type", intent?.getStringExtra("content_type"))
        contentIntent.putExtra("image_url", intent?.getStringExtra("image_url"))
        contentIntent.putExtra("alert_title", intent?.getStringExtra("alert_title"))
        contentIntent.putExtra("alert_body", intent?.getStringExtra("alert_body"))
        contentIntent.putExtra("url", intent?.getStringExtra("url"))

        // Request code 0 with FLAG_UPDATE_CURRENT makes a newer push overwrite the extras of any
        // earlier pending intent with the same target.
        val contentPending = PendingIntent.getActivity(
            this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(this, "channel_id")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(intent?.getStringExtra("alert_title"))
            .setContentText(intent?.getStringExtra("alert_body")).setPriority(
                NotificationCompat.PRIORITY_HIGH
            ).setContentIntent(contentPending).setAutoCancel(true)
        // The fixed id 0 means each new push replaces the previous notification rather than adding
        // another.
        with(NotificationManagerCompat.from(this)) {
            // notificationId is a unique int for each notification that you must define
            notify(0, builder.build())
        }
    }

    // region PIN Code logic

    private fun parentalCheck(from: ParentalCheckFrom) {
        Log.w("PIP", "parentalCheck + ${from.value}")

        // When the view model says the rating needs a PIN, a lock overlay replaces the selector
        // contents. Its Unlock button opens PlayerPinFragment with from.value as an argument. That
        // value comes back in ParentalPinResult so parentalCheckResult resumes the same path.
        val rating = playContent.rating
        if (viewModel.needParentalPin(rating, StateManager.getInstance())) {
            selectorLayout.removeAllViews()
            selectorLayout.visibility = View.VISIBLE
            bringViewToFront(selectorLayout)

            val pinLockLayout = layoutInflater.inflate(
                R.layout.layout_player_parental_lock, null, false
            )
            selectorLayout.addView(pinLockLayout)
            // Consumes every touch so taps on the lock overlay never reach mainControlLayout and
            // toggle the controller underneath.
            pinLockLayout.setOnTouchListener { _: View?, _: MotionEvent? -> true }
            val contentTitle =
                pinLockLayout.findViewById<TextViewFetchTv>(R.id.textView_content_title)
            contentTitle.text = playContent.title
            pinLockLayout.findViewById<ButtonFetchTv>(R.id.button_unlock)
                .setOnClickListener {
                    // The overlay is removed before the fragment is added, so selectorLayout is
                    // empty and only the fragment container blocks the controller.
                    selectorLayout.removeAllViews()

                    val bundle = Bundle()
                    bundle.putString("parental_from", from.value)

                    val frag1: Fragment = PlayerPinFragment()
                    frag1.arguments = bundle
                    supportFragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.fragment_container_view, frag1)
                        .commit()
                    bringViewToFront(fragmentContainerView)
                }
        } else { // no parental PIN needed
            // The callers resume differently. A channel or PIP switch goes straight to concurrency
            // and play because the player is already set up. A program switch only stores the new
            // rating because the stream keeps playing. Init, and any other value, sets up the
            // player and observers.
            when (from) {
                ParentalCheckFrom.ChannelOrPipSwitch ->
                    beginPlayerWithConcurrency()
                ParentalCheckFrom.ProgramSwitch -> viewModel.saveRating(playContent.rating)
                else -> initPlayerAndObserver()
            }
        }
    }

    // endregion
    fun launchPlaybackDeviceSelectionFragment() {
        // Phones switch to portrait and get the standalone selection fragment. Larger devices get
        // the account-management fragment opened on the playback-device menu, with the orientation
        // unchanged.
        val frag1: CoreFragment = if (isSmallDevice) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            PlayBackDeviceSelectionFragment.newInstance(null)
        } else {
            ManageAccountFragment.newInstance(AccountMenuType.PLAYBACK_DEVICE)
        }

        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.fragment_container_view, frag1)
            .commit()
        bringViewToFront(fragmentContainerView)
    }

    fun removePlaybackDeviceSelectionFragment() {
        if (isSmallDevice) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        // The current fragment is cast to PlayBackDeviceSelectionFragment. This must therefore run
        // only while that fragment is the one in the container, as onBackPressed checks before
        // calling it.
        supportFragmentManager.beginTransaction()
            .remove(
                supportFragmentManager.findFragmentById(R.id.fragment_container_view)
                    as PlayBackDeviceSelectionFragment
            )
            .commit()
    }

    /**
     * Removes the PIN fragment first; the cast assumes PlayerPinFragment is in the container. A
     * PASSED code resumes the path named by comeFrom, using the same three-way split as
     * parentalCheck. Any other code ends playback without releasing concurrency.
     */
    private fun parentalCheckResult(requestCode: Int, comeFrom: String) {
        supportFragmentManager.beginTransaction()
            .remove(
                supportFragmentManager.findFragmentById(R.id.fragment_container_view)
                    as PlayerPinFragment
            )
            .commit()
        if (requestCode == ParentalResultCode.PASSED) { // authed, safe to start play
            when (comeFrom) {
                ParentalCheckFrom.ChannelOrPipSwitch.value ->
                    beginPlayerWithConcurrency()
                ParentalCheckFrom.ProgramSwitch.value ->
                    viewModel.saveRating(playContent.rating)
                else -> initPlayerAndObserver()
            }
        } else {
            cleanUpAndFinish(false)
        }
    }

    private fun observeParentalResult() {
        // Each PIN result the view model publishes is routed to parentalCheckResult. The observer
        // lives as long as the activity.
        viewModel.observeParentalPinResult().observe(this,
            object :Observer<ParentalPinResult>{
                override fun onChanged(value: ParentalPinResult) {
                    parentalCheckResult(value.resultCode, value.comeFrom)
                }
            }
        )
    }

    // endregion

    // region Concurrency Error Dialog

    internal fun concurrencyErrorOnClickListener(
        videoPlayable: Playable
    ): View.OnClickListener {
        // One listener that a concurrency dialog can attach to all its buttons; it dispatches on
        // the clicked view's id. Confirm and the SD/HD choices retry concurrency and play, back
        // and cancel finish without releasing, and sign-in finishes and releases concurrency.
        return View.OnClickListener { view ->
            when (view.id) {
                R.id.fullBack ->
                    cleanUpAndFinish(false)
                R.id.sdDefault, R.id.hdDefault, R.id.concurrencyErrorConfirm ->
                    beginPlayerWithConcurrency()
                R.id.abrOne, R.id.concurrencyErrorCancel ->
                    cleanUpAndFinish(false)
                // The start-over fetch is requested before the activity is cleaned up and
                // finished.
                R.id.abrTwo -> {
                    fetchStartOverUrl()
                    cleanUpAndFinish(false)
                }
                R.id.buttonSignInAccount ->
                    cleanUpAndFinish(true)
            }
        }
    }

    /**
     * Confirmation dialog. OK finishes the player without releasing concurrency and then shows a
     * toast whose text depends on device size. Cancel only closes the dialog.
     */
    fun signOutFromOtherDevice() {
        val popUpBuilder = AlertDialog.Builder(this)
        popUpBuilder.setTitle(R.string.sign_out_same_device_popup_title)
        popUpBuilder.setMessage(R.string.sign_out_same_device_popup_message)
        popUpBuilder.setPositiveButton(R.string.button_ok) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            val toastMessage: String = if (this.isSmallDevice) {
                this.getString(R.string.one_device_extension_success_popup_message)
            } else {
                this.getString(R.string.one_device_release_success_popup_message)
            }
            cleanUpAndFinish(false)
            Toasty.normal(
                this,
                toastMessage,
                Toasty.LENGTH_SHORT
            ).show()
        }
        popUpBuilder.setNegativeButton(R.string.button_cancel) { dialog: DialogInterface, _: Int ->
            dialog.cancel()
        }
        val builder = popUpBuilder.create()
        builder.show()
        // Button colors are set after show() because getButton returns the buttons only once the
        // dialog has been created and shown.
        builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
    }

    /**
     * Only true values act. runOnUiThread keeps the pause and the dialog on the main thread,
     * whatever thread the stream emits on. OK destroys the player and goes through onBackPressed,
     * which also releases concurrency unless the device-selection fragment is on top.
     */
    private fun registerSignoutByOtherDeviceEvent() {
        compositeDisposable.add(viewModel.trackSignoutByOtherDeviceEvent().subscribe {
            if (it) {
                runOnUiThread {
                    this.viewModel.pausePlayer()
                    val listenerOk = View.OnClickListener {
                        viewModel.stopVoPlayer(true)
                        onBackPressed()
                    }

                    Notification.getInstance().showAlertDialog(
                        this as Activity,
                        getString(R.string.label_signed_out),
                        getString(R.string.label_invalid_cookie),
                        getString(R.string.label_ok),
                        listenerOk,
                        "",
                        null,
                        Notification.NotificationDialogSize.SIZE_MEDIUM
                    )
                }
            }
        })
    }

    /**
     * Holds the single result code that parentalCheckResult treats as a pass. Any other code
     * finishes the player.
     */
    interface ParentalResultCode {
        companion object {
            const val PASSED = 12000
        }
    }

    /**
     * Kept mutable so the single concurrencyErrorDialog instance can be cleared in place instead
     * of being replaced.
     */
    internal data class ConcurrencyErrorInfo(
            var dialog: Dialog?,
            var title: String,
            var message: String
    )


    /**
     * Prepares the player, whose surface callback later starts playback, and then registers the
     * LiveData and Rx observers. Each call registers new observer objects, so a second call would
     * deliver every event twice.
     */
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

    /**
     * Common exit path. It restores portrait on phones and cancels the view-model timers so none
     * fire after the activity is gone. It releases the concurrency slot only when asked, leaves
     * full-screen display, and then finishes.
     */
    fun cleanUpAndFinish(releaseConcurrency: Boolean) {

        if (isSmallDevice) {
            // Only for small devices (phones)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        viewModel.cancelAllTimers()
        if (releaseConcurrency) {
            releaseConcurrency()
        }

        exitFullScreenDisplay(window)

        // finishAndRemoveTask also removes the activity's task from the recents list, which finish
        // alone does not do.
        finishAndRemoveTask()
        super.finish()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A null extra counts as the same content. Otherwise both id and itemType must match: for
        // example, the same id as Movies versus Shows counts as different content and restarts
        // playback.
        val parameter = intent?.getParcelableExtra<PlayContent>("player_parameters")
        // check if the new content item is the same as the current player item
        val sameContent = (parameter == null || parameter.id == playContent.id) && (parameter == null || parameter.itemType == playContent.itemType)

        if (sameContent) {
            // same item: just resume the player
            viewModel.resumePlayer()
            return
        }

        // Released before playContent is replaced, because releaseConcurrency sends the current
        // item's id and type.
        releaseConcurrency()
        // Non-null here, since a null extra took the sameContent branch and returned.
        playContent = parameter!!
        // The controller pieces that depend on the content type are rebuilt, and the concurrency
        // fields are recomputed for the new item before the player is stopped without being
        // destroyed.
        initEpsButtons()
        initCCButton()
        initControllerUIBasedOnType()
        initConcurrencyParameters()
        stopVoPlayerAndReleaseConcurrency(false)

        // Undefined content skips both the parental check and the concurrency check and plays at
        // once. Every other type goes through the channel/PIP switch path.
        if (parameter.itemType != ContentType.Undefined) {
            parentalCheck(ParentalCheckFrom.ChannelOrPipSwitch)
        } else {
            beginPlayer()
        }
    }

    /**
     * Back first closes the device-selection fragment. Only when that fragment is not showing does
     * it destroy the player and release concurrency before the default back handling finishes the
     * activity.
     */
    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container_view)
        if (fragment is PlayBackDeviceSelectionFragment) {
            removePlaybackDeviceSelectionFragment()
        } else {
            viewModel.stopVoPlayer(true)
            releaseConcurrency()
            super.onBackPressed()
        }


    }

    /**
     * Without PIP support, leaving the screen while playing ends playback. Concurrency is released
     * unless the content type is Undefined, which never took a slot.
     */
    override fun onPause() {
        super.onPause()
        //if PIP mode is not supported on this device, exit player on pause
        if (!viewModel.isPIPSupported()) {
            if (viewModel.isPlaying) {
                closePlayerWhenPlaying("below_android_8_device")
                cleanUpAndFinish(playContent.itemType != ContentType.Undefined)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends playback when the activity stops while the PIP window is in use.
        closePIPPlayerIfNeeded()
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        // Registered only once the player parameters were read in onCreate.
        if (::pushNotificationBroadcastReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushNotificationBroadcastReceiver)
        }
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        // observe network connection changes while on the player screen
        StateManager.getInstance().networkConnectionState.removeObservers(this)
        // removeObservers runs first, so each resume leaves a single connection observer rather
        // than one more per resume. Each change is handed to ConnectionChangeEmitter in a
        // coroutine tied to the activity's lifecycle.
        StateManager.getInstance().networkConnectionState.observe(this) {
            lifecycleScope.launch {
                ConnectionChangeEmitter(this@PlayerActivity, it).emitConnectionChange()
            }
        }
    }
    /**
     * Checks if picture in picture(PIP) is in progress, if so closes it
     */
    private fun closePIPPlayerIfNeeded() {
        // Only an in-progress PIP session is closed. The state moves to COMPLETED before finishing
        // so the view model and the analytics event see the closed state.
        if (pipState == PIPState.INPROGRESS) {
            closePlayerWhenPlaying("PIP")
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
        // Does nothing when nothing is playing. Otherwise the view model is told PIP is COMPLETED
        // and stops with the caused string as the reason.
        if (viewModel.isPlaying) {
            viewModel.setPIPState(PIPState.COMPLETED)
            viewModel.stopPlayerWithError(false, caused)
        }
    }

    /**
     * Initialize parameters and controller views for the player
     */
    private fun initParameters(parameter: PlayContent) {
        // playContent must be set before initController, since the button setup reads its type,
        // rating and seasons.
        playContent = parameter
        loadingLayout = findViewById(R.id.loadingLayout)
        loadingText = findViewById(R.id.textViewLoading)
        displaySurface = findViewById(R.id.videoSurface)
        initController()

        initConcurrencyParameters()


    }

    private fun initConcurrencyParameters() {
        // Recomputed whenever the content changes. The label and OS come from DeviceManager and
        // the identifier from the DRM layer, so only concurrencyType depends on playContent.
        verimatrixId = VisualOnCommonFunctionality.getDRMUniqueIdentifier(this)
        deviceLabel = DeviceManager.getInstance().getLabel(this)
        deviceType = DeviceManager.getInstance().getOs(this)
        concurrencyType = ""

        // For example, a Program item sends "vod", while StartOver and Recorded items send
        // "channel".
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
        // Inflates the controller into mainControlLayout and looks up its child views before the
        // init helpers run, since they use those fields. Cast and PIP are set up before
        // initControllerUIBasedOnType because adjustTitlePosition reads their visibility.
        mainControlLayout = findViewById(R.id.mainControllerLayout)
        mainControlLayout.visibility = View.VISIBLE
        setMainControlLayoutAction()

        val playerController =
            this.layoutInflater.inflate(R.layout.layout_play_controller, null, false)
        mainControlLayout.addView(playerController)

        leftChannelViewHolder = mainControlLayout.findViewById(R.id.tabletChannelChangerLayout)
        layoutPlayController = mainControlLayout.findViewById(R.id.playerControllerVod)
        secondLayout = mainControlLayout.findViewById(R.id.secondLayout)
        thirdLayout = mainControlLayout.findViewById(R.id.thirdLayout)
        fourthLayout = mainControlLayout.findViewById(R.id.fourthLayout)
        channelLayout = mainControlLayout.findViewById(R.id.channelLayout)
        // selectorLayout and fragmentContainerView are looked up in the activity layout, not in
        // the inflated controller.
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
        // The button is wired even on devices without PIP. The tap is ignored there, and
        // showMediaController keeps the button hidden.
        pipButton.setOnClickListener {
            if (viewModel.isPIPSupported()) {
                enterPipMode()
            }
        }
    }

    /**
     * initialize StartOver button
     */
    private fun initStartOverButton() {
        // Shown only when the content supports start-over and is not already a start-over stream.
        // It is rerun after a start-over fetch, so the button disappears for the new StartOver
        // content.
        startOverButton = findViewById(R.id.startOverButton)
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

        // Each call observes a fresh LiveData, and a null value does nothing. When a URL arrives
        // and the channel has a current program, playContent is rebuilt with that URL. The
        // type-dependent buttons are reset, and the player restarts through the concurrency check.
        viewModel.getStartOverUrl(playContent.id).observe(this@PlayerActivity) {
            if (it != null) {
                showMediaController(false)
                viewModel.getChannelWithCurrentProgram(playContent.id)?.let { epg ->
                    playContent = viewModel.getUpdatePlayContent(epg, it.startOverUrl)
                    initControllerUIBasedOnType()
                    initStartOverButton()
                    initCCButton()
                    //initialize cc button based on StartOver player type

                    //stop and restart player
                    stopVoPlayerAndReleaseConcurrency(false)
                    beginPlayerWithConcurrency() }

            }

        }
    }


    /**
     * Rerun on each content switch. VOD shows the progress rows, skip buttons and the VOD title;
     * other types show the channel row with prev/next or the tablet changer. The play button is
     * hidden here in both cases, and onBufferingUpdate shows it again for VOD once buffering ends.
     */
    private fun initControllerUIBasedOnType() {
        playButton = findViewById(R.id.playPauseImageView)
        // hide play pause button
        playButton.visibility = View.GONE
        backwardButton = mainControlLayout.findViewById(R.id.backwardView)
        forwardButton = mainControlLayout.findViewById(R.id.forwardView)

        if (viewModel.isVod(playContent.itemType)) {
            leftChannelViewHolder.visibility = View.GONE
            thirdLayout.visibility = View.VISIBLE
            fourthLayout.visibility = View.VISIBLE
            channelLayout.visibility = View.GONE
            titleView = mainControlLayout.findViewById(R.id.titleViewVod)
            titleView.text = playContent.title
            initPlaySkipButton()
            adjustTitlePosition()
        } else {
            thirdLayout.visibility = View.GONE
            fourthLayout.visibility = View.GONE
            channelLayout.visibility = View.VISIBLE
            titleView = mainControlLayout.findViewById(R.id.titleViewChannel)
            initPrevNextButton()
        }

        titleView.visibility = View.VISIBLE
    }

    /**
     * Both cast and PIP visible gives padding_210 on the left. Exactly one visible gives
     * padding_thirteen_unit, and neither gives padding_eight_unit. The right padding is always
     * padding_five_unit.
     */
    private fun adjustTitlePosition() {
        val linearLayoutTitle = mainControlLayout.findViewById<LinearLayout>(R.id.linearLayout_title)
        if (castButton.visibility == View.VISIBLE && pipButton.visibility == View.VISIBLE) {
            linearLayoutTitle.setPadding(
                resources.getDimension(R.dimen.padding_210).toInt(),
                0,
                resources.getDimension(R.dimen.padding_five_unit).toInt(),
                0
            )
        } else {
            val paddingResource = if (castButton.visibility == View.VISIBLE) {
                R.dimen.padding_thirteen_unit
            } else {
                if (pipButton.visibility == View.VISIBLE) {
                    R.dimen.padding_thirteen_unit
                } else {
                    R.dimen.padding_eight_unit
                }
            }
            linearLayoutTitle.setPadding(
                resources.getDimension(paddingResource)
                    .toInt(),
                0,
                resources.getDimension(R.dimen.padding_five_unit).toInt(),
                0
            )
        }
    }

    /**
     * The tag starts as the unlock drawable, meaning unlocked. Both the text and the icon call
     * toggleLockPlayer.
     */
    private fun initLockButton() {
        lockText = mainControlLayout.findViewById(R.id.lockTextView)
        lockText.setOnClickListener { toggleLockPlayer() }
        lockButton = mainControlLayout.findViewById(R.id.lockView)
        lockButton.tag = R.drawable.new_player_unlock
        lockButton.setOnClickListener { toggleLockPlayer() }
    }

    private fun initCCButton() {
        // Picks the CC view that belongs to the layout in use. It stays hidden until OPEN_FINISHED
        // reports that subtitles are available.
        ccTextView = if (viewModel.isVod(playContent.itemType)) {
            mainControlLayout.findViewById(R.id.ccView)
        } else {
            mainControlLayout.findViewById(R.id.ccViewChannel)
        }
        ccTextView.visibility = View.GONE
        ccTextView.setOnClickListener {
            // The toast text is chosen after toggling, so it reports the new subtitle state.
            viewModel.toggleCloseCaption()
            val textResource =
                if (viewModel.isSubtitleEnabled()) {
                    R.string.close_caption_on
                } else {
                    R.string.close_caption_off
                }
            Toast.makeText(this, getString(textResource), Toast.LENGTH_SHORT).show()
        }
    }

    private fun initCastButton() {
        castButton = mainControlLayout.findViewById(R.id.castView)
        // Uses the same canCast check that showMediaController reruns whenever the controller is
        // shown or hidden.
        val isVisible = viewModel.canCast(
            playContent.itemType,
            StateManager.getInstance() as StateManagerInterface,
            SetTopBoxManager.getInstance(this) as SetTopBoxInfo
        )
        castButton.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        castButton.setOnClickListener {
            val argument = Bundle()
            // The current position is written into playContent before it is put in the bundle, so
            // the bottom sheet receives where playback is now.
            playContent.bookmarkPosition = viewModel.currentPosition()
            argument.putParcelable("player_parameters", playContent)
            argument.putBoolean("is_small_device", isSmallDevice)
            val bottomSheetDialogFragment = BottomSheetDialogPlayerFragment()
            bottomSheetDialogFragment.arguments = argument
            bottomSheetDialogFragment.show(
                supportFragmentManager,
                bottomSheetDialogFragment.tag
            )
        }
    }

    private fun initCloseButton() {
        closeButton = findViewById(R.id.closePlayer)
        // Hides the controls and asks the view model to stop with reason CloseButton. This handler
        // does not finish the activity directly.
        closeButton.setOnClickListener {
            showMediaController(false)
            viewModel.stopPlayerWithError(false, "CloseButton")
        }
    }

    // Tilts the skip icon away from rest, or back to rest when toDefault is set
    internal fun startRotateAnimation(
        skipDirection: SkipDirection,
        view: ImageView,
        toDefault: Boolean
    ) {
        val defaultToDegree = 0F
        val fromDegree: Float
        val toDegree: Float

        // Forward tilts to +30 degrees and back to -30. With toDefault the animation runs from
        // that tilt back to 0. For example, a forward tap runs 0 to 30 over 400 ms, and fillAfter
        // holds the icon at 30 afterwards.
        if (skipDirection == SkipDirection.SKIP_FORWARD) {
            val clockwiseDegree = 30F
            if (toDefault) {
                fromDegree = clockwiseDegree
                toDegree = defaultToDegree
            } else {
                fromDegree = defaultToDegree
                toDegree = clockwiseDegree
            }
        } else {

            val antiClockwiseDegree = -30F
            if (toDefault) {
                fromDegree = antiClockwiseDegree
                toDegree = defaultToDegree
            } else {
                fromDegree = defaultToDegree
                toDegree = antiClockwiseDegree
            }
        }
        rotateAnimation = RotateAnimation(
            fromDegree,
            toDegree,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        with(rotateAnimation) {
            duration = 400
            fillAfter = true
            interpolator = LinearInterpolator()
        }
        view.startAnimation(rotateAnimation)

        // The listener is attached after startAnimation and still gets the callbacks, because the
        // animation only begins on the view's next drawing pass.
        rotateAnimation.setAnimationListener(
            RotateAnimationListener(
                toDefault,
                this,
                skipDirection,
                view
            )
        )
    }

    private fun initPlaySkipButton() {

        clickNumber = 0
        // togglePlayPause returns true when playback is now running, so the button then shows the
        // pause icon.
        playButton.setOnClickListener {
            playButton.setImageResource(
                when (viewModel.togglePlayPause()) {
                    true -> R.drawable.icon_player_pause_large
                    false -> R.drawable.icon_player_play_large
                }
            )
        }
        backwardButton.setImageResource(R.drawable.new_player_skip_backward)
        backwardButton.setOnClickListener {
            // The tap only counts and starts the tilt. The seek itself is not made in this
            // handler.
            clickNumber += 1
            startRotateAnimation(SkipDirection.SKIP_BACK, backwardButton, false)
        }
        forwardButton.setImageResource(R.drawable.new_player_skip_forward)
        forwardButton.visibility = View.VISIBLE
        forwardButton.setOnClickListener {
            clickNumber += 1
            startRotateAnimation(SkipDirection.SKIP_FORWARD, forwardButton, false)
        }
    }



    private fun setMainControlLayoutAction() {
        // showMediaController is asked to show when the reference control is hidden and to hide
        // when it is shown. When locked the reference is the lock button, otherwise the close
        // button. Visibility is checked again after the call, so the hide timer restarts only when
        // the controller ended up visible.
        mainControlLayout.setOnClickListener {
            // Toggle the controller: show it when hidden, hide it when shown
            if (playerLocked()) {
                showMediaController(lockButton.visibility == View.GONE)
                if (lockButton.visibility == View.VISIBLE) {
                    viewModel.setControllerTimer()
                }
            } else {
                showMediaController(closeButton.visibility == View.GONE)
                if (closeButton.visibility == View.VISIBLE) {
                    viewModel.setControllerTimer()
                }
            }
        }
    }

    private fun showSwitchLoadingView() {
        loadingLayout.visibility = View.VISIBLE
        loadingText.text = getString(R.string.label_loading)
    }

    /**
     * releaseConcurrency reads playContent and the concurrency fields as they are at the moment of
     * the call.
     */
    private fun stopVoPlayerAndReleaseConcurrency (destroyPlayer: Boolean) {
        viewModel.stopVoPlayer (destroyPlayer)
        releaseConcurrency()
    }

    private fun onPreviousChannelSelected () {
        val channelEntity = viewModel.fetchPreviousChannel(playContent.id)
        // A null result, or the same channel id coming back, means there is nowhere else to go, so
        // loading is hidden and a toast shown.
        if (channelEntity == null || playContent.id == channelEntity.channelId) {
            onBufferingUpdate(View.GONE)
            Toast.makeText(
                this,
                "Previous channel is not subscribed.",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            playContent = viewModel.getUpdatePlayContent(channelEntity)
            // Skip channels that have no stream URL
            if (playContent.url.isEmpty()) {
                onPreviousChannelSelected()
            } else {
                stopVoPlayerAndReleaseConcurrency(false)
                parentalCheck (ParentalCheckFrom.ChannelOrPipSwitch)
            }
        }
    }

    private fun onNextChannelSelected () {
        val channelEntity = viewModel.fetchNextChannel(playContent.id)
        if (channelEntity == null || playContent.id == channelEntity.channelId) {
            onBufferingUpdate(View.GONE)
            Toast.makeText(
                this,
                "Next channel is not subscribed.",
                Toast.LENGTH_SHORT
            ).show()
        }else {
            playContent = viewModel.getUpdatePlayContent(channelEntity)
            // Skip channels that have no stream URL
            if (playContent.url.isEmpty()) {
                onNextChannelSelected()
            } else {
                stopVoPlayerAndReleaseConcurrency(false)
                parentalCheck (ParentalCheckFrom.ChannelOrPipSwitch)
            }
        }
    }

    private fun initPrevNextButton() {
        playButton.visibility = View.GONE
        // Phones get previous/next channel buttons. Tablets reuse the backward button to open the
        // side channel changer and hide the forward button.
        if (isSmallDevice) {
            backwardButton.setImageResource(R.drawable.new_player_previour)
            backwardButton.setOnClickListener {
                showSwitchLoadingView()
                onPreviousChannelSelected()
            }
            forwardButton.setImageResource(R.drawable.new_player_next)
            forwardButton.setOnClickListener {
                showSwitchLoadingView()
                onNextChannelSelected()
            }
        } else {
            backwardButton.setImageResource(R.drawable.new_player_next)
            backwardButton.setOnClickListener { show2ftChannelChanger() }
            forwardButton.visibility = View.GONE
        }
    }

    /**
     * Converts a seek-bar position into played and left times through the view model, passing the
     * bar's max so the view model can scale the value.
     */
    private fun onProgressChangedImpl(progress: Int): ProgressData =
        viewModel.onProgressBarSeek(progress.toLong(), progressBar.max.toLong())

    private fun initProgressBar() {
        progressPlayedText = mainControlLayout.findViewById(R.id.playedTimeView)
        progressLeftText = mainControlLayout.findViewById(R.id.leftTimeView)
        progressBar = mainControlLayout.findViewById(R.id.playerSeekBar)
        thumbnailImage = mainControlLayout.findViewById(R.id.thumbnail)
        thumbnailLayout = mainControlLayout.findViewById(R.id.thumbnailLayout)
        progressTextView = mainControlLayout.findViewById(R.id.progressText) as TextView

        progressBar.progress = 0
        progressBar.secondaryProgress = 0
        progressBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // The seek is applied only when the drag ends, as progress relative to max. The
                // thumbnail hides and the controller hide timer restarts.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    viewModel.setControllerTimer()
                    thumbnailLayout.visibility = View.GONE
                    viewModel.setPlayerProgress(seekBar.progress.toLong(), seekBar.max.toLong())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                // Only user drags show a preview, and only when thumbnails are ready and one
                // exists for that position. Updates from observeProgressUpdate arrive with
                // fromUser false and are ignored here.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        if (viewModel.isThumbnailReady()) {
                            val thumbnailByteArray =
                                    viewModel.getThumbnail(progress.toLong(), seekBar.max.toLong())
                            if (thumbnailByteArray != null) {
                                thumbnailLayout.visibility = View.VISIBLE
                                val progressData = onProgressChangedImpl(progress)
                                progressTextView.text = progressData.playedTime
                                setThumbnailPosition(getProgressPosition())
                                thumbnailImage.setImageBitmap(
                                    BitmapFactory.decodeByteArray(
                                        thumbnailByteArray,
                                        0,
                                        thumbnailByteArray.size
                                    )
                                )
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Maps progress to an x offset inside the padded track. Example: a 1000 px bar with 20 px
     * padding on each side has a 960 px track, so progress 250 of max 1000 gives 20 + 250*960/1000
     * = 260.
     */
    private fun getProgressPosition(): Int {
        val progressBarWidth = progressBar.width - progressBar.paddingLeft - progressBar.paddingRight

        return (progressBar.paddingLeft + (progressBar.progress * progressBarWidth) / progressBar.max)
    }



    private fun setThumbnailPosition(position: Int) {
        // Requires thumbnailLayout to sit in a ConstraintLayout. Its left margin is set to the
        // offset from getProgressPosition so the preview follows the thumb.
        val constraintParams = thumbnailLayout.layoutParams as ConstraintLayout.LayoutParams
        constraintParams!!.leftMargin = position
        thumbnailLayout.layoutParams = constraintParams
    }

    private fun initEpsButtons() {
        allEpsTextView = mainControlLayout.findViewById(R.id.allEpsView)
        nextEpTextView = mainControlLayout.findViewById(R.id.nextEpView)
        skipToNextButton = mainControlLayout.findViewById(R.id.nextEpButton)


        // Only content with seasons gets episode controls. Otherwise both the episode buttons are
        // hidden and no skip events are observed.
        if ( playContent.seasonList.isNotEmpty() ) {
            allEpsTextView.visibility =View.VISIBLE

            // Add/Show all episodes selector UI
            allEpsTextView.setOnClickListener {
                val selectedSeason = viewModel.getSeason(playContent.id,  playContent.seasonList)
                addEpisodeSelectorUI(selectedSeason)
            }

            if (playContent.itemSubtype == ContentSubType.Episode || playContent.itemSubtype == ContentSubType.CatchUpProgram) {
                nextEpTextView.visibility = View.VISIBLE

                val nextEp = viewModel.getNextEpisodePlayContent(playContent.id, playContent.rating, playContent.seasonList)
                // Alpha 0.3 marks that there is no next episode. Elsewhere, alpha exactly 1.0 is
                // read as the flag that a next episode exists, both when showing the skip button
                // and when starting timers.
                val buttonAlpha = if (nextEp == null) 0.3f else 1.0f
                nextEpTextView.alpha = buttonAlpha

                nextEpTextView.setOnClickListener {
                    // Looked up again at click time, because playContent may have changed since
                    // the button was set up.
                    val nextEpisodeClick =
                        viewModel.getNextEpisodePlayContent(playContent.id, playContent.rating, playContent.seasonList)
                    nextEpClickEvent(nextEpisodeClick)
                }
            }

            skipToNextButton.visibility = View.GONE

            // Recap and Intro set the title and bind their action. NextEpisode binds a switch to
            // that episode. The cancel variants hide the button and clear its listener, and
            // cancelling a recap also asks the view model to set up the intro button next.
            viewModel.observeSkipButtonEvent().observe(this) { skipAction ->
                if (skipAction is SkipType.Recap) {
                    setSkipTitle(skipAction.skipTitle)
                    setSkipEvent(skipAction.skipAction)
                    return@observe
                }
                if (skipAction is SkipType.NextEpisode) {
                    setSkipTitle(skipAction.skipTitle)
                    setNextEpClickEvent(skipAction.nextEpisode)
                    return@observe
                }
                if (skipAction is SkipType.Intro) {
                    setSkipTitle(skipAction.skipTitle)
                    setSkipEvent(skipAction.skipAction)
                    return@observe
                }
                if (skipAction == SkipType.CancelRecap) {
                    resetSkipButtonState()
                    viewModel.setShowingIntroButton(playContent)
                    return@observe
                }
                if (skipAction == SkipType.CancelIntro) {
                    resetSkipButtonState()
                    return@observe
                }
                if(skipAction == SkipType.CancelShowingIntro) {
                    resetSkipButtonState()
                    return@observe
                }

            }
        } else {
            allEpsTextView.visibility = View.GONE
            nextEpTextView.visibility = View.GONE
        }
    }

    private fun initOfflinePlayBackToast(view: View) {
        // An indefinite snackbar with a transparent background, carrying the custom view at index
        // 0. The collector started below replaces that view and shows or dismisses the snackbar as
        // shownSnackBar changes.
        val snackBar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE)
        val customSnackBar = layoutInflater.inflate(R.layout.custom_snack_bar_layout, null)

        // Remove the default background
        snackBar.getView().setBackgroundColor(Color.TRANSPARENT)

        // Add your custom view to the SnackBar layout
        val snackBarLayout = snackBar.getView() as Snackbar.SnackbarLayout
        // 55 px of bottom padding on the snackbar layout.
        snackBarLayout.setPadding(0, 0, 0, 55)
        snackBarLayout.addView(customSnackBar, 0)
        // Tracks whether the snackbar is currently shown, so repeated true values do not call show
        // again.
        val enable = mutableStateOf(false)

        // collect suspends for as long as the lifecycle scope lives, so this coroutine keeps
        // listening until the activity is destroyed.
        lifecycleScope.launch {
            shownSnackBar.collect(
                ShownSnackBarCollector(
                    snackBarLayout,
                    this@PlayerActivity,
                    snackBar,
                    enable
                )
            )
        }
    }

    private fun resetSkipButtonState() {
        hideSkipButton()
        // Clearing the listener stops a hidden button from running a stale skip action.
        skipToNextButton.setOnClickListener(null)
    }

    private fun setSkipTitle(title: String) {
        skipToNextButton.text = title
    }


    private fun setNextEpClickEvent(nextEp: PlayContent) {
        // The button is shown only for VOD content, and only when the next-episode control is
        // visible and fully opaque. The click handler is bound in every case.
        if (viewModel.isVod(playContent.itemType)) {
            if (nextEpTextView.visibility == View.VISIBLE) {
                if (nextEpTextView.alpha == 1f) {
                    skipToNextButton.isVisible = true
                }
            }
        }
        skipToNextButton.setOnClickListener {
            playEpisodeSwitch(nextEp)
            skipToNextButton.isVisible = false
        }

    }

    private fun setSkipEvent(skipAction: () -> Unit ) {
        // Shown only for VOD content. After the action runs the button hides itself, leaving the
        // listener in place until the next skip event replaces it.
        if (viewModel.isVod(playContent.itemType)) {
            skipToNextButton.isVisible = true
        }
        skipToNextButton.setOnClickListener {
            skipAction()
            hideSkipButton()
        }

    }
    private fun nextEpClickEvent(nextEp: PlayContent?) {
        if (nextEp != null) {
            playEpisodeSwitch(nextEp)
        }
    }




    /**
     * playEpisodeSwitch() will be called when the next episode is tapped or when one of the episode in the list is tapped
     * @param newEp the new episode to be loaded
     */
    private fun playEpisodeSwitch(newEp: PlayContent) {
        //  Stop the video, load and play the new one
        showSwitchLoadingView()
        // playContent is replaced first because the title lookup, the concurrency release and
        // restart, and the next-episode check all read it.
        playContent = newEp

        // Update the title with new episode and season number
        val season = viewModel.getSeason(playContent.id, playContent.seasonList)
        // Assumes the new episode is in its season's episode list, since the returned position is
        // used directly as an index.
        val episode =
            season.episodeList[viewModel.getEpisodePosition(playContent.id, season.episodeList)]
        titleView.text =
            "${String.format(getString(R.string.label_s_and_e), season.seasonNumber, episode.episodeNumber)} ${playContent.title}"


        stopVoPlayerAndReleaseConcurrency(false)
        // The icon is set to pause ahead of time because the new episode starts playing once it is
        // loaded.
        playButton.setImageResource(R.drawable.icon_player_pause_large)

        beginPlayerWithConcurrency()

        // The next-episode control is updated for the new episode: 0.3 alpha when it is the last
        // one, 1.0 otherwise.
        val nextEpisode = viewModel.getNextEpisodePlayContent(
            playContent.id,
            playContent.rating,
            playContent.seasonList
        )
        if (nextEpisode == null) {
            nextEpTextView.alpha = 0.3f
        } else {
            nextEpTextView.alpha = 1f
        }
    }

    fun selectEpisode(episode: Episode) {
        removeEpisodeSelectorUI()

        //  Update the bookmark first
        viewModel.updateEpisodeBookmark(playContent.seasonList)

        // Picking the episode already loaded resumes it if paused and keeps it playing otherwise.
        // Any other episode is loaded as Shows/Episode, carrying over the current rating and
        // season list.
        if (playContent.id == episode.id) {
            if (!viewModel.isPlaying) {
                val playing =
                    viewModel.togglePlayPause()

                // resume the current episode
                playButton.setImageResource(
                    if (playing) {
                        R.drawable.icon_player_pause_large
                    } else {
                        R.drawable.icon_player_play_large
                    }
                )
            }

        } else {
            playEpisodeSwitch(
                PlayContent(
                    episode.id,
                    null,
                    episode.title,
                    episode.url,
                    episode.bookmark,
                    //  Always set to Shows and Episode
                    ContentType.Shows,
                    ContentSubType.Episode,
                    false,
                    playContent.rating,
                    playContent.seasonList,
                    episode.thumbnailURL,
                    episode.introEnd,
                    episode.recapEnd,
                    episode.closingCreditsStart,
                    episode.openingCreditsEnd
                )
            )

        }
    }

    fun selectSeason(season: Season) {
        // Swaps the season picker for the episode picker of the chosen season.
        removeSeasonSelectorUI()
        addEpisodeSelectorUI(season)

    }


    private fun addEpisodeSelectorUI(selectedSeason: Season) {
        // The controller is hidden first. Showing it again is refused while selectorLayout has
        // children, so the picker stays uncovered.
        showMediaController(false)

        bringViewToFront(selectorLayout)

        selectorLayout.removeAllViews()
        selectorLayout.visibility = View.VISIBLE

        val v =
            layoutInflater.inflate(R.layout.layout_player_episode_selector, null, false)
        selectorLayout.addView(v)

        selectorLayout.findViewById<TextViewFetchTv>(R.id.selectedSeason).text =
            String.format(getString(R.string.label_season), selectedSeason.seasonNumber)


        selectorLayout.findViewById<TextViewFetchTv>(R.id.selectedSeason)
            .setOnClickListener {
                removeEpisodeSelectorUI()
                addSeasonSelectorUI()
            }


        selectorLayout.findViewById<ImageView>(R.id.closeEpisodeSelector).setOnClickListener {
            removeEpisodeSelectorUI()
            showMediaController(true)
        }


        val episodeRecyclerView =
            selectorLayout.findViewById<SlowScrollingRecyclerView>(R.id.episodeRecyclerView)

        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        episodeRecyclerView.layoutManager = layoutManager

        val selectedEpIndex =
            viewModel.getEpisodePosition(playContent.id, selectedSeason.episodeList)
        // Gets the current episode's index, or -1 when it is not in this season, along with the
        // seek bar's current progress.
        val adapter = PlayerEpisodeSelectorAdapter(
            this,
            selectedSeason.episodeList,
            selectedEpIndex,
            progressBar.progress
        )

        episodeRecyclerView.adapter = adapter

        // The scroll is posted so it runs after the RecyclerView has laid out. An index of -1
        // means the current episode is not in this season, so the list stays at its start. The 60
        // px offset keeps the selected card inset from the start edge.
        if (selectedEpIndex > -1) {
            episodeRecyclerView.post {
                layoutManager.scrollToPositionWithOffset(
                    selectedEpIndex,
                    60
                )
            }
        }
    }

    private fun removeEpisodeSelectorUI() {
        selectorLayout.removeAllViews()
        selectorLayout.visibility = View.GONE
    }

    /**
     * Adds to selectorLayout without clearing it. Both callers remove the episode picker first, so
     * the season picker is the only child.
     */
    private fun addSeasonSelectorUI() {
        selectorLayout.visibility = View.VISIBLE
        val v =
            layoutInflater.inflate(R.layout.layout_player_season_selector, null, false)
        selectorLayout.addView(v)

        selectorLayout.findViewById<ImageView>(R.id.closeSeasonSelector).setOnClickListener {
            removeSeasonSelectorUI()
            showMediaController(true)
        }

        val curSeason = viewModel.getSeason(playContent.id, playContent.seasonList)

        selectorLayout.findViewById<TextViewFetchTv>(R.id.episodes).setOnClickListener {
            removeSeasonSelectorUI()
            addEpisodeSelectorUI(curSeason)
        }

        val seasonRecyclerView =
            selectorLayout.findViewById<SlowScrollingRecyclerView>(R.id.seasonRecyclerView)

        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        seasonRecyclerView.layoutManager = layoutManager

        val seasonAdapter =
            PlayerSeasonSelectorAdapter(this, playContent.seasonList, curSeason)
        seasonRecyclerView.adapter = seasonAdapter
        // Scrolls to the current season, posted until after layout, with the same 60 px inset as
        // the episode picker.
        seasonRecyclerView.post {
            layoutManager.scrollToPositionWithOffset(
                playContent.seasonList.indexOf(curSeason),
                60
            )
        }

    }

    private fun removeSeasonSelectorUI() {
        selectorLayout.removeAllViews()
        selectorLayout.visibility = View.GONE
    }


    /**
     * Locked means the tag holds the lock drawable id. initLockButton sets the tag to the unlock
     * id at setup.
     */
    private fun playerLocked(): Boolean {
        return lockButton.tag == R.drawable.new_player_lock
    }

    private fun toggleLockPlayer() {
        // The image and text are chosen from the old state before the tag is written. Locking
        // shows the lock text and then hides everything except the lock controls, because
        // ignoreLock leaves them alone. Unlocking hides the text and shows the full controller.
        val image = if (playerLocked()) {
            R.drawable.new_player_unlock
        } else {
            R.drawable.new_player_lock
        }

        lockText.visibility = if (playerLocked()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        lockButton.tag = image
        lockButton.setImageResource(image)
        if (playerLocked()) {
            showMediaController(false, true)

        } else {
            showMediaController(true)
        }

        // Reset the timer which shows and hide the media controller
        viewModel.setControllerTimer()
    }

    //------------------------------------------------------------------------------------
    //  Activity lifecycle methods
    //------------------------------------------------------------------------------------

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Called when the user leaves with Home or a similar action, so playback carries on in a
        // PIP window where supported.
        if (viewModel.isPIPSupported()) {
            enterPipMode()
        }

    }


    private fun enterPipMode() {
        // Does nothing unless playing. The window uses a 250:150, or 5:3, aspect ratio, and the
        // state becomes INPROGRESS before the analytics event is sent.
        if (viewModel.isPlaying) {
            showMediaController(false)
            val aspectRatio = Rational(250, 150)
            // Should use setActions() to define more action (rewind, fast forward etc)
            val pipParams = PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build()
            enterPictureInPictureMode(pipParams)
            pipState = PIPState.INPROGRESS
            viewModel.setPIPState(pipState)
            viewModel.generatePipSplunkEvent(AnalyticsEvent.Pip, "PipStarted")
        }
    }




    /**
     * Handles entering and leaving PIP mode
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Entering PIP hides the controls from the small window. Leaving it restores the
        // full-screen overlay and marks PIP COMPLETED, and the view model is updated in both
        // cases.
        if (isInPictureInPictureMode) {
            showMediaController(show = false)
            pipState = PIPState.INPROGRESS
        } else {
            workaroundToFullScreen()
            pipState = PIPState.COMPLETED
        }
        viewModel.setPIPState(pipState)
    }

    /**
     * Restore fullscreen rendering when exiting PIP mode
     */
    private fun workaroundToFullScreen() {
        // workaround to shift from PIP mode to Full screen
        showMediaController(show = true)
        // The no-argument Handler posts on the current thread's looper. The controller is shown at
        // once and hidden again 200 ms later.
        Handler().postDelayed({ showMediaController(show = false) }, 200)
    }

    /**
     * Initialise player
     */
    private fun initPlayer() {
        // Init player
        viewModel.setVcasUrl()
        // The VCAS URL is set before the media player is prepared.
        viewModel.prepareMediaPlayer(true)

        enableFullScreenDisplay(window)

        //Detect the device width/height
        val displayMetrics = resources.displayMetrics
        deviceWidth = displayMetrics.widthPixels
        deviceHeight = displayMetrics.heightPixels

        // A secure surface keeps the video content out of screenshots and away from non-secure
        // displays.
        displaySurface.setSecure(true)

        val displayHolder = displaySurface.holder
        // Registering the activity here is what later triggers surfaceCreated and surfaceChanged,
        // and so the actual start of playback.
        displayHolder.addCallback(this)
        displayHolder.setFormat(PixelFormat.RGBA_8888)
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        // This runs again whenever the surface is recreated, which sends playback back through the
        // concurrency check.
        beginPlayerWithConcurrency()
    }

    /**
     * Concurrency check based on playable
     */
    private fun beginPlayerWithConcurrency() {
        // A virtual channel that is already the now-showing channel plays without a new check. The
        // listed types validate concurrency first. Any other type, such as Undefined, plays
        // directly.
        when (playContent.itemType) {
            // Check concurrency immediately only if the channel is not the one which we are watching
            ContentType.VirtualChannel -> {
                if (viewModel.isNowShowingChannel(playContent.id)) {
                    beginPlayer()
                } else {
                    validateConcurrency(null).observe(this, Observer {
                        processConcurrencyResponse(it)
                    })
                }
            }
            ContentType.Channel, ContentType.Program, ContentType.StartOver, ContentType.Shows, ContentType.Movies, ContentType.Recorded -> {
                validateConcurrency(null).observe(this, Observer {
                    processConcurrencyResponse(it)
                })
            }
            else -> {
                beginPlayer()
            }
        }
    }

    /**
     * Concurrency response processing
     */
    internal fun processConcurrencyResponse(response: EnableResponse?) {
        // A response with no meta error counts as valid. Shows and Movies may still need their
        // entitlement activated before playing, and other types play at once. A null response ends
        // with a generic error dialog, and any other error goes to showConcurrencyErrorMsg.
        when {
            response != null && response.meta?.error == null -> {
                // Concurrency is valid, continue showing stream
                when (playContent.itemType) {
                    // check if entitlement needs to be activated
                    ContentType.Shows, ContentType.Movies -> {
                        if (viewModel.needActivate(playContent.id)) {
                            activateEntitlement()
                        } else
                            beginPlayer()
                    }
                    else -> beginPlayer()
                }

            }
            response == null -> {
                val message = getString(R.string.label_oops_something_went_wrong)
                val title = getString(R.string.label_error)
                showConcurrencyFailDialogAndExit(title, message)
            }
            else -> // Concurrency is exceeded, show error.
                showConcurrencyErrorMsg(response)
        }
    }

    /**
     * Make activate call to mark entitlement valid
     */
    private fun activateEntitlement() {
        viewModel.activateEntitlement(playContent.id).observe(this, Observer<ActivateResponse?> {
            // Only a response without an error starts playback; an error or null response leaves
            // the player unstarted.
            if (it != null && it.meta?.error == null) // on success
                beginPlayer()
        })
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Forwards size and format changes of the surface to the view model; the new dimensions
        // are not passed along.
        viewModel.surfaceChanged()
    }

    /**
     * Set media info and begin playing
     */
    private fun beginPlayer() {
        // The view model receives the content details before play starts.
        viewModel.setContentInfo(
            playContent.id,
            playContent.programId,
            playContent.itemType,
            playContent.itemSubtype,
            playContent.title,
            playContent.rating
        )
        viewModel.play(
            playContent.url,
            displaySurface,
            playContent.thumbnailURL
        )

        // Set current program data for HLS channels which are not in datamodel
        if (!viewModel.isVod(playContent.itemType)) // Call for all non-VOD content
            // Non-VOD content also loads the current program so the title can show program name
            // and time.
            fetchChannelPlayingProgram(playContent.id, playContent.programId, false)
    }

    /**
     * Gets the current playing program information for a particular channel
     */
    private fun fetchChannelPlayingProgram(
        channelId: String,
        programId: String?,
        fromNextProgramUpdate: Boolean
    ) {
        // A virtual channel that already has a current program is used as is. Otherwise a
        // one-channel list is sent to the API and the first returned channel is used. A null
        // channel or a null API result changes nothing.
        val channel: ChannelEntity? =
            viewModel.getChannelWithCurrentProgram(channelId, programId)

        if (channel != null) {
            if (channel.isVirtualChannel && channel.currentProgram != null)
                updateCurrentProgram(channel, fromNextProgramUpdate)
            else {
                // set current program data for channels which are not in virtual channels
                val filteredChannelList: MutableList<ChannelEntity> = mutableListOf()
                filteredChannelList.add(channel)

                viewModel.getCurrentProgramsFromApi(filteredChannelList)
                    .observe(this, Observer { epgParser ->
                        if (epgParser != null) {
                            val channels = viewModel.setHlsChannelsCurrentPlayingProgram(
                                filteredChannelList,
                                epgParser
                            )
                            updateCurrentProgram(channels[0], fromNextProgramUpdate)
                        }
                    })
            }
        }
    }

    /**
     * Show description of current program
     */
    private fun updateCurrentProgram(channel: ChannelEntity, fromNextProgramUpdate: Boolean) {
        setProgramTitleAndTimer(channel)
        // call parental control check if there is a program switch and next program is obtained
        if (fromNextProgramUpdate) {
            // On a program boundary, playContent is rebuilt with the new program id, catch-up flag
            // and rating while keeping the same stream. The ProgramSwitch check then either stores
            // the rating or prompts for a PIN.
            playContent = PlayContent(
                id = playContent.id,
                programId = channel.currentProgram.epgProgramId,
                title = playContent.title,
                url = playContent.url,
                timeInMills = 0,
                itemType = playContent.itemType,
                itemSubtype = playContent.itemSubtype,
                hasCatchup = channel.currentProgram.hasCatchup(),
                rating = channel.currentProgram.rating,
                seasonList = playContent.seasonList
            )

            parentalCheck(ParentalCheckFrom.ProgramSwitch)
        }
    }

    /**
     * Set title and schedule next program timer
     */
    private fun setProgramTitleAndTimer(channel: ChannelEntity) {
        // Without a program only the channel name is shown. With one, the title shows name,
        // program and times. The next-program timer is set to the program end minus the current
        // server time, so a program ending five minutes from now schedules the timer five minutes
        // out.
        if (channel.currentProgram == null)
            titleView.text = channel.channelName
        else {

            titleView.text = (channel.channelName + "\n" +
                    channel.currentProgram.currentProgramName + "\n" +
                    channel.currentProgram.programDurationInFromToFormat)

            // Start scheduler to get next program data
            viewModel.setNextProgramTimer(
                channel.currentProgram.currentProgramEndTime -
                        Functionality.currentTimeAccordingToServer()
            )
        }
    }

    /**
     * Show 2ft channel changer
     */
    private fun show2ftChannelChanger() {

        // Only on tablets playing a channel or virtual channel, and only when the changer is not
        // already open. The backward button that opened it hides until hide2ftChannelChanger
        // restores it.
        if (is2ftChannelPlay() && !is2ftChannelChangerShown()) {

            leftChannelViewHolder.visibility = View.VISIBLE
            sideView = addChannelViewAndSlideIn()

            if (sideView != null) {
                val listView = sideView!!.getListView()
                val programListProgressBar: CircularProgressView =
                    sideView!!.getProgressBar()

                // Fetch programs for channel changer
                fetchProgramsForChannelChanger(listView, programListProgressBar)

                backwardButton.visibility = View.GONE

                // Set scroll listener for channel changer listview
                setChannelChangerOnScrollEventListener(sideView!!.getListView())
            }
        }
    }

    private fun is2ftChannelChangerShown(): Boolean {
        return leftChannelViewHolder.childCount > 0
    }

    /**
     * Hide 2ft channel changer
     */
    private fun hide2ftChannelChanger() {
        // Views are removed first, then the holder slides left by its own width over 300 ms.
        // addChannelViewAndSlideIn later slides it back to 0.
        if (is2ftChannelChangerShown()) {
            leftChannelViewHolder.removeAllViews()
            val channelChangingMenuSlideOutAnim =
                leftChannelViewHolder.animate().setDuration(300)
            channelChangingMenuSlideOutAnim.translationX(-leftChannelViewHolder.measuredWidth.toFloat())

            backwardButton.visibility = View.VISIBLE
        }
    }



    private fun fetchProgramsForChannelChanger(listView: ListView, progress: CircularProgressView) {
        // The initial state is showing loading spinner
        listView.visibility = View.GONE
        progress.visibility = View.VISIBLE

        /**
         * Initially load AVC channels with their current program.
         */
        channelList.clear()
        val dbChannels = viewModel.avcChannelsWithCurrentProgram
        if (dbChannels != null) {
            channelList.addAll(dbChannels)
        }

        val hlsChannels = viewModel.getVisibleHlsChannels()

        /**
         * Load current programs for the HLS channels from the API.
         */
        viewModel.getCurrentProgramsFromApi(hlsChannels).observe(this, Observer<EPGParser> {
            it?.let {
                val hlsChannelList = viewModel.setHlsChannelsCurrentPlayingProgram(hlsChannels, it)
                channelList.addAll(hlsChannelList)

                /**
                 * Then, sort the channels.
                 */
                val sortedChannels = channelList.sortedBy { channel -> channel.titleItem.channelNumber }
                // Sorted by channel number once the HLS programs arrive; AVC and HLS channels are
                // mixed in the result.
                showChannelChangerListView(listView, progress, sortedChannels)
            }
        })
    }

    /**
     * Show channel changer with the list of channels and their current programs.
     */
    private fun showChannelChangerListView(listView: ListView, progress: View, channelList: List<ChannelEntity>) {
        // Nothing is shown unless the current channel is found. The adapter gets the current
        // program so it can mark what is playing, and the UI work is posted to the main looper.
        val channel = viewModel.getChannelWithCurrentProgram(playContent.id, playContent.programId)
        channel?.let {
            val currentProgram = it.currentProgram
            val adapter = PlayerChannelChangerListAdapter(this, channelList, currentProgram, ChannelsManager.getInstance())
            // Make sure it is on the main UIthread
            Handler(Looper.getMainLooper()).post(Runnable {
                listView.visibility = View.VISIBLE
                progress.visibility = View.GONE
                listView.adapter = adapter

                // Unentitled channels show a toast, and channels with an empty URL are ignored.
                // Otherwise the changer closes, loading shows and the device vibrates. A virtual
                // channel without a program has it filled in, and playback restarts through
                // beginPlayerWithConcurrency.
                listView.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, i, l ->

                    val selectedChannel = channelList[i]

                    // Unentitled channels cannot be played
                    val isEntitled = selectedChannel.isEntitled
                    if (!isEntitled) {
                        Toast.makeText(this, "Selected channel is not subscribed.", Toast.LENGTH_SHORT).show()
                        return@OnItemClickListener
                    }

                    // Skip channels without a playable URL
                    if (viewModel.getUpdatePlayContent(channelList[i]).url.isEmpty())
                        return@OnItemClickListener

                    hide2ftChannelChanger()
                    showSwitchLoadingView()

                    // Set vibration
                    viewModel.setVibration(PreferenceManager.getInstance(applicationContext),
                        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

                    // Fetch program for AVC or update content
                    if (selectedChannel.titleItem.contentType == ContentType.VirtualChannel) {
                        if (selectedChannel.currentProgram == null) {
                            viewModel.getChannelWithCurrentProgram(selectedChannel.channelId)?.let {
                                selectedChannel.currentProgram = it.currentProgram
                            }
                        }
                    }
                    playContent = viewModel.getUpdatePlayContent(selectedChannel)
                    playContent.let {
                        sendMobileInplayerChannelChangerSplunkEvent(it.id)
                        stopVoPlayerAndReleaseConcurrency(false)
                        beginPlayerWithConcurrency()
                    }

                })

                adapter.notifyDataSetChanged()

                // Set focus on current channel
                val channel = viewModel.getChannelWithCurrentProgram(playContent.id, playContent.programId)
                // Selects the current channel's row. indexOf depends on ChannelEntity equality and
                // gives -1 when no row matches.
                listView.setSelection(channelList.indexOf(channel))
            })
        }
    }

    private fun setChannelChangerOnScrollEventListener(listView: ListView) {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Restarts the controller hide timer when scrolling stops, so the changer stays
                // open while the user browses.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    viewModel.setControllerTimer()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    /**
     * Create the channel view and animate it in at the same time.
     */
    private fun addChannelViewAndSlideIn() : SideView {

        val sideView = SideView(this)

        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The listener removes itself after the first layout, so the slide-in to translationX 0
        // runs once per added panel.
        leftChannelViewHolder.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    leftChannelViewHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                    leftChannelViewHolder.animate().setDuration(300).translationX(0f)
                }
            })
        leftChannelViewHolder.addView(sideView, layoutParams)

        return sideView
    }

    private fun onBufferingUpdate(visibility: Int) {

        // The same loading layout serves buffering, so the text is switched to the buffering
        // label.
        loadingLayout.visibility = visibility
        loadingText.text = getString(R.string.label_buffering)

        if (viewModel.isVod(playContent.itemType))
            // The VOD play button is hidden while buffering and shown when buffering ends.
            playButton.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE

        if (visibility == View.GONE) {
            // Set timer for live start-over
            if (viewModel.isLiveStartOver(ChannelsManager.getInstance(), playContent)) {
                viewModel.setLiveStartOverTimer()
            }

            // Delay to bring all views to front
            val handler = Handler()
            // After 500 ms the overlays are brought to the front in this order, so the fragment
            // container, brought last, ends up above the selector and the controller.
            handler.postDelayed({
                this@PlayerActivity.runOnUiThread {
                    bringViewToFront(mainControlLayout)
                    bringViewToFront(selectorLayout)
                    bringViewToFront(fragmentContainerView)
                }
            }, 500)
        }
    }

    private fun bringViewToFront(view: View) {
        view.bringToFront()
        view.invalidate()
    }

    private fun observePlayerAction() {

        viewModel.playerActionLiveData.observe(this) { action ->

            when (action) {

                PlayerActivityViewModel.PlayerAction.OPEN_FINISHED -> {

                    // Channels keep their bookmark. Other types read it from the database, and 99
                    // percent or more watched resets it to 0, so a title at 99.5 percent starts
                    // again from the beginning.
                    if (playContent.itemType != ContentType.Channel)
                        playContent.bookmarkPosition = viewModel.getBookmarkFromDb(playContent.id)

                    // Reset bookmark position if finished
                    if (viewModel.getPercentWatched() >= 99.0) {
                        playContent.bookmarkPosition = 0
                    }

                    viewModel.setPosition(playContent.bookmarkPosition)

                    this@PlayerActivity.runOnUiThread {
                        // CC becomes visible only now, because subtitle availability is known only
                        // after the media has opened.
                        ccTextView.visibility = if (viewModel.isSubtitleAvailable()) View.VISIBLE else View.GONE
                    }
                }

                PlayerActivityViewModel.PlayerAction.SHOW_BUFFERING -> onBufferingUpdate(View.VISIBLE)

                PlayerActivityViewModel.PlayerAction.HIDE_BUFFERING -> onBufferingUpdate(View.GONE)

                // The view model asked for teardown, so the activity finishes and releases its
                // concurrency slot.
                PlayerActivityViewModel.PlayerAction.DESTROY -> cleanUpAndFinish(true)

                PlayerActivityViewModel.PlayerAction.HIDE_DOLBYLOGO -> showDolbyLogo(false)

                PlayerActivityViewModel.PlayerAction.SHOW_DOLBYLOGO -> showDolbyLogo(true)

                PlayerActivityViewModel.PlayerAction.AVC_PROGRAM_FINISHED -> findNextAVCProgramAndPlay()

                else -> {}
            }
        }

    }



    private fun findNextAVCProgramAndPlay() {
        // A next AVC program is played through the channel/PIP switch path. A missing program id,
        // or no next program, finishes the activity and releases concurrency.
        playContent.programId?.let {
            viewModel.findNextAVCProgram(
                playContent.id,
                it,
                playContent.title
            )?.let { newContent ->
                playContent = newContent
                stopVoPlayerAndReleaseConcurrency(false)
                parentalCheck(ParentalCheckFrom.ChannelOrPipSwitch)
                return
            }
            cleanUpAndFinish(releaseConcurrency = true)
            return
        }
        cleanUpAndFinish(releaseConcurrency = true)
    }

    private fun showDolbyLogo(show: Boolean) {
        // The controller is hidden whether the logo is being shown or hidden.
        showMediaController(show = false)
        val imageView = findViewById<ImageView>(R.id.dolby_image)
        imageView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showMediaController(show: Boolean, ignoreLock: Boolean = false) {
        // The controller container itself stays visible. Showing and hiding change its children
        // and its background.
        layoutPlayController.visibility = View.VISIBLE
        val visibility: Int = if (show) View.VISIBLE else View.GONE

        // Showing is refused while the selector overlay has views or a fragment is present. Hiding
        // always goes ahead.
        if (show && (selectorLayout.childCount > 0
                || supportFragmentManager.findFragmentById(R.id.fragment_container_view) != null)
        ) {
            // return if channel changer or player info is visible
            return
        }

        if (show) {
            bringViewToFront(mainControlLayout)
        }

        // Unless ignoreLock is set, the lock icon follows the controller, and the lock text
        // appears only when locked and shown.
        if (!ignoreLock) {
            lockButton.visibility = visibility
            lockText.visibility = if (playerLocked()) visibility else View.GONE
        }

        // While locked, and without ignoreLock, the remaining controls are left as they are. So a
        // tap while locked only toggles the lock icon and text.
        if (!playerLocked() || ignoreLock) {
            castButton.visibility =
                if (viewModel.canCast(
                        playContent.itemType,
                        StateManager.getInstance(),
                        SetTopBoxManager.getInstance(this)
                    )
                ) visibility else View.GONE

            pipButton.visibility = if (viewModel.isPIPSupported()) visibility else View.GONE

            titleView.visibility = visibility
            closeButton.visibility = visibility

            // Depends on show itself rather than on visibility, with the same start-over
            // conditions as initStartOverButton.
            startOverButton.visibility =
                if (playContent.supportStartOver && show && playContent.itemType != ContentType.StartOver)
                    View.VISIBLE else View.GONE

            secondLayout.visibility = visibility

            if (viewModel.isVod(playContent.itemType)) {
                thirdLayout.visibility = visibility
                fourthLayout.visibility = visibility
            } else {
                channelLayout.visibility = visibility
            }

            // A sideView that is null or still loading does not report GONE, so hiding is delayed
            // by 5 s. If the changer was never opened, the delayed hide does nothing.
            if (is2ftChannelPlay() && !show) {
                // hide at once when the side view is not loading, otherwise after a delay
                if (sideView?.progressBar?.visibility == View.GONE) {
                    hide2ftChannelChanger()
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        hide2ftChannelChanger()
                    }, 5 * 1000)
                }
            }
        }

        layoutPlayController.setBackgroundColor(
            if (show)
                ContextCompat.getColor(this, R.color.black_half_transparent)
            else
                ContextCompat.getColor(this, R.color.white_transparent)
        )

        val itemType = playContent.itemType
        if (viewModel.isEpisode(itemType, playContent.itemSubtype)) {
            // For episodes, hiding the controller while a next episode exists (alpha exactly 1.0)
            // starts the next-episode, intro and recap timers. Showing the controller hides the
            // skip button. Non-episodes always hide it and cancel the next-episode timer.
            if (!show && nextEpTextView.alpha == 1.0f) {
                viewModel.setNextEpTimer(playContent)
                viewModel.setShowingIntroButton(playContent)
                viewModel.setRecapButton(playContent)
            } else {
                hideSkipButton()
            }
        } else {
            hideSkipButton()
            viewModel.cancelNextEpTimer()
        }
    }

    private fun hideSkipButton() {
        skipToNextButton.visibility = View.GONE
    }

    private fun is2ftChannelPlay(): Boolean {
        // True only on tablets playing a Channel or VirtualChannel, which is when the side channel
        // changer is used.
        return !isSmallDevice && (playContent.itemType == ContentType.Channel ||
                playContent.itemType == ContentType.VirtualChannel)
    }

    private fun observeProgressUpdate() {
        viewModel.progressUpdateLiveData.observe(this,
             object :  Observer<ProgressData>{
                 override fun onChanged(value: ProgressData) {
                     progressPlayedText.text = value.playedTime
                     progressLeftText.text = value.leftTime
                     progressBar.progress = value.progress
                     // A null liveProgress clears the buffered marker to 0.
                     progressBar.secondaryProgress = value.liveProgress ?: 0
                 }
             })
    }

    private fun observeControllerAction() {
        viewModel.controllerActionLiveData.observe(this,
            object :  Observer<Boolean>{
                override fun onChanged(value: Boolean) {
                    // The view model drives showing and hiding, including the auto-hide that
                    // setControllerTimer schedules.
                    showMediaController(show = value)
                }
            })
    }

    private fun observeErrorMessage() {
        viewModel.errorMessageLiveData.observe(this, object :Observer<PlayerErrorMessage>{
            override fun onChanged(value: PlayerErrorMessage) {
                val notification = Notification.getInstance()
                // The dialog layout is created, shown, and then filled in. OK dismisses it and
                // stops the player with the error's own causedBy reason.
                val v = notification.getAlertDialogLayout(
                    this@PlayerActivity,
                    Notification.NotificationDialogSize.SIZE_MEDIUM
                )
                val dialog = notification.showViewDialog(
                    this@PlayerActivity,
                    v,
                    Notification.NotificationDialogSize.SIZE_MEDIUM
                )

                notification.showAlertDialog(
                    v,
                    value.title,
                    value.message,
                    getString(R.string.label_ok)
                ) {
                    dialog.dismiss()
                    viewModel.stopPlayerWithError(true, value.causedBy)
                }
            }
        })
    }

    private fun observeNextProgram() {
        // Decided once, when the observers are registered, from the type of the content loaded at
        // that time.
        if (playContent.itemType == ContentType.Channel) {
            viewModel.nextProgramLiveData.observe(this,
                object : Observer<Boolean>{
                    override fun onChanged(value: Boolean) {
                        if (value)
                            // A true value fetches the channel's current program as a program
                            // switch, which can prompt for a PIN.
                            fetchChannelPlayingProgram(playContent.id, null, true)
                    }
                })
        }
    }

    private fun observeConcurrencyErrorMessage() {
        // distinctUntilChanged means consecutive true values trigger the error only once. Errors
        // from the stream are ignored.
        compositeDisposable.add(
            viewModel.concurrencyErrorReceived().distinctUntilChanged().subscribe(
                {
                    if (it) {
                        onConcurrencyError()
                    }
                },
                {

                }
            )
        )
    }



    // Concurrency validation, the error dialogs shown when playback is blocked, and the switch-out choices.
    private fun validateConcurrency(deviceToSwitchOut: String?): LiveData<EnableResponse> {

        // Sends the device and content details, plus the device to switch out, which is null on a
        // first check.
        val data = viewModel.validateConcurrency(playContent.id, verimatrixId,
            deviceLabel, deviceType, concurrencyType, deviceToSwitchOut)


        // The event is chosen from the first value the LiveData delivers; a response without
        // a meta error is logged as a success.
        data.observe(this, object : Observer<EnableResponse?> {
            // The observer removes itself on the first value, so analytics are logged once per
            // call. Callers add their own observer to the returned LiveData.
            override fun onChanged(value: EnableResponse?) {
                data.removeObserver(this)
                val event = if (value?.meta?.error != null) AnalyticsEvent.RegistrationFailure else AnalyticsEvent.RegistrationSuccess
                generateConcurrencyEvent(event, deviceToSwitchOut, value?.newRegistered == true, value?.meta?.message)
            }
        })

        return data
    }

    private fun showConcurrencyErrorMsg(response: EnableResponse) {

        val contactProvider = getString(R.string.label_contact_provider)
        val infoUrl = "<a href=\"${getString(R.string.info_url)}\">'fetch.com.au/FAQs'</a>"
        // An empty string when the server sent no message. It is used by the yearly limit and the
        // regional and reserved dialogs.
        val message: String = response.meta?.message ?: ""

        // Device limit explains the limit first and offers Switch Out. Concurrency limit goes
        // straight to the switch-out dialog. The other known errors show a titled dialog that
        // finishes and releases concurrency, and unknown errors fall back to the server message or
        // a generic one.
        if(response.meta?.error == ConcurrencyErrorType.DeviceLimit.value) {
            val maximumDevices = getString(R.string.msg_maximum_registered_playback_devices_reached)
            val switchOutText = getString(R.string.label_switch_out)
            val dialogBox = Notification.getInstance()

            val layout =  dialogBox.getAlertDialogLayout(this, NotificationDialogSize.SIZE_MEDIUM)
            val dialog = dialogBox.showViewDialog(this, layout, NotificationDialogSize.SIZE_MEDIUM)

            dialogBox.showAlertDialog(layout, getString(R.string.label_playback_unavailable),
                maximumDevices, switchOutText, View.OnClickListener {
                    dialog.dismiss()

                    showSwitchOutDialog(ConcurrencyErrorType.DeviceLimit, parseCurrentDevices(response.currentDevices),
                        response.devices, response.remainingModes?.monthly ?: 0, response.remainingModes?.yearly ?: 0,
                        response.vodConcurrencyLimit?: 0)

                }, getString(R.string.label_cancel), View.OnClickListener{
                    dialog.dismiss()
                    cleanUpAndFinish(true)
                })
        } else if(response.meta?.error == ConcurrencyErrorType.ConcurrencyLimit.value) {
            showSwitchOutDialog(ConcurrencyErrorType.ConcurrencyLimit, parseCurrentDevices(response.currentDevices),
                response.devices, response.remainingModes?.monthly ?: 0,
                response.remainingModes?.yearly ?: 0,
                response.vodConcurrencyLimit?: 0)
        }
         else if(response.meta?.error == ConcurrencyErrorType.YearlyLimit.value) {
            // The number of the yearly limit is taken from the server message by getLimit.
            val yearLimit = String.format(getString(R.string.msg_yearly_limit), getLimit(message))
            val contactProvider1 = String.format(contactProvider, infoUrl)
            showYearLyMonthlyLimitDialog(R.string.label_playback_unavailable_year, yearLimit + contactProvider1)
        } else if(response.meta?.error == ConcurrencyErrorType.MonthlyLimit.value) {
            val monthlyLimit = String.format(getString(R.string.msg_monthly_limit), infoUrl)
            showYearLyMonthlyLimitDialog(R.string.label_playback_unavailable_month, monthlyLimit)
        }else if(response.meta?.error == ConcurrencyErrorType.RegionalRestriction.value){
            val title = getString(R.string.label_regional_restriction)
            showConcurrencyFailDialogAndExit(title, message)
        }else if(response.meta?.error == ConcurrencyErrorType.ConcurrencyReserved.value){
            val title = getString(R.string.label_concurrency_reserved)
            showConcurrencyFailDialogAndExit(title, message)
        } else if(response.meta?.error == ConcurrencyErrorType.ConcurrencyAvailableWindow.value){
            val title = getString(R.string.label_download_unavailable)
            val msg = getString(R.string.error_content_not_available_at_this_time)
            showConcurrencyFailDialogAndExit(title, msg)
        } else if(response.meta?.error == ConcurrencyErrorType.NoOfflineRight.value){
            val title = getString(R.string.label_download_unavailable)
            val msg = getString(R.string.msg_download_unavailable_currently)
            showConcurrencyFailDialogAndExit(title, msg)
        } else {
            val message: String = response.meta?.message ?: getString(
                R.string.label_oops_something_went_wrong
            )
            val title = getString(R.string.label_error)
            showConcurrencyFailDialogAndExit(title, message)
        }
    }

    private fun showConcurrencyFailDialogAndExit(dialogTitle: String, dialogMsg: String) {
        // Any dismissal path that runs this listener finishes the activity and releases
        // concurrency.
        Notification.getInstance().showAlertDialog(this, dialogTitle, dialogMsg, View.OnClickListener {
            cleanUpAndFinish(true)
        }, NotificationDialogSize.SIZE_MEDIUM)
    }

    /**
     * Numbers the devices from 1 in list order, so two devices get indexes 1 and 2. A null list
     * gives an empty result.
     */
    private fun parseCurrentDevices(list: List<CurrentDevice>?): List<ConcurrencyDevice> {
        val currentDevices = ArrayList<ConcurrencyDevice>()
        var index = 1
        list?.forEach {
            currentDevices.add(ConcurrencyDevice(it.label, it.reservation, index++))
        }

        return currentDevices
    }

    private fun showYearLyMonthlyLimitDialog(titleResId: Int, errorMessage: String) {
        val dialogBox = Notification.getInstance()

        val layout =  dialogBox.getAlertDialogLayout(this, NotificationDialogSize.SIZE_MEDIUM)
        val dialog = dialogBox.showViewDialog(this, layout, NotificationDialogSize.SIZE_MEDIUM)

        // Logged when the dialog is shown, before the user taps OK.
        DeviceAnalytics.add(AnalyticsEvent.ConcurrencyMaxSwitchout)
        dialogBox.showAlertDialog(layout, getString(titleResId),
            errorMessage, getString(R.string.label_ok), View.OnClickListener {
                // OK also asks RefreshState listeners to hide the bottom sheet before finishing
                // with a release.
                dialog.dismiss()
                RefreshState.getInstance().eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
                cleanUpAndFinish(true)
            })

    }

    /**
     * Returns the first positive integer word in the message; words that are not numbers are
     * skipped. For example "limit of 5 plays" gives 5. With no positive number it returns the last
     * integer parsed, or 0 when there is none.
     */
    private fun getLimit(limitMessage: String): Int {
        var limit = 0
        val token = StringTokenizer(limitMessage, " ")

        while (token.hasMoreTokens()) {
            try {
                val value = token.nextToken()
                limit = Integer.parseInt(value)

                if (limit > 0) {

                    break
                }
            } catch (e: NumberFormatException) {
                // not a number, try the next word
            }
        }
        return limit
    }


    private fun showSwitchOutDialog(errorType: ConcurrencyErrorType,
                                    currentDevicesList: List<ConcurrencyDevice>?,
                                    devicesList: List<String>?,
                                    switchOutLeftMonthly: Int,
                                    switchOutLeftYearly: Int,
                                    vodConcurrencyLimit: Int
    ) {
        val infoUrl = "<a href=\"${getString(R.string.info_url)}\">'fetch.com.au/FAQs'</a>"

        // With no device lists at all there is nothing to offer, so the activity finishes and
        // releases concurrency.
        if (currentDevicesList == null && devicesList == null) {
            cleanUpAndFinish(true)
            return
        }

        val listOfDevicesToSwitchOut = getDevicesToSwitchOut(currentDevicesList, devicesList)

        val canSwitchOut = DownloadUtils.canSwitchOut(currentDevicesList, devicesList, vodConcurrencyLimit)
        val numberOfUnkickableDevices = DownloadUtils.numberOfUnkickableDevices(currentDevicesList, devicesList, vodConcurrencyLimit)

        // If no device can be switched out, the unable dialog lists the blocked ones. Otherwise
        // the switch-out list is shown, with a sign-out-everywhere option when some devices cannot
        // be removed.
        if (!canSwitchOut) {
            showUnableToSwitchOut(vodConcurrencyLimit > 0, listOfDevicesToSwitchOut, View.OnClickListener { cleanUpAndFinish(true) })
        } else {
            setSwitchOutView(errorType, switchOutLeftMonthly, switchOutLeftYearly,
                numberOfUnkickableDevices > 0, listOfDevicesToSwitchOut, infoUrl)
        }
    }

    private fun getDevicesToSwitchOut(currentDevicesList: List<ConcurrencyDevice>?, devicesList: List<String>?): List<SingleChoiceItemEntity> {
        val listOfDevicesToSwitchOut = ArrayList<SingleChoiceItemEntity>()

        // Each device name becomes an item. It is disabled only when a current device with the
        // same name, ignoring case, has a reservation above 0. For example "tv" against a current
        // "TV" with reservation 2 gives a disabled item, and a name with no match gives an enabled
        // one.
        devicesList?.forEach { deviceName ->
            if (currentDevicesList.isNullOrEmpty()) {
                listOfDevicesToSwitchOut.add(SingleChoiceItemEntity(0, deviceName, true))
            } else {
                var itemAdded = false
                // only the first matching device is used
                for (currentDevice in currentDevicesList) {
                    if (currentDevice.deviceName.equals(deviceName, true)) {
                        listOfDevicesToSwitchOut.add(SingleChoiceItemEntity(0, currentDevice.deviceName, currentDevice.reservation <= 0))
                        itemAdded = true
                        break
                    }
                }
                if (!itemAdded) listOfDevicesToSwitchOut.add(SingleChoiceItemEntity(0, deviceName, true))
            }
        }

        return listOfDevicesToSwitchOut
    }


    private fun setSwitchOutView(errorType: ConcurrencyErrorType, switchOutLeftMonthly: Int,
                                 switchOutLeftYearly: Int, isOverLimit: Boolean,
                                 itemList: List<SingleChoiceItemEntity>, url: String) {
        val view = layoutInflater.inflate(R.layout.dialog_frame_switch_out, null, true)

        val notification = Notification.getInstance()
        val dialog = notification.showViewDialog(this, view, Notification.NotificationDialogSize.SIZE_MEDIUM)
        val title = view.findViewById<TextView>(R.id.textView_title)

        val info = view.findViewById<TextView>(R.id.textView_info)
        val signOutInstruction = view.findViewById<TextView>(R.id.textView_signout_instruction)
        val signOutButton = view.findViewById<TextView>(R.id.buttontext_signout)

        val titleMsg: String
        val infoMsg: String

        // Device limit shows the monthly switches left, plus a yearly line only when above 0.
        // Other errors show the in-use message with its newlines turned into br tags, because
        // Html.fromHtml collapses plain newlines.
        if (errorType === ConcurrencyErrorType.DeviceLimit) {
            titleMsg = getString(R.string.label_another_device_in_use)
            val mInfoMsgTemplate = getString(R.string.label_switches_left_month)
            infoMsg = String.format(mInfoMsgTemplate, switchOutLeftMonthly)

            if (switchOutLeftYearly > 0) {
                val mInfoYearTemplate = getString(R.string.label_switches_left_year)
                val infoMsgYear = String.format(mInfoYearTemplate, switchOutLeftYearly)
                val infoThree = view.findViewById<TextView>(R.id.textView_info_three)
                infoThree.text = infoMsgYear
                infoThree.visibility = View.VISIBLE
            }
        } else {
            titleMsg = getString(R.string.label_playback_unavailable)
            val mInfoMsgTemplate = getString(R.string.msg_another_playback_device_in_use)
            val mInfoMsg = mInfoMsgTemplate.replace("\n", "<br>")
            infoMsg = String.format(mInfoMsg, url)
        }

        title.text = titleMsg
        info.text = Html.fromHtml(infoMsg)
        // Lets the link in the HTML message open when tapped.
        info.movementMethod = LinkMovementMethod.getInstance()

        val adapterList = SingleChoiceItemAdapter(this, itemList)
        val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
            var deviceToSwitchOut: String? = null
            // A disabled device just closes the dialog. An enabled one, or a position past the
            // list, which sends null, retries the check with that device to switch out and logs
            // the choice.
            if (itemList.size > position) {
                val item = itemList[position]
                deviceToSwitchOut = item.label
                if (!item.isEnabled) {
                    dialog.dismiss()
                    return@OnItemClickListener
                }
            }
            dialog.dismiss()
            // The retry response is handled by ConcurrencyResponseObserver, which receives this
            // activity.
            validateConcurrency(deviceToSwitchOut).observe(this, ConcurrencyResponseObserver(this))
            DeviceAnalytics.add(AnalyticsEvent.ConcurrencyKickOut, AnalyticsDataKey.Device, deviceToSwitchOut)
        }

        val listView = view.findViewById<ListView>(R.id.listView_dialog)
        listView.adapter = adapterList
        listView.onItemClickListener = listener

        val cancel = view.findViewById<TextView>(R.id.textView_cancel)
        // Cancelling the switch-out ends playback and releases concurrency.
        cancel.setOnClickListener {
            dialog.dismiss()
            cleanUpAndFinish(true)
        }

        // Offered only when some devices cannot be switched out: the user can instead sign out all
        // devices and leave the player.
        if (isOverLimit) {
            signOutInstruction.visibility = View.VISIBLE
            signOutInstruction.text = getString(R.string.msg_alternatively_sign_out)
            signOutButton.visibility = View.VISIBLE
            signOutButton.setOnClickListener {
                dialog.dismiss()
                viewModel.sendSignOutAllDevicesEvent(isSmallDevice)
                cleanUpAndFinish(true)
            }
        } else {
            signOutInstruction.visibility = View.GONE
            signOutButton.visibility = View.GONE
        }

    }

    private fun showUnableToSwitchOut(isConcurrentUsage: Boolean,
                                      items: List<SingleChoiceItemEntity>?,
                                      onSignOutListener: View.OnClickListener) {
        val incompatibleDevices = StringBuilder()
        // Collects the labels of disabled items, each on its own line, for the message.
        if (items != null) {
            val numberOfItems = items.size
            for (i in 0 until numberOfItems) {
                val item = items[i]
                if (item.isEnabled) continue
                val humanReadableLabel = item.humanReadableLabel
                incompatibleDevices.append("\n").append(humanReadableLabel)
            }
        }
        val title = getString(R.string.label_playback_unavailable)
        var header = getString(R.string.msg_concurrent_playback_unavailable_until)
        // Concurrent-usage limits and download limits get different headers.
        if (isConcurrentUsage.not()) {
            header = getString(R.string.msg_download_playback_unavailable_until)
        }

        val footer = getString(R.string.msg_alternatively_sign_out)
        // trimIndent strips the common leading whitespace, so the header, the device list and the
        // footer line up at the left margin.
        val message = """
            $header
                                              
            $incompatibleDevices
            
            $footer
            """.trimIndent()

        val notification = Notification.getInstance()
        val view = notification.getAlertDialogLayout(this,
                Notification.NotificationDialogSize.SIZE_MEDIUM)
        val dialog = Notification.getInstance()
                .showViewDialog(this, view, Notification.NotificationDialogSize.SIZE_MEDIUM)
        Notification.getInstance()
                .showAlertDialog(view, title, message,
                        getString(R.string.label_cancel),
                        {
                            // The first button calls the listener, which finishes with a release,
                            // and then hides the bottom sheet. The second also signs out all
                            // devices before finishing.
                            onSignOutListener.onClick(it)
                            RefreshState.instance.eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
                            dialog.dismiss()
                        },
                        getString(R.string.label_signout),
                        {
                            dialog.dismiss()
                            onSignOutListener.onClick(it)
                            viewModel.sendSignOutAllDevicesEvent(isSmallDevice)
                            cleanUpAndFinish(true)
                        })
    }

    /**
     * Disables the slot for the current playContent id and the stored concurrency fields. Callers
     * here ignore the returned LiveData.
     */
    private fun releaseConcurrency(): LiveData<DisableResponse> = viewModel.disableConcurrency(playContent.id,
            verimatrixId, deviceLabel, deviceType, concurrencyType)

    /**
     * Playback pauses first. In the foreground and outside PIP, the kick-out message is shown in
     * the app. In PIP or the background, the player closes and a system notification is posted.
     */
    private fun onConcurrencyError() {
        viewModel.pausePlayer()
        if (PreferenceManager.getInstance(this).isAppInForeground) {
            if (pipState != PIPState.INPROGRESS) {
                showConcurrencyErrorMessage()
            } else {
                handleConcurrencyErrorWhenInPIP()
            }
        } else {
            handleConcurrencyErrorWhenInPIP()
        }
    }

    private fun handleConcurrencyErrorWhenInPIP() {
        // The player is closed first, since no in-app dialog can be shown in this state.
        closePlayerFromConcurrencyError()
        // No in-app dialog can be shown here, so post a system notification instead
        val CHANNEL_ID = "channel_id"
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher) // notification icon
                .setContentTitle(getString(R.string.player_kick_out_title)) // title for notification
                .setContentText(String.format(getString(R.string.player_kick_out_msg), "tv-provider.example/FAQs"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // Uses the same "channel_id" id as createNotificationChannel, so this only updates that
        // channel's name and description.
        val channel = NotificationChannel(CHANNEL_ID, "tvapp", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "tvapp_concurrency_channel"
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // A fixed id, so repeated kick-outs replace one notification instead of adding more.
        notificationManagerCompat.notify(9000000, builder.build())
    }

    private fun formConcurrencyMessageBody(): String {
        val hyperLink = getString(R.string.info_url)
        // Builds the kick-out message with an HTML anchor to the info URL inserted into the
        // template.
        return String.format(getString(R.string.player_kick_out_msg),
                "<a href=\"" + hyperLink + "\">" + "'tv-provider.example/FAQs'" + "</a>")
    }

    private fun showConcurrencyErrorMessage() {
        val concurrencyKickOutTitle = getString(R.string.player_kick_out_title)
        showNotification(concurrencyKickOutTitle, formConcurrencyMessageBody())
    }

    internal fun closePlayerFromConcurrencyError() {
        // Clears the dialog and its text, stops the player with reason "concurrency", and finishes
        // with a release.
        clearConcurrencyDialogInfo(true)
        viewModel.stopPlayerWithError(true, "concurrency")
        cleanUpAndFinish(true)
    }

    private fun showNotification(title: String, message: String) {
        val timer = Timer()
        // The Timer runs its task on its own background thread after 100 ms, so the runnable is
        // posted back to the UI thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                this@PlayerActivity.runOnUiThread(ShowNotificationRunnable(this@PlayerActivity, title, message))
            }
        }, 100)
    }

    private fun clearConcurrencyDialogInfo(clearTitleAndMessage: Boolean) {
        // The dialog reference is dropped even when it was already null. The title and message are
        // blanked only when asked.
        concurrencyErrorDialog.dialog?.dismiss()
        concurrencyErrorDialog.dialog = null
        if (clearTitleAndMessage) {
            concurrencyErrorDialog.title = ""
            concurrencyErrorDialog.message = ""
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }
}



/**
 * Rebuilds the snackbar's custom content on each emitted value. true shows the snackbar once, and
 * enable records that it is showing.
 */
private class ShownSnackBarCollector(
    private val
    snackBarLayout: Snackbar.SnackbarLayout,
    private val
    playerActivity: PlayerActivity,
    private val
    snackBar: Snackbar,
    private val enable: MutableState<Boolean>
): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Index 0 holds the custom view added earlier; the snackbar's own content stays. For
        // example, the first emission finds two children and removes the view added in
        // initOfflinePlayBackToast.
        if(snackBarLayout.childCount > 1) {
            snackBarLayout.removeViewAt(0)
        }
        if(value) {
            // A fresh custom layout goes in at index 0. show is skipped when enable already says
            // the snackbar is showing.
            val toastLayout = playerActivity.layoutInflater.inflate(R.layout.custom_snack_bar_layout, null)
            snackBarLayout.addView(toastLayout, 0)
            if(!enable.value) {
                snackBar.show()
                enable.value = true
            }
        } else {
            // false dismisses and resets enable, so the next true value calls show again.
            snackBar.dismiss()
            enable.value = false
        }
    }

}
