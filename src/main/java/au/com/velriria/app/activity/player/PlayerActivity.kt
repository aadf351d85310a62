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

class PlayerActivity : AppCompatActivity(),
    SurfaceHolder.Callback, ScreenInterface, PushNotificationRegister {
    // region Constants

    companion object {
        private const val TAG = "PlayerActivity"
    }

    // endregion
    // region Attributes

    private val compositeDisposable = CompositeDisposable()

    private lateinit var fragmentContainerView: FragmentContainerView
    private val channelList: MutableList<ChannelEntity> = ArrayList<ChannelEntity>()
    private lateinit var pushNotificationBroadcastReceiver: PushNotificationBroadcastReceiver
    lateinit var viewModel: Playable
    private var pipState = PIPState.INITIALIZED

    private var deviceType: String? = null
    private var deviceLabel: String? = null
    private var concurrencyType: String? = null
    private var verimatrixId: String? = null

    private lateinit var playContent: PlayContent

    // region Player Controller
    private var layoutPlayController: View? = null
    private var displaySurface: voSurfaceView? = null
    private var loadingText: TextViewFetchTv? = null
    private var loadingLayout: View? = null
    private var thumbnailLayout: LinearLayout? = null
    private var thumbnailImage: ImageView? = null
    private var progressLeftText: TextViewFetchTv? = null
    internal var progressBar: SeekBar? = null
    private var progressPlayedText: TextViewFetchTv? = null
    private var progressTextView: TextView? = null
    internal val shownSnackBar = MutableStateFlow(false)
    private var startOverButton: ImageView? = null
    private var lockButton: ImageView? = null
    private var lockText: View? = null
    private var castButton: ImageView? = null
    private var backwardButton: ImageView? = null
    private var playButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var ccTextView: TextViewFetchTv? = null
    private var skipToNextButton: ButtonFetchTv? = null
    private var closeButton: ImageView? = null
    private var pipButton: ImageView? = null
    private var mainControlLayout: FrameLayout? = null
    private lateinit var selectorLayout: FrameLayout
    private var titleView: TextViewFetchTv? = null
    private var sideView: SideView? = null
    private var rotateAnimation: RotateAnimation? = null

    // endregion

    // region Channel List Table

    private var channelLayout: View? = null

    internal var clickNumber = 0
    private var leftChannelViewHolder: LinearLayout? = null
    private var fourthLayout: View? = null
    private var thirdLayout: View? = null
    private var secondLayout: View? = null
    private lateinit var allEpsTextView: TextViewFetchTv
    private var nextEpTextView: TextViewFetchTv? = null

    private var isSmallDevice = true

    // endregion

    // region Screen Info

    private var deviceWidth = 0
    private var deviceHeight = 0

    /**
     * Starts with no error type and empty message and subscriber text until a concurrency error
     * fills it.
     */
    internal var concurrencyErrorDialog = ConcurrencyErrorInfo(null, "", "")

    // endregion

    // endregion

    // region Activity Callbacks

    // force night (dark) mode regardless of the system setting
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the delegate applies night mode while the activity is first
        // created, instead of recreating it afterwards.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_player)
        StateManager.getInstance().Initiate(this)

        // Without these parameters nothing can play, so the else branch reports
        // PLAYERPARAMETERERROR and finishes. viewModel and playContent stay uninitialised on that
        // path, so nothing else here may touch them.
        val playerParameters = intent.getParcelableExtra<PlayContent>("player_parameters")

        if (playerParameters != null) {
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

            isSmallDevice = DeviceManager.isSmallDevice(this)

            // The provider returns the existing view model after a configuration change, so the
            // factory built above is only used the first time.
            viewModel = ViewModelProviders.of(
                this@PlayerActivity, factory
            )[PlayerActivityViewModel::class.java]

            // The order matters. initParameters fills playContent, which parentalCheck reads. The
            // PIN result subscription must exist before the check can show the PIN screen. The
            // channel must exist before any push notification is posted to it.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            initParameters(playerParameters)
            observeParentalResult()
            createNotificationChannel()
            registerPushNotificationReceiver()
            registerSignoutByOtherDeviceEvent()
            viewModel.observeExitPlayerEvent()
            parentalCheck(ParentalCheckFrom.Init)
        } else {
            RefreshState.getInstance().eventPublisher.onNext(Event.PLAYERPARAMETERERROR)
            finish()
        }


    }

    // endregion

    private fun registerPushNotificationReceiver() {
        pushNotificationBroadcastReceiver = PushNotificationBroadcastReceiver()
        // The observer is bound to this activity's lifecycle, so pushes stop being shown once the
        // activity is destroyed.
        pushNotificationBroadcastReceiver.data.observe(this, Observer {
            showPushNotification(intent = it)
        })

        registerPushNotification(this, pushNotificationBroadcastReceiver)
    }

    private fun createNotificationChannel() {
        // This id must match the one passed to NotificationCompat.Builder in showPushNotification.
        // Creating a channel that already exists only updates its name and description, so running
        // this on every onCreate adds no duplicates.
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
     * intent may be null. Then every copied extra, the action, the title and the body are all
     * null.
     */
    private fun showPushNotification(intent: Intent?) {
        val contentIntent = Intent(this, MainActivity::class.java)
        contentIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        contentIntent.action = intent?.action

        contentIntent.putExtra("title_id", intent?.getStringExtra("title_id"))
        contentIntent.putExtra("content_type", intent?.getStringExtra("content_type"))
        contentIntent.putExtra("image_url", intent?.getStringExtra("image_url"))
        contentIntent.putExtra("alert_title", intent?.getStringExtra("alert_title"))
        contentIntent.putExtra("alert_body", intent?.getStringExtra("alert_body"))
        contentIntent.putExtra("url", intent?.getStringExtra("url"))

        // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent. Its
        // extras are replaced by the latest push, so an older notification opens the newest
        // content.
        val contentPending = PendingIntent.getActivity(
            this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(this, "channel_id")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(intent?.getStringExtra("alert_title"))
            .setContentText(intent?.getStringExtra("alert_body")).setPriority(
                NotificationCompat.PRIORITY_HIGH
            ).setContentIntent(contentPending).setAutoCancel(true)
        // The id is fixed at 0, so each new push replaces the notification already shown rather
        // than adding another.
        with(NotificationManagerCompat.from(this)) {
            // notificationId is a unique int for each notification that you must define
            notify(0, builder.build())
        }
    }

    // region PIN Code logic

    private fun parentalCheck(from: ParentalCheckFrom) {
        Log.w("PIP", "parentalCheck + ${from.value}")

        val rating = playContent.rating
        if (viewModel.needParentalPin(rating, StateManager.getInstance())) {
            // Clears any earlier lock layout, so repeated checks do not stack views.
            selectorLayout.removeAllViews()
            selectorLayout.visibility = View.VISIBLE
            bringViewToFront(selectorLayout)

            val pinLockLayout = layoutInflater.inflate(
                R.layout.layout_player_parental_lock, null, false
            )
            selectorLayout.addView(pinLockLayout)
            // Consuming every touch keeps the player controls underneath unreachable while the
            // lock is shown.
            pinLockLayout.setOnTouchListener { _: View?, _: MotionEvent? -> true }
            val contentTitle =
                pinLockLayout.findViewById<TextViewFetchTv>(R.id.textView_content_title)
            contentTitle.text = playContent.title
            pinLockLayout.findViewById<ButtonFetchTv>(R.id.button_unlock)
                .setOnClickListener {
                    selectorLayout.removeAllViews()

                    val bundle = Bundle()
                    // The origin travels with the PIN fragment and comes back as the event's from
                    // value. parentalCheckResult uses it to resume the same path.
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
            // This routing must match parentalCheckResult. A channel or PiP switch restarts
            // through the concurrency check. A program switch only records the rating, since
            // playback continues. Anything else, such as Init, builds the player.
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
        // Small devices show the selection screen in portrait.
        // removePlaybackDeviceSelectionFragment restores landscape.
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
        supportFragmentManager.beginTransaction()
            .remove(
                supportFragmentManager.findFragmentById(R.id.fragment_container_view)
                    as PlayBackDeviceSelectionFragment
            )
            .commit()
    }

    /**
     * Removes the PIN fragment from the container before acting on the result. Only PASSED
     * continues playback. Any other code ends the activity through cleanUpAndFinish(false).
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
        // The subscription is held in compositeDisposable. Every PIN event emitted is routed
        // through parentalCheckResult with its code and origin.
        compositeDisposable.addAll(StateManager.getInstance().eventParentalPinEventSubject.subscribe {
            parentalCheckResult(
                it.code, it.from
            )
        })
    }
    // endregion

    // region Concurrency Error Dialog

    internal fun concurrencyErrorOnClickListener(
        videoPlayable: Playable
    ): View.OnClickListener {
        // Dispatches on the clicked view's id. Ids not listed here do nothing.
        return View.OnClickListener { view ->
            when (view.id) {
                R.id.fullBack ->
                    cleanUpAndFinish(false)
                // Choosing a default quality or confirming the error both retry playback through
                // the concurrency check.
                R.id.sdDefault, R.id.hdDefault, R.id.concurrencyErrorConfirm ->
                    beginPlayerWithConcurrency()
                R.id.abrOne, R.id.concurrencyErrorCancel ->
                    cleanUpAndFinish(false)
                // startOver is called on the playable before the activity is cleaned up and
                // finished.
                R.id.abrTwo -> {
                    videoPlayable.startOver()
                    cleanUpAndFinish(false)
                }
                // Only this button passes true to cleanUpAndFinish. Every other exit passes false.
                R.id.buttonSignInAccount ->
                    cleanUpAndFinish(true)
            }
        }
    }

    fun signOutFromOtherDevice() {
        val popUpBuilder = AlertDialog.Builder(this)
        popUpBuilder.setTitle(R.string.sign_out_same_device_popup_title)
        popUpBuilder.setMessage(R.string.sign_out_same_device_popup_message)
        popUpBuilder.setPositiveButton(R.string.button_ok) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            // The toast text depends on device size. It is read before cleanUpAndFinish and shown
            // afterwards.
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
        // AlertDialog buttons only exist once the dialog is shown, so their colours are set after
        // show().
        builder.show()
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
     * Reacts to every event on the shared publisher, whatever its type. Each emission opens the
     * sign-out dialog.
     */
    private fun registerSignoutByOtherDeviceEvent() {
        compositeDisposable.addAll(
            RefreshState.getInstance().eventPublisher.subscribe { _: Event? ->
                signOutFromOtherDevice()
            }
        )
    }


    /**
     * PASSED is the only code compared against. Any other value counts as a failed check.
     */
    interface ParentalResultCode {
        companion object {
            const val PASSED = 12000
        }
    }

    data class ConcurrencyErrorInfo(
        val concurrencyErrorType: String?,
        val errorMessage: String?,
        val subscribers: String?
    )
}
