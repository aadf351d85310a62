/*
 * Runs one playback session for the player screen. It forwards commands to the visualOnManager
 * player wrapper, turns the player's callback events into LiveData posts for the UI, and keeps the
 * per-session state (content id, type, rating, timers, thumbnails, watched-program list) that
 * those handlers read. The calls are meant to run in this order: setContentInfo, then
 * prepareMediaPlayer, then play. The open-finished callback starts playback, and stopVoPlayer or
 * stopPlayerWithError saves the bookmark, stops the player and releases the wake lock. Around the
 * player it offers channel zapping, EPG lookups, concurrency and entitlement calls, skip-button
 * timers and analytics events built from the same state.
 */
package au.com.velriria.app.service

import android.media.AudioManager
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.Vibrator
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import au.com.velriria.app.activity.player.Episode
import au.com.velriria.app.activity.player.PIPState
import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.activity.player.Season
import au.com.velriria.app.activity.player.data.Thumbnail
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.ChannelFetcher
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ContentViewInterface
import au.com.velriria.library.app.common.PreferenceInfo
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.common.RecordingInterface
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.app.common.VCASInfo
import au.com.velriria.library.app.common.VirtualChannelManager
import au.com.velriria.library.app.common.findChannel
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.task.analytics.generatePlayerStopEvent
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.entity.epg.Program
import au.com.velriria.library.communication.request.BookmarkRequest
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.communication.type.RequestAction
import au.com.velriria.library.utility.common.AudioManagerInterface
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.common.InternetStatus
import au.com.velriria.library.utility.manager.getBookmarkPercentWatched
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.uistate.BookmarkType
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.ParentalPinResult
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.util.PlayerInterface
import au.com.velriria.library.video.util.type.PlayerEvent
import au.com.velriria.library.video.widget.VOError
import au.com.velriria.library.video.widget.VOErrorHandler
import au.com.velriria.library.video.widget.VOErrorStruct
import au.com.velriria.network.model.ActivateResponse
import au.com.velriria.network.model.BookmarkResponse
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.EnableResponse
import au.com.velriria.network.model.InvalidateAuthenticationResponse
import au.com.velriria.network.model.StartOverResponse
import au.com.velriria.network.repository.AccountRepository
import au.com.velriria.network.repository.ActivateContent
import au.com.velriria.network.repository.BookmarkApiInterface
import au.com.velriria.network.repository.ConcurrencyCheck
import au.com.velriria.network.repository.EpgApiInterface

import com.visualon.OSMPPlayer.VOCommonPlayerListener
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT
import com.visualon.OSMPPlayer.VOOSMPThumbnailURI
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SEI_INFO_FLAG
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATE
import com.visualon.OSMPUtils.voSurfaceView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every collaborator is injected through the constructor, and accountRepository defaults to a new
 * AccountRepository. Most public members override Playable or AccountStatus, so the player screen
 * drives this class through those interfaces.
 */
class PlayerActivityViewModel(internal val visualOnManager: PlayerInterface,
                              private val concurrencyManager: ConcurrencyCheck,
                              private val activateManager: ActivateContent,
                              private val powerManager: PowerManager,
                              private val deviceManager: InternetStatus,
                              private val audioManager: AudioManager,
                              private val contentViewManager: ContentViewInterface,
                              private val avcInterface: AVCProgramInterface,
                              private val channelInterface: ChannelInterface,
                              internal val bookmarkDbRepository: UserBookmarkRepo,
                              private val bookmarkApiRepository: BookmarkApiInterface,
                              private val apiParaInterface: APIParaInterface,
                              private val preferenceManager: VCASInfo,
                              private val deviceSupport: PictureInPictureSupports,
                              internal val imageDownloader: ImageDownloader,
                              private val baseUrlString: String,
                              private val epgRepository: EpgApiInterface,
                              private val refreshState: RefreshState,
                              private val entitlementManager: PurchaseCheck,
                              private val recordingManager: RecordingInterface,
                              private val mediaPlayerUtil: AudioManagerInterface,
                              private val accountRepository: AccountRepository = AccountRepository()
) : ViewModel(), Playable, AccountStatus {

    companion object {
        private const val TAG: String = "PlayerActivityViewModel"
    }

    // Created in init as a partial wake lock with reference counting turned off. A single release
    // therefore frees it, however many times prepareMediaPlayer acquired it.
    private lateinit var wakeLock: PowerManager.WakeLock

    // Set to true in the open-finished branch of playerEventImplementation.
    private var contentOpened: Boolean = false
    private var controllerTimer: CountDownTimer? = null // timer to hide controller if it is visible
    private var nextProgramTimer: CountDownTimer? = null // timer to signal that the next program is due
    private var liveStartOverTimer: CountDownTimer? = null // timer running until the end of a live start-over program
    private var nextEpisodeTimer: CountDownTimer? = null // timer to show next episode
    private var skipIntroTimer: CountDownTimer? = null // timer to hide skipIntro button
    private var skipRecapTimer: CountDownTimer? = null // timer to hide skipRecap button
    private var showingSkipIntroTimer: CountDownTimer? = null // timer to show skipIntro button
    // Content id from setContentInfo. Channel lookups, analytics ChannelId/VodTitleId and bookmark
    // keys all use it, so it holds a channel id for live and virtual channels and a title id for
    // other content.
    private var id: String = ""
    // For recordings this replaces id as the bookmark title. For channels it names the program
    // kept in the watched-program list.
    private var programId: String? = null
    private var contentType: ContentType = ContentType.Undefined
    private var contentSubType: ContentSubType = ContentSubType.Undefined
    private var url: String? = null
    private var title: String = ""
    // Rating already cleared in this session. needParentalPin asks for a PIN only when a rating is
    // above it, and saveRating replaces it.
    private var programRating: Int = 0
    // Stamped at every buffer start. The first rendered frame reports the time since this stamp as
    // the buffering duration. It is initialised at construction, so that report has a base even
    // when no buffer-start event came first.
    private var bufferStartTime = System.currentTimeMillis()

    override val playerActionLiveData = MutableLiveData<PlayerAction>()
    override val controllerActionLiveData = MutableLiveData<Boolean>()
    override val nextProgramLiveData = MutableLiveData<Boolean>()
    // One stream carries every skip-button state: recap, intro, next episode and their cancel
    // signals. observeSkipButtonEvent exposes it.
    var showSkipButtonLiveData = MutableLiveData<SkipType>()
    // Fed from the refresh-state publisher once observeParentalPinResult has subscribed.
    private var parentPinResult = MutableLiveData<ParentalPinResult>()
    override val progressUpdateLiveData = MutableLiveData<ProgressData>()
    override val errorMessageLiveData = MutableLiveData<PlayerErrorMessage>()
    // Holds every Rx subscription this class opens, and onCleared disposes it.
    private val compositeDisposable = CompositeDisposable()
    // Reset in play for content that isVod does not classify as VOD.
    private var channelStartTime = System.currentTimeMillis()
    // Holds one pending java.util.Timer per virtual channel id, scheduled by
    // setAvcEpgShiftBackTimer and cancelled by the remove methods.
    val avcEpgShiftTimerMap: MutableMap<String, Timer> = LinkedHashMap()
    internal var thumbnailSegments =  mutableListOf<ClosedRange<Long>>()
    internal val defaultSegment = 1800000L
    // Thumbnail URIs from the player, grouped per URI in arrival order. It is flushed to
    // background processing whenever a new URI arrives or a thumbnail request finishes.
    internal var thumbnailInfoMap: MutableMap<String, MutableList<VOOSMPThumbnailURI>> = LinkedHashMap()
    internal var thumbnailUrlString = ""
    // getThumbnail filters a copy of this list, made with toList, rather than the list itself.
    internal var thumbnails: MutableList<Thumbnail> = mutableListOf()

    //watched analytics list
    private var watchedProgramList: WatchedProgramList
    // Server-clock start of the current non-channel session. It is set in init and in play and
    // reset after each watched-media event, and it supplies PlayStart and DurationWatched for VOD
    // analytics.
    private var startTime: Long

    // Audio focus is requested once for each ViewModel, not on each play call.
    init {
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG)
        wakeLock.setReferenceCounted(false)
        requestAudioFocus(mediaPlayerUtil)
        watchedProgramList = WatchedProgramList()
        startTime = Functionality.currentTimeAccordingToServer()
    }

    override fun setVcasUrl() {
        visualOnManager.setVCASUrl(preferenceManager.getMobileVCASServerURL())
    }

    // The wake lock is acquired before the player is set up. stopVoPlayer(true) or onCleared
    // releases it.
    override fun prepareMediaPlayer(enableSubTitle: Boolean) {
        wakeLock.acquire()
        visualOnManager.setupMediaPlayer(enableSubTitle)
    }

    // setContentInfo must already have run, because the watched list, the VOD check and the
    // virtual-channel check all read id and contentType. The listener is attached before
    // openContent because the open result comes back through it as VO_OSMP_SRC_CB_OPEN_FINISHED,
    // and it is that callback, not this method, that starts playback.
    override fun play(url: String,
                      displaySurface: voSurfaceView,
                      thumbnailUrl: String) {
        startTime = Functionality.currentTimeAccordingToServer()
        // Adds an entry only for live and virtual channels. See addProgramToWatchedList.
        addProgramToWatchedList()
        thumbnailUrlString = thumbnailUrl
        visualOnManager.setPlayerSettings(displaySurface)
        visualOnManager.setPlayerListener(playerListenerEvent)
        visualOnManager.setThumbnailUrl(thumbnailUrl)
        this.openContent(url)
        visualOnManager.startAudioService()
        // Shows the controller and arms its five-second auto-hide timer.
        sendMediaControllerEvent(true)
        if (!isVod(contentType)) {
            this.channelStartTime = System.currentTimeMillis()
        }
        // Coming back to a virtual channel cancels that channel's pending timeline shift-back
        // timer.
        if(contentType == ContentType.VirtualChannel) avcShiftBackCheck(id)
    }

    override fun setContentInfo(id: String,
                                programId: String?,
                                contentType: ContentType,
                                contentSubType: ContentSubType,
                                title: String,
                                rating: Int) {
        this.id = id
        this.programId = programId
        this.contentType = contentType
        this.contentSubType = contentSubType
        this.title = title
        this.programRating = rating
    }

    override fun surfaceChanged() {
        visualOnManager.setSurfaceChangeFinished()
    }

    fun openContent(url: String) = visualOnManager.openContent(url)

    fun isAC3Codec(): Boolean = visualOnManager.isAC3Codec

    // Every asynchronous player event arrives here through playerListenerEvent. After the branch
    // for the event runs, parseVisualOnErrorMessage checks the same event id, so error events are
    // mapped to alerts even when no branch below handles them.
    private fun playerEventImplementation(nID: VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID, nParam1: Int, nParam2: Int, obj: Any?) {
        when (nID) {
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE -> {
                Log.e(TAG, "${VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE.name}")

                handlePlayComplete()
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_BUFFER_START -> {
                // Marks the start of buffering so the first-frame event can measure how long it
                // lasted.
                bufferStartTime = System.currentTimeMillis()
                sendPlayerActionEvent(PlayerAction.SHOW_BUFFERING)
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_BUFFER_STOP -> {
                sendPlayerActionEvent(PlayerAction.HIDE_BUFFERING)
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED -> {
                val out = String.format("AspectRatio, width :%d, Height is %d", nParam1, nParam2)
                Log.d(TAG, out)
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_ASPECT_RATIO_CHANGED -> {
                val out = String.format("AspectRatio, m_nAspectRatio is %d, nParam1 is %d", VO_OSMP_ASPECT_RATIO.valueOf(nParam1).value, nParam1)
                Log.i(TAG, out)
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_HLS_SEI_INFO -> {
                if (nParam1 == VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING.value && obj != null) {
                    Log.v(TAG, "OnEvent VO_OSMP_CB_SEI_INFO" + " VO_OSMP_SEI_INFO_PIC_TIMING")
                }
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED -> {
                // The bookmark is looked up by id and by programId (or id when there is none), so
                // thumbnails can be prepared around the saved position, or around 0 when nothing
                // is saved.
                val bookmark = bookmarkDbRepository.getBookmarkDb(id, programId ?: id)
                prepareThumbnail(bookmark?.bookmark ?: 0L)
                visualOnManager.setSoundEndPoint()
                // Only recordings with an AC3 track show the Dolby logo.
                if (isAC3Codec() && contentType == ContentType.Recorded) processDolbyLogo()
                visualOnManager.setSoundEndPoint()

                contentOpened = true
                Log.d(TAG, "${VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED.name}param is $nParam1")

                // nParam1 carries the result of the open, and only a success result starts the
                // player.
                if (nParam1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.value) {
                    Log.d(TAG, "Media Player is opened async.")
                    sendPlayerActionEvent(PlayerAction.OPEN_FINISHED)
                    val status = visualOnManager.startPlayer()
                    Log.i("----------", "Player started")
                    // An ERR_STATUS result from startPlayer counts as success here. Any other code
                    // is reported as a generic player error.
                    if (status == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE || status == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS) {
                        Log.v(TAG, "Media Player run async")
                        sendMediaBeganToWatchEvent()
                    } else {
                        onPlayerError(VOError.GenericError.errorMessage, status.value, nParam1, nParam2)
                    }
                } else {
                    onPlayerError(VOError.GenericError.errorMessage, nID.value, nParam1, nParam2)
                }
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE -> Log.e(TAG, VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE.name)
            VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL -> Log.e(TAG, VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL.name)
            VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_PROVISION_COMPLETE -> {
                Log.d(TAG, "provision completed event received.")
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_BA_HAPPENED -> Log.e(TAG, VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_BA_HAPPENED.name)
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ANALYTICS_INFO -> {
                Log.v(TAG, "OnEvent VO_OSMP_CB_ANALYTICS_INFO")
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC2_ADAPTIVE_STREAMING_INFO_EVENT -> {
                // Adaptive-streaming notifications are matched but no branch acts on them.
                when (VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.valueOf(nParam1)) {
                    VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_MANIFEST_DWONLOADED -> {
                    }

                    VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_BANDWIDTH_SWITCHED -> {
                    }

                    VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_NO_BANDWIDTH_SWITCHED -> {

                    }
                    else -> {
                    }
                }
            }
            // ordinal 36 also delivers thumbnail URIs
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_PROCESSING, VO_OSMP_CB_EVENT_ID.values()[36] -> {
                // Only thumbnail URI payloads are collected. Any other object on these events is
                // ignored.
                if (obj is VOOSMPThumbnailURI) {
                    // a new URI flushes the thumbnails collected so far
                    if (!thumbnailInfoMap.containsKey(obj.uri) && thumbnailInfoMap.isNotEmpty()) {
                        processThumbnailConcurrent()
                    }
                    // getOrPut keeps several thumbnail entries under the same URI key.
                    thumbnailInfoMap.getOrPut(obj.uri) { mutableListOf() }.add(obj)
                }
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH -> {
                // The next range is requested 300 ms later on the main looper, while the batch
                // collected so far is flushed straight away below.
                Handler(Looper.getMainLooper()).postDelayed({
                    requestNextRange()
                    Log.w("Thumbnail", "requestNextRange")
                }, 300)
                // save any remaining thumbnail in the hashMap
                processThumbnailConcurrent()
                Log.w("Thumbnail", "VO_OSMP_CB_THUMBNAILS_REQUEST_FINISH")
            }
            VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_FIRST_RENDERED_VIDEO_FRAME_DISPLAYED -> {
                // Buffering duration is now minus the last buffer start. For example, a buffer
                // start at 10,000 ms and a first frame at 11,250 ms report 1,250.
                sendRenderStartEvent(PlayerEvent.RenderStarted, System.currentTimeMillis() - bufferStartTime)
            }
            else -> {
            }
        }
        parseVisualOnErrorMessage(nID, nParam1, nParam2)
    }

    // Posts SHOW_DOLBYLOGO 100 ms later and HIDE_DOLBYLOGO when the 5 s countdown ends. The 10 s
    // tick interval is longer than the 5 s total, so onTick has nothing to do. Handler() binds to
    // the calling thread's looper, so this must run on a looper thread.
    fun processDolbyLogo() {
        Handler().postDelayed({ sendPlayerActionEvent(PlayerAction.SHOW_DOLBYLOGO) }, 100)

        object : CountDownTimer(5000, 10000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                sendPlayerActionEvent(PlayerAction.HIDE_DOLBYLOGO)
            }
        }.start()
    }

    // Copies the map and then clears it. The IO coroutine works only on the copy while new URIs
    // keep arriving into the emptied map.
    private fun processThumbnailConcurrent() {
        val copy = thumbnailInfoMap.toMap()
        viewModelScope.launch(viewModelScope.coroutineContext + Dispatchers.IO) { processThumbnailInfo(copy) }
        thumbnailInfoMap.clear()
    }

    // Asynchronous events are handled and always acknowledged with ERR_NONE. Synchronous events
    // are acknowledged without being handled.
    private val playerListenerEvent: VOCommonPlayerListener = object : VOCommonPlayerListener {
        override fun onVOEvent(nID: VO_OSMP_CB_EVENT_ID, nParam1: Int, nParam2: Int, obj: Any?): VO_OSMP_RETURN_CODE {
            playerEventImplementation(nID, nParam1, nParam2, obj)
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
        }

        override fun onVOSyncEvent(arg0: VO_OSMP_CB_SYNC_EVENT_ID, arg1: Int, arg2: Int, arg3: Any?): VO_OSMP_RETURN_CODE {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
        }
    }

    // The player state is read again after the call, so the result tells whether playback is
    // running now.
    override fun togglePlayPause(): Boolean {
        if (visualOnManager.playerState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING) {
            pausePlayer()
        } else {
            resumePlayer()
        }
        return visualOnManager.playerState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
    }

    // Resuming also shows the controller and restarts its auto-hide timer.
    override fun resumePlayer() {
        visualOnManager.startPlayer()
        Log.i("----------", "Player resumed")
        sendMediaControllerEvent(true)
    }

    override fun pausePlayer() {
        visualOnManager.pausePlayer()
        Log.i("----------", "player paused")
    }

    // The listener is detached first, so no further events, including more error mapping, reach
    // this ViewModel. A null error struct stops the player. Otherwise the UI receives the title
    // and message and the player is not stopped here. The analytics error event is sent in both
    // cases.
    private fun onPlayerError(errorMessage: VOErrorStruct?, eventID: Int, param1: Int, param2: Int) {
        visualOnManager.setPlayerListener(null)
        val message = "Player error, message: " + errorMessage?.errorMessage +
                ", errorCode: " + errorMessage?.type +
                ", param1 = " + param1 +
                ", param2 = " + param2

        if (errorMessage == null) stopPlayerWithError(true, message)
        else sendErrorMessageEvent(PlayerErrorMessage(errorMessage.errorTitle, errorMessage.errorMessage, message))

        sendPlayerErrorEvent(message, eventID, param1, param2)
    }

    // Builds the same message text but always stops the player, passing the text as the stop
    // reason. It posts no UI message and no analytics error event.
    private fun onPlayerErrorWithoutAlert(errorMessage: VOErrorStruct?, eventID: Int, param1: Int, param2: Int) {
        visualOnManager.setPlayerListener(null)
        val message = "Player error, message: " + errorMessage?.errorMessage +
                ", errorCode: " + errorMessage?.type +
                ", param1 = " + param1 +
                ", param2 = " + param2

        stopPlayerWithError(true, message)
    }

    // VOErrorHandler maps the event id, and an errorId of 0 means the event is not an error.
    // Events whose nParam1 is 47 are never reported. For recordings, download and generic errors
    // end playback without an alert, and every other error goes to onPlayerError.
    private fun parseVisualOnErrorMessage(nID: VO_OSMP_CB_EVENT_ID, nParam1: Int, nParam2: Int) {
        val error = VOErrorHandler.getErrorMessage(nID)

        if (error.errorId != 0 && nParam1 != 47) {
            if (contentType == ContentType.Recorded && (error == VOError.DownloadError || error == VOError.GenericError)) {
                onPlayerErrorWithoutAlert(error.errorMessage, nID.value, nParam1, nParam2)
            } else {
                onPlayerError(error.errorMessage, nID.value, nParam1, nParam2)
            }
        }
    }

    // A virtual channel that finishes a program only logs a stop and asks the UI to move on to the
    // next program, so the player is kept. Any other content is stopped as a normal end, which
    // also sends the watched-media event.
    private fun handlePlayComplete() {
        if (contentType == ContentType.VirtualChannel) {
            generatePlayerStopEvent(id, isChannel(), "Playback Finished")
            sendPlayerActionEvent(PlayerAction.AVC_PROGRAM_FINISHED)
        } else {
            stopPlayerWithError(false, "Playback Finished")
        }
    }

    // hasError false marks a normal end, which sends watched-media analytics. causedBy is passed
    // to the stop event as the reason. stopAndDestroyPlayer saves the bookmark before the player
    // is destroyed.
    override fun stopPlayerWithError(hasError: Boolean, causedBy: String?) {
        visualOnManager.unregisterAudioService()
        stopAndDestroyPlayer()
        if (!hasError) sendMediaWatchedEvent()
        generatePlayerStopEvent(id, isChannel(), causedBy)
    }

    // Recordings that have a programId take their length from the recording manager. Everything
    // else asks the player. Start-over callers treat a result of 0 or less as unknown and fall
    // back to the EPG program length.
    fun getDuration(): Long {
        return if (programId != null) {
            if (contentType == ContentType.Recorded) {
                recordingManager.getRecordingDuration(programId!!)
            } else {
                visualOnManager.duration
            }
        } else {
            visualOnManager.duration
        }
    }

    // Both percentages are in hundredths of a percent, from 0 to 10000. A position of 30,000 in a
    // 120,000 duration gives 2,500. A zero or negative duration gives 0 rather than dividing.
    fun sendProgressUpdateEvent(position: Long) {
        var progressPosition = position
        var elapsed = 0L
        var duration = getDuration()

        if (contentType == ContentType.StartOver) {
            if (progressPosition < 0) {
                // Start-over positions can be negative offsets. The distance from minPosition
                // turns them into playback time, so minPosition -600,000 and position -200,000
                // give 400,000.
                progressPosition = abs(visualOnManager.minPosition - progressPosition)
            }
            if (duration <= 0) {
                duration = channelInterface.getChannelById(id)?.currentProgram?.programDurationMilliseconds ?: duration
            }
            // Time since the EPG program start on the server clock. It feeds elapsedPercentage and
            // stays 0 for other content, which makes that percentage 0.
            elapsed = Functionality.currentTimeAccordingToServer() -
                    (channelInterface.getChannelById(id)?.currentProgram?.programStartTimeInMilliseconds ?: 0)
        }

        val elapsedDurationInMillis = Functionality.convertTimeToText(elapsed)
        val progressBarDuration = Functionality.convertTimeToText(progressPosition)
        val remainingInMills = Functionality.formatRemainingDuration(duration - progressPosition)
        val progressBarPercentage: Int = if (duration > 0) (10000 * progressPosition / duration).toInt() else 0
        val elapsedPercentage = if (elapsed != 0L && duration > 0) ((10000 * elapsed / duration).toInt()) else 0

        val data = ProgressData(progressBarDuration, remainingInMills, progressBarPercentage, elapsedPercentage)
        // postValue lets this run from the controller timer's callbacks as well as from the main
        // thread.
        progressUpdateLiveData.postValue(data)
    }

    fun sendMediaControllerEvent(show: Boolean) {
        // Showing the controller restarts the auto-hide timer. Hiding it only posts false.
        if (show) setControllerTimer()
        controllerActionLiveData.postValue(show)
    }

    fun sendPlayerActionEvent(action: PlayerAction) {
        playerActionLiveData.postValue(action)
    }

    fun sendErrorMessageEvent(message: PlayerErrorMessage) {
        errorMessageLiveData.postValue(message)
    }

    fun requestAudioFocus(playerUtil: AudioManagerInterface) {
        playerUtil.requestAudioFocus(audioManager)
    }

    // The percentage comes from the bookmark saved for id.
    override fun getPercentWatched(): Double =
        getBookmarkPercentWatched(id, bookmarkDbRepository)

    override fun updateSavedBookmark(bookmark: Bookmark) {
        bookmarkDbRepository.insertDb(bookmark)
    }

    override fun isNetworkAvailable(): Boolean {
        return deviceManager.isNetworkAvailable()
    }

    override fun setPosition(poisiton: Long) {
        visualOnManager.setPosition(poisiton)
    }

    // StartOver and Undefined count as VOD here. The controller timer therefore updates progress
    // for them, and play does not reset channelStartTime for them.
    override fun isVod(itemType: ContentType?): Boolean {
        return when (itemType) {
            ContentType.StartOver,
            ContentType.Shows,
            ContentType.Recorded,
            ContentType.Movies,
            ContentType.Download,
            ContentType.Undefined
            -> true
            else -> false
        }
    }

    override fun isEpisode(type: ContentType?, subType: ContentSubType?) = type == ContentType.Shows
            && subType == ContentSubType.Episode

    // Channels without an id are dropped. The rest are joined with commas into a single EPG
    // request that covers the current time block.
    override fun getCurrentProgramsFromApi(channelList: List<ChannelEntity>): MutableLiveData<EPGParser> {
        val ids: List<String> = channelList
                .filter { it.channelId != null }
                .map { it.channelId }

        val epChannelIds = ids.joinToString(",")
        // The number after "4-" counts whole 4-hour blocks of server time. At 28,800,000 ms it is
        // 28,800,000 / 14,400,000 = 2, which gives "4-2".
        val epChunkIndex = "4-" + Functionality.currentTimeAccordingToServer() / (1000 * 60 * 60 * 4)
        val epProgrammes = 1
        val epMetaTitles = 1
        val epMetaRatings = 1
        val epMetaFlags = 1

        return epgRepository.requestEPGForMultiChannels(
                baseUrlString
                , epChannelIds
                , epChunkIndex
                , epProgrammes
                , epMetaTitles
                , epMetaRatings
                , epMetaFlags
                , apiParaInterface.getCookie() //cookie
                , apiParaInterface.getHttpCapabilities() //httpCaps
                , apiParaInterface.getDeviceId() // deviceId
        )
    }

    // map is used only for its side effect of writing currentProgram on each visible virtual
    // channel. Channels with no playing program are then dropped, and a null list stays null.
    override val avcChannelsWithCurrentProgram: List<ChannelEntity>? get() {
        val avcChannelList = channelInterface.getVisibleAvcChannelList()
        avcChannelList?.map { it.currentProgram = avcInterface.findCurrentPlayingAVC(it.channelId) }
        return avcChannelList
                ?.filter { it.currentProgram != null }
    }

    // Keeps only channels that are neither virtual nor free-to-air.
    override fun getVisibleHlsChannels() = channelInterface.getVisibleChannelList().filter { !it.isVirtualChannel && !it.isFreeToAirChannel }

    // Candidates are visible channels that are not free-to-air and are entitled or now showing,
    // ordered by FetchPreviousChannelComparator. Returns the entry before currentId, wrapping from
    // the first entry to the last. An id not in the list gives null. A virtual channel gets its
    // currently playing program attached.
    override fun fetchPreviousChannel(currentId: String): ChannelEntity? {
        val mClosestItem: ChannelEntity?
        val hlsFollowingChannels = channelInterface.getVisibleChannelList().filter { !it.isFreeToAirChannel && (it.isEntitled || (channelInterface.isNowShowingChannel(it.channelId))) }

        var item = hlsFollowingChannels.sortedWith(FetchPreviousChannelComparator())

        val numberOfChannels = item.size - 1

        val currentItemIndex = item.indexOfFirst { it.channelId == currentId }
        if (currentItemIndex > 0) {
            mClosestItem = item[currentItemIndex - 1]
            if (mClosestItem.isVirtualChannel) {
                mClosestItem.currentProgram = avcInterface.findCurrentPlayingAVC(mClosestItem.channelId)
            }
        } else if (currentItemIndex == 0) {
            mClosestItem = item[numberOfChannels]
            if (mClosestItem.isVirtualChannel) {
                mClosestItem.currentProgram = avcInterface.findCurrentPlayingAVC(mClosestItem.channelId)
            }
        } else {
            mClosestItem = null
        }

        return mClosestItem
    }

    // Uses the same candidates ordered by FetchNextChannelComparator and wraps from the last entry
    // to the first. An id missing from a non-empty list has index -1, so the first entry is
    // returned. An empty list gives numberOfChannels -1, which falls through to null.
    override fun fetchNextChannel(currentId: String): ChannelEntity? {
        val mClosestItem: ChannelEntity?
        val hlsFollowingChannels = channelInterface.getVisibleChannelList().filter { !it.isFreeToAirChannel && (it.isEntitled || (channelInterface.isNowShowingChannel(it.channelId))) }
        var item = hlsFollowingChannels.sortedWith(FetchNextChannelComparator())

        val numberOfChannels = item.size - 1

        val currentItemIndex = item.indexOfFirst { it.channelId == currentId }
        if (currentItemIndex < numberOfChannels) {
            mClosestItem = item[currentItemIndex + 1]
            if (mClosestItem.isVirtualChannel) {
                mClosestItem.currentProgram = avcInterface.findCurrentPlayingAVC(mClosestItem.channelId)
            }
        } else if (currentItemIndex == numberOfChannels && numberOfChannels >= 0) {
            mClosestItem = item[0]
            if (mClosestItem.isVirtualChannel) {
                mClosestItem.currentProgram = avcInterface.findCurrentPlayingAVC(mClosestItem.channelId)
            }
        } else {
            mClosestItem = null
        }

        return mClosestItem
    }


    override fun selectChannel(): ChannelEntity {
        TODO("Not yet implemented")
    }

    // Virtual channels get a program attached, the one matching playingProgramId when given and
    // otherwise the one playing now. Other channels are returned as stored, and an unknown id
    // gives null.
    override fun getChannelWithCurrentProgram(id: String, playingProgramId: String?): ChannelEntity? {
        val channel = channelInterface.getChannelById(id)
        if (channel != null && channel.isVirtualChannel) {
            if (playingProgramId != null) {
                channel.currentProgram = avcInterface.findAvcWithProgramId(id, playingProgramId)
            } else {
                channel.currentProgram = avcInterface.findCurrentPlayingAVC(id)
            }
        }
        return channel
    }

    // Virtual channels that have a program build their URL from the virtual playlist and the
    // program's HLS path. Otherwise the start-over URL is used, then the channel URL, then an
    // empty string. The bookmark is always 0.
    override fun getUpdatePlayContent(entity: ChannelEntity, startOverUrl: String?): PlayContent {
        val url = if (entity.isVirtualChannel && entity.currentProgram != null) {
            contentViewManager
                    .getItemHlsUrl(avcInterface.getVirtualPlaylistResource(entity), entity.currentProgram.hlsURL ?: "")
        } else {
            startOverUrl ?: (entity.hlsUrl ?: "")
        }

        // Virtual wins over start-over, so a virtual channel passed together with a startOverUrl
        // is still ContentType.VirtualChannel.
        val itemType = when {
            entity.isVirtualChannel -> ContentType.VirtualChannel
            startOverUrl != null -> ContentType.StartOver
            else -> ContentType.Channel
        }

        val contentSubType = entity.contentSubType ?: ContentSubType.Undefined

        val title = entity.channelName +
                "\n" + (entity.currentProgram?.currentProgramName) +
                "\n" + (entity.currentProgram?.programDurationInFromToFormat)

        return PlayContent(entity.channelId,
                entity.currentProgram?.programId,
                title,
                url,
                0L,
                itemType,
                contentSubType,
                if (startOverUrl == null) entity.hasStartOver() else false,
                entity.programRating,
                listOf(),
                "")
    }

    // Without an EPG program id no request is made. The returned LiveData already holds null, so
    // observers receive null as the failure result.
    override fun getStartOverUrl(channelId: String): MutableLiveData<StartOverResponse> {
        val channel = channelInterface.getChannelById(channelId)
        return if (channel?.currentProgram?.epgProgramId != null) {
            epgRepository.requestStartOver(
                    channel.currentProgram.epgProgramId,
                    baseUrlString,
                    apiParaInterface.getCookie(),
                    apiParaInterface.getHttpCapabilities(),
                    apiParaInterface.getDeviceId()
            )
        } else {
            val data = MutableLiveData<StartOverResponse>()
            data.value = null
            data
        }
    }
    // Looks only inside the season that holds id and returns null after that season's last
    // episode. Unpurchased episodes are skipped by recursing from the next one. A purchased
    // episode is returned with its stored bookmark and its intro, recap and credit markers.
    override fun getNextEpisodePlayContent(id: String, rating: Int, seasonList: List<Season>): PlayContent? {
        if (seasonList.isEmpty()) {
            return null
        }

        val episodeList = getSeason(id, seasonList).episodeList
        var nextEpisode: PlayContent? = null
        val position = getEpisodePosition(id, episodeList)

        if (position != episodeList.size - 1) {
            // When id is the episode playing now, its bookmark is overwritten with the current
            // position in seconds, so the season list shows where playback stopped.
            if (id == this.id) episodeList[position].bookmark = (visualOnManager.position / 1000)

            val episode = episodeList[position + 1]

            nextEpisode = if (episode.isPurchased) {
                PlayContent(episode.id, null, episode.title, episode.url, episode.bookmark, ContentType.Shows, ContentSubType.Episode, false, rating,
                        seasonList,
                        episode.thumbnailURL,
                        episode.introEnd,
                        episode.recapEnd,
                        episode.closingCreditsStart,
                        episode.openingCreditsEnd
                )
            } else {
                getNextEpisodePlayContent(episode.id, rating, seasonList)
            }
        }

        return nextEpisode
    }

    // Returns the first season that contains id. When none does it falls back to the first season,
    // so seasonList must not be empty.
    override fun getSeason(id: String, seasonList: List<Season>): Season {
        var season: Season? = null

        for (s in seasonList) {
            val position = getEpisodePosition(id, s.episodeList)
            if (position > -1) {
                season = s
                break
            }
        }

        return season ?: seasonList[0]
    }

    // Returns the index of the first episode with this id, or -1 when there is none.
    override fun getEpisodePosition(id: String, episodeList: List<Episode>): Int {
        for ((counter, episode) in episodeList.withIndex()) {
            if (episode.id == id) {
                return counter
            }
        }

        return -1
    }

    // Converts the bar position into a media position and keeps thumbnails whose span (timeStamp
    // plus duration) ends after it. Returns the image of the first one after sorting with
    // ThumbnailTimestampComparator, or null when none matches. maxPos must be non-zero.
    override fun getThumbnail(position: Long, maxPos: Long): ByteArray? {
        return thumbnails.toList()
                .filter { it.timeStamp + it.duration > getCurrentPlayPosition(maxPos, position) }
                .sortedWith(ThumbnailTimestampComparator())
                .firstOrNull()?.imageByteArray
    }

    override fun isThumbnailReady() = hasThumbnail()

    // For start-over, the bar position is scaled by the program length and then offset by
    // minPosition, because the player addresses start-over positions relative to that minimum.
    override fun setPlayerProgress(position: Long, maxPos: Long) {
        if (contentType == ContentType.StartOver) {
            var totalDuration = getDuration()
            if (totalDuration <= 0) {
                totalDuration = channelInterface.getChannelById(id)?.currentProgram?.programDurationMilliseconds ?: totalDuration
            }
            val percentage = totalDuration / maxPos
            var pos = position * percentage
            val timeShiftSize = abs(visualOnManager.minPosition)
            // Applies only when the requested offset lies past the available window and the window
            // is at least 1 ms long.
            val corrected = 1 <= timeShiftSize && timeShiftSize < pos

            if (corrected) {
                // Clamps to 10 s inside the window's end, or to 0 when the window is 10 s or
                // shorter. A window of 600,000 with a request of 900,000 gives 590,000, and adding
                // minPosition -600,000 seeks to -10,000.
                pos = if (timeShiftSize > 10000) timeShiftSize - 10000 else 0L
            }
            visualOnManager.setPosition(pos + visualOnManager.minPosition)
        } else {
            // Other content maps the bar linearly onto the player duration. See
            // getCurrentPlayPosition.
            val jumpPos = getCurrentPlayPosition(maxPos, position)

            visualOnManager.setPosition(jumpPos)
        }
    }

    // A PIN is needed only above both the profile's parental level and the rating already cleared.
    // With level 12 and programRating 0, a rating of 15 needs a PIN. After saveRating(15), the
    // same rating no longer does.
    override fun needParentalPin(rating: Int, stateManager: StateManagerInterface): Boolean {
        return rating > stateManager.getParentalLevel().value && rating > programRating
    }

    // Any previous timer is cancelled. The new one fires nextProgramLiveData after time plus 10 s,
    // and its ticks do nothing.
    override fun setNextProgramTimer(time: Long) {
        if (nextProgramTimer != null) nextProgramTimer?.cancel()

        nextProgramTimer = object : CountDownTimer(time + 10000, 10000) {
            override fun onFinish() {
                nextProgramLiveData.postValue(true)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }

        nextProgramTimer?.start()
    }

    override fun saveRating(rating: Int) {
        programRating = rating
    }

    // Bridges the Rx publisher into LiveData. The subscription lasts until onCleared disposes
    // compositeDisposable.
    override fun observeParentalPinResult(): MutableLiveData<ParentalPinResult> {
        compositeDisposable.add(
                refreshState
                        .parentalPinResultPublisher
                        .subscribe { result -> parentPinResult.postValue(result) }
        )
        return parentPinResult
    }

    // For each channel key in the EPG response, parses its rows, picks the program running now and
    // attaches it to the matching channel in channelList. Nothing is parsed when the field list or
    // the channel map is missing or empty.
    override fun setHlsChannelsCurrentPlayingProgram(channelList: List<ChannelEntity>, epgParser: EPGParser): List<ChannelEntity> {
        val timeNow = Functionality.currentTimeAccordingToServer()
        val programFields = epgParser.meta?.programFields
        val channels = epgParser.channels

        if (!programFields.isNullOrEmpty() && !channels.isNullOrEmpty()) {
            for (key in channels.keys) {
                val programlist = channels[key]
                val parsedProgramsList = programlist?.let { parseProgramFields(programFields, it) }
                if (!parsedProgramsList.isNullOrEmpty()) {
                    val channelById = channelList.findChannel(key)
                    for (program in parsedProgramsList) {
                        val start = program.start
                        val end = program.end
                        // The interval is half-open: a program from 1,000 to 2,000 is current at
                        // 1,000 but not at 2,000. Only the first match is used.
                        if (start <= timeNow && timeNow < end) {
                            program.channelId = key
                            val epgProgramItem = ChannelFetcher.programItemFactory(program, channelById, epgParser)
                            epgProgramItem.channelBaseId = channelById?.titleItem?.baseId
                            channelById?.currentProgram = epgProgramItem
                            break
                        }
                    }
                }
            }
        }
        // Returns every channel in channelList that has a current program, including channels
        // given one before this call.
        return channelList.filter { it.currentProgram != null }
    }

    // Rows are positional, and fieldsList gives the column of each named value. Every name listed
    // must be present, because indexOf returns -1 for a missing name and the row lookup then
    // fails. start, end, rating and flags must parse as numbers. A null data list gives an empty
    // result.
    private fun parseProgramFields(fieldsList: List<String>, data: List<List<String>>?): List<Program> {

        val programs = mutableListOf<Program>()
        data?.forEach {

            val program = Program(it[fieldsList.indexOf("id")],
                    it[fieldsList.indexOf("title")],
                    it[fieldsList.indexOf("start")].toLong(),
                    it[fieldsList.indexOf("end")].toLong(),
                    it[fieldsList.indexOf("synopsis_id")],
                    it[fieldsList.indexOf("rating")].toInt(),
                    it[fieldsList.indexOf("warnings")],
                    it[fieldsList.indexOf("flags")].toInt(),
                    it[fieldsList.indexOf("series_link")],
                    it[fieldsList.indexOf("episode_title")],
                    "",
                    it[fieldsList.indexOf("program_id")],
                    "",
                    it[fieldsList.indexOf("team1")],
                    it[fieldsList.indexOf("team2")],
                    it[fieldsList.indexOf("match_id")],
                    "",
                    "")

            programs.add(program)
        }

        return programs
    }

    override fun canCast(itemType: ContentType,
                         stateManager: StateManagerInterface,
                         stbInfo: SetTopBoxInfo
    ): Boolean {
        // Casting needs a network, an active account, a connected set-top box and content that is
        // neither Undefined nor a download.
        return (deviceManager.isNetworkAvailable()
                && stateManager.isActiveAccount()
                && stbInfo.hasConnectedSTB()
                && itemType != ContentType.Undefined &&
                itemType != ContentType.Download)
    }

    override fun setVibration(preferenceInfo: PreferenceInfo, vibrator: Vibrator) {
        // Vibrates for 100 ms, and only when the user preference allows it.
        if (preferenceInfo.getVibrationStatus()) vibrator.vibrate(100)
    }

    // The timer is created once and then reused: each later call cancels and restarts the same 5 s
    // countdown. While it counts, each one-second tick refreshes progress for VOD content. When it
    // ends, the controller is hidden.
    override fun setControllerTimer() {
        if (controllerTimer == null) {
            controllerTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (isVod(contentType)) sendProgressUpdateEvent(visualOnManager.position)
                }

                override fun onFinish() {
                    sendMediaControllerEvent(false)
                }
            }
        } else {
            controllerTimer?.cancel()
        }

        controllerTimer?.start()
    }

    override fun cancelTimer() {
        // Stops only the controller auto-hide countdown. The controller stays in its current
        // state.
        controllerTimer?.cancel()
    }


    // Saves the bookmark, stops and destroys the player and releases the wake lock through
    // stopVoPlayer(true), then tells the UI to tear down.
    fun stopAndDestroyPlayer() {
        stopVoPlayer(true)
        sendPlayerActionEvent(PlayerAction.DESTROY)
    }

    // A bookmark is saved when the user is logged in or when the device is offline. Only shows,
    // recordings, movies and downloads are bookmarked.
    private fun saveBookmark() {
        if (isLoggedIn() || !deviceManager.isNetworkAvailable()) {
            when (contentType) {
                ContentType.Shows,
                ContentType.Recorded,
                ContentType.Movies,
                ContentType.Download -> saveBookmarkImpl()
                else -> {
                }
            }
        }
    }

    // Writes locally first and publishes the update, then pushes to the server only when online.
    // isPending is true when the bookmark was made offline.
    private fun saveBookmarkImpl() {
        // isUpdated is always true for bookmarks made here.
        var isUpdated = true
        val oldDuration = visualOnManager.duration
        // Bookmarks made offline are flagged as pending.
        val isPending = !deviceManager.isNetworkAvailable()
        // Recordings are keyed by programId, or by an empty string when there is none. Everything
        // else is keyed by id.
        var titleId = if (contentType == ContentType.Recorded) programId ?: "" else id

        // Playback at 98% or more saves position 0, so the next start is from the beginning.
        // Duration 100,000 with position 98,500 gives 98%, so 0 is stored.
        val useablePosition = if (visualOnManager.duration > 0 && (100 * visualOnManager.position / visualOnManager.duration >= 98)) 0 else visualOnManager.position

        // The key prefix separates recordings (PVR) from other titles (VOD).
        val channelId = if (contentType == ContentType.Recorded) "PVR.$titleId" else "VOD.$titleId"
        val bookmark = Bookmark(titleId
                , titleId
                , useablePosition
                , if (visualOnManager.duration != 0L) (100 * visualOnManager.position / visualOnManager.duration).toDouble() else 0.0
                , Functionality.currentTimeAccordingToServer() / 1000
                , channelId
                , isPending
                , titleId
                , isUpdated)

        // The local database is written before the publish and the server call. Screens refreshed
        // by BOOKMARKUPDATE therefore read the new value, and offline saves are still recorded,
        // with isPending true.
        bookmarkDbRepository.insertDb(bookmark)

        val bookmarkType = if (contentType == ContentType.Recorded) BookmarkType.RecordingOnly
        else BookmarkType.AllPageWithBookmark
        // Recordings publish with BookmarkType.RecordingOnly, and everything else publishes with
        // AllPageWithBookmark.
        RefreshState.getInstance().eventPublisher.onNext(Event.BOOKMARKUPDATE(bookmark, bookmarkType))

        if (isNetworkAvailable()) {
            // Runs only when online, on viewModelScope, so clearing the ViewModel cancels the call
            // if it is still running.
            viewModelScope.launch { saveBookmarksToServer(dispatcher = Dispatchers.IO, bookmark = bookmark) }
        }
    }

    // Uses BuildConfig.BASE_URL rather than baseUrlString. Sends the part of contentKey before the
    // first dot, the position and the whole-number percentage. The caller does not read the
    // returned response.
    private suspend fun saveBookmarksToServer(dispatcher: CoroutineDispatcher, bookmark: Bookmark): BookmarkResponse? = withContext(dispatcher) {
        bookmarkApiRepository.saveBookmarkApi(au.com.velriria.app.BuildConfig.BASE_URL,
                apiParaInterface.getCookie(),
                apiParaInterface.getHttpCapabilities(),
                apiParaInterface.getDeviceId(),
                bookmark.titleId,
                bookmark.contentKey.split(".")[0],
                bookmark.bookmark,
                bookmark.percentWatched.toInt())
    }

    // Runs a BookmarkRequest and subscribes to the shared bookmark response publisher. Each call
    // adds another subscription, which lasts until onCleared.
    private fun sendBookmarkToServer(bookmark: Bookmark) {
        val bookmarkRequest = BookmarkRequest(RequestAction.Add, bookmark.channelId, bookmark.contentKey, bookmark.bookmark, false, refreshState)
        bookmarkRequest.execute()
        compositeDisposable.add(RefreshState.getInstance().bookmarkResponsePublisher.subscribe(SendBookmarkToServerLambda(bookmark, this)::invoke))
    }

    // The bookmark is saved before the player stops because saveBookmarkImpl reads the player's
    // position and duration. Undefined content is not bookmarked. The wake lock is released only
    // when the player is also destroyed.
    override fun stopVoPlayer(destroyPlayer: Boolean) {
        if (contentType != ContentType.Undefined) saveBookmark()
        setEndTimeForWatchedProgram()
        visualOnManager.stopPlayer()
        if (destroyPlayer) visualOnManager.destroyPlayer()
        if (destroyPlayer && wakeLock.isHeld) wakeLock.release()
    }

    // Disposes every Rx subscription and releases the wake lock if stopVoPlayer has not already
    // done so.
    override fun onCleared() {
        compositeDisposable.dispose()
        if (wakeLock.isHeld) wakeLock.release()
        super.onCleared()
    }

    // Integer division happens first. Duration 3,600,000 with progressMax 1,000 gives 3,600 per
    // step, so step 250 maps to 900,000. Any remainder is dropped, and progressMax must be
    // non-zero.
    private fun getCurrentPlayPosition(progressMax: Long, progressCurrent: Long): Long {
        val percentage = visualOnManager.duration / progressMax
        return progressCurrent * percentage
    }

    // Cancels the auto-hide timer so the controller stays up while dragging. It only computes a
    // preview and does not seek. Duration 3,600,000, max 1,000 and position 500 give 1,800,000 and
    // 5,000 (50.00%).
    override fun onProgressBarSeek(progressBarPos: Long, maxPos: Long): ProgressData {
        cancelTimer()
        val duration = getDuration()
        val progressBarDuration = duration / maxPos * progressBarPos
        val elapsedMilis = Functionality.convertTimeToText(progressBarDuration)
        val remainingInMills = Functionality.formatRemainingDuration(getDuration() - progressBarDuration)
        val progressBarPercentage: Int = if (duration> 0) ((10000 * progressBarDuration / duration).toInt()) else 0
        return ProgressData(elapsedMilis, remainingInMills, progressBarPercentage)
    }

    // Each click moves 10 s. A double tap with clickNumber 3, for example, jumps 30 s.
    override fun skipButtonClicked(direction: SkipDirection, clickNumber: Int, maxProgress: Long) {
        var isValidPosition = true
        var position: Long
        // This branch covers start-over with no known duration, where positions are negative
        // offsets. A result above -maxProgress cancels the seek. A result below minPosition is
        // moved 1 s inside the window.
        if (contentType == ContentType.StartOver && getDuration() == 0L) {
            position = if (direction == SkipDirection.SKIP_BACK) {
                visualOnManager.position - 10000L * clickNumber
            } else {
                visualOnManager.position + 10000L * clickNumber
            }
            if (position > -maxProgress) {
                isValidPosition = false
                position = -maxProgress
            } else if (position < visualOnManager.minPosition) {
                position = visualOnManager.minPosition + 1000
            }
        } else {
            position = if (direction == SkipDirection.SKIP_BACK) {
                visualOnManager.position - 10000L * clickNumber
            } else {
                visualOnManager.position + 10000L * clickNumber
            }
            // Clamps to the media range. Position 5,000 with two back clicks gives -15,000, which
            // becomes 0. A forward jump past the end stops at the duration.
            if (position < 0) {
                position = 0L
            } else if (position > getDuration()) {
                position = getDuration()
            }
        }
        if (isValidPosition) {
            visualOnManager.setPosition(position)
        }
    }

    override fun toggleCloseCaption() {
        visualOnManager.toggleSubtitle()
    }

    override fun isSubtitleEnabled() = visualOnManager.isSubtitleEnabled()

    override val isPlaying: Boolean get() {
        // True only in the PLAYING state, so buffering or paused playback counts as not playing.
        return visualOnManager.playerState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING
    }

    override fun isPIPSupported(): Boolean {
        return deviceSupport.isPIPSupported()
    }

    // Passes the request parameters through with the session cookie, HTTP capabilities and device
    // id, and returns the response LiveData unchanged.
    override fun validateConcurrency(id: String,
                                     verimatrixId: String,
                                     label: String,
                                     deviceType: String,
                                     concurrencyType: String,
                                     deviceToSwitchOut: String?): LiveData<EnableResponse> {
        return concurrencyManager.validateConcurrency(id,
                verimatrixId,
                label,
                deviceType,
                concurrencyType,
                deviceToSwitchOut,
                baseUrlString,
                apiParaInterface.getCookie(),
                apiParaInterface.getHttpCapabilities(),
                apiParaInterface.getDeviceId(),
                false)
    }

    override fun disableConcurrency(id: String,
                                    verimatrixId: String,
                                    label: String,
                                    deviceType: String,
                                    concurrencyType: String): LiveData<DisableResponse> {
        return concurrencyManager.disableConcurrency(id,
                verimatrixId,
                label,
                deviceType,
                concurrencyType,
                baseUrlString,
                apiParaInterface.getCookie(),
                apiParaInterface.getHttpCapabilities(),
                apiParaInterface.getDeviceId())
    }

    override fun concurrencyErrorReceived(): PublishSubject<Boolean> {
        return refreshState.concurrencyErrorReceivedPublisher
    }

    // Any exit event published while this ViewModel lives stops and destroys the player.
    override fun observeExitPlayerEvent() {
        compositeDisposable.add(
                RefreshState.getInstance()
                        .exitLocalPlayerPublisher
                        .subscribe { stopAndDestroyPlayer() }
        )
    }

    // Small devices publish the sign-out event at once. Others publish it after 1 s on a Timer
    // thread, and the timer is cancelled after it runs.
    override fun sendSignOutAllDevicesEvent(isSmallDevice: Boolean) {
        if (isSmallDevice) {
            refreshState.eventPublisher.onNext(Event.SIGNOUTALLDEVICES)
        } else {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    refreshState.eventPublisher.onNext(Event.SIGNOUTALLDEVICES)
                    timer.cancel()
                }
            }, 1000)
        }
    }

    override fun needActivate(id: String): Boolean {
        // Needs activation only when an entitlement exists and its activated value is 0 or less.
        // No entitlement, or a null activated value, gives false.
        return entitlementManager.getEntitlement(id)?.activated?.let { it <= 0L } ?: false
    }

    override fun activateEntitlement(id: String): LiveData<ActivateResponse> {
        return activateManager.activateEntitlement(
                baseUrlString,
                apiParaInterface.getCookie(),
                apiParaInterface.getHttpCapabilities(),
                apiParaInterface.getDeviceId(),
                id)
    }

    // resetTimelineAfterExit is used directly as the Timer delay in milliseconds, and a value of 0
    // or less schedules nothing. A pending timer for the same channel is cancelled and replaced.
    // AvcEpgShiftBackTimerTask runs on the Timer's own thread.
    override fun setAvcEpgShiftBackTimer(channelEntity: ChannelEntity, virtualChannelManager: AVCProgramInterface) {
        val timeLine = channelEntity.titleItem.resetTimelineAfterExit
        if (timeLine > 0) {
            val channelId = channelEntity.channelId
            removeAvcEpgShiftBackTimer(channelId)
            val timer = Timer()
            timer.schedule(AvcEpgShiftBackTimerTask(virtualChannelManager, channelId, this), timeLine)
            avcEpgShiftTimerMap[channelId] = timer
        }
    }

    // Cancels and forgets the timer for one channel. An unknown id does nothing.
    override fun removeAvcEpgShiftBackTimer(channelId: String) {
        if (avcEpgShiftTimerMap.isNotEmpty()) {
            if (avcEpgShiftTimerMap.containsKey(channelId)) {
                avcEpgShiftTimerMap[channelId]?.cancel()
                avcEpgShiftTimerMap.remove(channelId)
            }
        }
    }

    // Cancels every pending shift-back timer and empties the map.
    override fun removeAllAvcEpgShiftBackTimer() {
        if (avcEpgShiftTimerMap.isNotEmpty()) {
            for ((_, value) in avcEpgShiftTimerMap) {
                value.cancel()
            }
            avcEpgShiftTimerMap.clear()
        }
    }

    // Only channels with a positive reset timeline can have a pending timer, so only those have it
    // cancelled on re-entry.
    private fun avcShiftBackCheck(channelId: String) {
        val channel = channelInterface.getChannelById(channelId)
        if (channel?.titleItem?.resetTimelineAfterExit != null) {
            val timeLine = channel.titleItem.resetTimelineAfterExit
            if (timeLine > 0) {
                val tempChannelId = channel.channelId
                removeAvcEpgShiftBackTimer(tempChannelId)
            }
        }
    }

    // self analytics
    private class WatchedProgramDetails(val channelId: String?, val programId: String, val startTime: Long) {
        /**
         * Stays 0 until setEndTime is called for this program, and an entry still at 0 is reported
         * that way.
         */
        var endTime: Long = 0
    }

    // Keeps the programs watched on a channel in watch order. Each entry's start time comes from
    // the server clock when it is added.
    private class WatchedProgramList {
        private val ELEMENT_SEPARATOR = ","
        private val PROGRAM_SEPARATOR = "|"
        private val list: MutableList<WatchedProgramDetails> = arrayListOf()

        fun add(channelId: String?, programId: String) {
            list.add(WatchedProgramDetails(channelId, programId, Functionality.currentTimeAccordingToServer()))

        }

        /**
         * Updates every entry with this programId, so a program watched twice gets the same end
         * time on both entries.
         */
        fun setEndTime(programId: String, endTime: Long) {
            list.forEach {
                if (programId == it.programId) {
                    it.endTime = endTime
                }
            }
        }

        /**
         * Serialises as channelId,programId,start,end, with entries joined by "|", for example
         * "ch1,p1,1000,2000|ch1,p2,2000,0". A null channelId is appended as the text "null". An
         * empty list gives an empty string.
         */
        override fun toString(): String {
            val stringBuilder = StringBuilder()
            for (i in 0 until list.size) {
                val details = list[i]
                stringBuilder.append(details.channelId).append(ELEMENT_SEPARATOR)
                stringBuilder.append(details.programId).append(ELEMENT_SEPARATOR)
                stringBuilder.append(details.startTime).append(ELEMENT_SEPARATOR)
                stringBuilder.append(details.endTime)
                if (i < list.size - 1) {
                    stringBuilder.append(PROGRAM_SEPARATOR)
                }
            }
            return stringBuilder.toString()
        }

        /**
         * An empty list falls back to the device clock, while entries carry server-clock times.
         */
        fun getStartTime(): Long {
            return if (list.size == 0) Calendar.getInstance().timeInMillis else list[0].startTime
        }
    }

    private fun addProgramToWatchedList() {
        // A missing programId is stored as an empty string.
        if (isChannel())
            watchedProgramList.add(id, programId ?: "")
    }

    private fun setEndTimeForWatchedProgram() {
        // Nothing is updated when programId is null.
        if (isChannel()) programId?.let { watchedProgramList.setEndTime(it, Functionality.currentTimeAccordingToServer()) }
    }

    private fun isChannel(): Boolean {
        return contentType == ContentType.Channel || contentType == ContentType.VirtualChannel
    }

    // The condition amounts to this: any non-channel content, or a channel with at least one
    // watched-program entry. Channel durations run from the first program's start, VOD durations
    // from startTime. Either way the list and startTime are reset afterwards, so the next session
    // starts clean.
    fun sendMediaWatchedEvent() {
        if (isChannel().not() || (isChannel() && watchedProgramList.toString().isNotEmpty())) {
            val endTime = Functionality.currentTimeAccordingToServer()
            val map: HashMap<AnalyticsDataKey?, String?> = object : HashMap<AnalyticsDataKey?, String?>() {
                init {
                    put(AnalyticsDataKey.ItemName, title)
                    put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(contentType))
                    val subType = AnalyticsDataKey.getItemSubType(contentType, contentSubType, contentType == ContentType.Undefined)
                    if (subType != null) {
                        put(AnalyticsDataKey.ItemSubType, subType)
                    }
                    put(AnalyticsDataKey.PlayStop, endTime.toString())
                }
            }
            if (isChannel()) {
                map[AnalyticsDataKey.ChannelId] = id
                map[AnalyticsDataKey.PlayStart] = watchedProgramList.getStartTime().toString()
                // Duration is the absolute gap, so a first entry at 1,000 and an end at 61,000
                // report 60000.
                map[AnalyticsDataKey.DurationWatched] = abs(endTime - watchedProgramList.getStartTime()).toString()
                map[AnalyticsDataKey.ProgramsWatched] = watchedProgramList.toString()
            } else {
                map[AnalyticsDataKey.PlayStart] = startTime.toString()
                map[AnalyticsDataKey.VodTitleId] = id
                map[AnalyticsDataKey.DurationWatched] = abs(endTime - startTime).toString()
            }

            map[AnalyticsDataKey.Downloaded] = (contentType == ContentType.Download).toString()

            DeviceAnalytics.add(AnalyticsEvent.WatchedMedia, map, false)
        }
        // Reset even when no event was sent, so stale entries never carry into the next content.
        watchedProgramList = WatchedProgramList()
        startTime = Functionality.currentTimeAccordingToServer()
    }

    // Sent once the player starts after a successful open. Channels report ChannelId, the current
    // program and whether the stream is a reverse-EPG subtype.
    fun sendMediaBeganToWatchEvent() {
        val map: HashMap<AnalyticsDataKey?, String?> = object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.ItemName, title)
                put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(contentType))
                val subType = AnalyticsDataKey.getItemSubType(contentType, contentSubType, contentType == ContentType.Undefined)
                if (subType != null) {
                    put(AnalyticsDataKey.ItemSubType, subType)
                }
            }
        }
        // This local start time on the device clock shadows the field. Channels use it, while VOD
        // content uses the server-clock this.startTime set in play.
        val startTime = Calendar.getInstance().timeInMillis
        if (isChannel()) {
            map[AnalyticsDataKey.ChannelId] = id
            map[AnalyticsDataKey.ProgramsWatched] = programId
            map[AnalyticsDataKey.IsReverseEpg] = if (contentSubType == ContentSubType.ReverseHls || contentSubType == ContentSubType.ReverseAVC) "true" else "false"
            map[AnalyticsDataKey.PlayStart] = startTime.toString()
        } else {
            map[AnalyticsDataKey.PlayStart] = this.startTime.toString()
            map[AnalyticsDataKey.VodTitleId] = id
        }

        DeviceAnalytics.add(AnalyticsEvent.PlaybackStarted, map, true, startTime)
    }

    // Records the player event id and both parameters alongside the content identity, so failures
    // can be matched to the raw player callback.
    fun sendPlayerErrorEvent(message: String, errorCode: Int, param1: Int, param2: Int) {
        val map: HashMap<AnalyticsDataKey?, String?> = object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(if (isChannel()) AnalyticsDataKey.ChannelId else AnalyticsDataKey.VodTitleId, id)
                put(AnalyticsDataKey.ItemName, title)
                put(AnalyticsDataKey.VOEventID, errorCode.toString())
                put(AnalyticsDataKey.VOEventParam1, param1.toString())
                put(AnalyticsDataKey.VOEventParam2, param2.toString())
                put(AnalyticsDataKey.ItemId, id)
                put(AnalyticsDataKey.MainType, AnalyticsDataKey.getItemType(contentType))
                val subType = AnalyticsDataKey.getItemSubType(contentType, contentSubType, contentType == ContentType.Undefined)
                if (subType != null) {
                    put(AnalyticsDataKey.ItemSubType, subType)
                }
                put(AnalyticsDataKey.ErrorType, message)
            }
        }
        DeviceAnalytics.add(AnalyticsEvent.PlaybackError, map)

    }

    // Builds the item map for any event, but only PlayerEvent.RenderStarted is sent, with value as
    // the buffering duration in ms.
    fun sendRenderStartEvent(event: PlayerEvent, value: Any) {
        val map: HashMap<AnalyticsDataKey?, String?> = object : HashMap<AnalyticsDataKey?, String?>() {
            init {
                put(AnalyticsDataKey.ItemName, title)
                put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(contentType))
                val subType = AnalyticsDataKey.getItemSubType(contentType, contentSubType, contentType == ContentType.Undefined)
                if (subType != null) {
                    put(AnalyticsDataKey.ItemSubType, subType)
                }
            }
        }
        if (isChannel()) map[AnalyticsDataKey.ChannelId] = id
        else map[AnalyticsDataKey.VodTitleId] = id
        val renderStartTime = Functionality.currentTimeAccordingToServer()
        if (event == PlayerEvent.RenderStarted) {
            map[AnalyticsDataKey.BufferingDuration] = value.toString()
            DeviceAnalytics.add(AnalyticsEvent.BufferingCompleted, map, false, renderStartTime)
        }
    }

    // Actions posted to playerActionLiveData, each with a fixed integer code.
    enum class PlayerAction(val code: Int) {
        START(0),
        OPEN_FINISHED(1),
        RESUME(2),
        SHOW_BUFFERING(3),
        HIDE_BUFFERING(4),
        PAUSE(5),
        STOP(6),
        DESTROY(7),
        SHOW_DOLBYLOGO(8),
        HIDE_DOLBYLOGO(9),
        AVC_PROGRAM_FINISHED(10),
        UNKNOWN(-1);
    }

    override fun isSubtitleAvailable() = visualOnManager.isSubtitleAvailable()

    override fun trackSignoutByOtherDeviceEvent(): PublishSubject<Boolean> {
        return refreshState.signoutByOtherDevicePublisher
    }

    override fun setPIPState(pipState: PIPState) {
        // Only INPROGRESS counts as picture-in-picture running. Every other state reports false to
        // the player.
        val isPIPRunning = pipState == PIPState.INPROGRESS
        visualOnManager.isPIPRunning(isPIPRunning)
    }

    // True only for start-over content whose program is still the channel's current program.
    override fun isLiveStartOver(channelsManager: ChannelInterface, playContent: PlayContent): Boolean {
        if (playContent.itemType == ContentType.StartOver) {
            val channel = channelsManager.getChannelById(playContent.id)
            val id = channel?.currentProgram?.programId
            if (id == playContent.programId) return true
        }
        return false
    }

    // Cancels any earlier timer and counts down to the end of the program. Duration 3,600,000 with
    // position 3,000,000 starts a 600,000 ms LiveStartOverCountDownTimer. When no time is left,
    // the player is stopped at once.
    override fun setLiveStartOverTimer() {
        if (liveStartOverTimer != null) liveStartOverTimer?.cancel()
        var position = visualOnManager.position
        var duration = getDuration()

        if (contentType == ContentType.StartOver) {
            if (position < 0) {
                // As in sendProgressUpdateEvent, a negative position becomes its distance from
                // minPosition.
                position = abs(visualOnManager.minPosition - visualOnManager.position)
            }
            if (duration <= 0) {
                duration = channelInterface.getChannelById(id)?.currentProgram?.programDurationMilliseconds ?: duration
            }
        }

        val timeLeft = duration - position
        if (timeLeft > 0) {
            liveStartOverTimer = LiveStartOverCountDownTimer(timeLeft, this).also {
                it.start()
            }
        } else {
            stopAndDestroyPlayer()
        }
    }

    // The threshold is closingCredit seconds, or 20 s when closingCredit is not positive. With
    // closingCredit 0 and 15,000 ms left, the result is true.
    override fun almostToTheEnd(closingCredit: Int): Boolean {
        val endingTime = getEndingTime(closingCredit)
        return visualOnManager.duration - visualOnManager.position < endingTime
    }

    override fun setNextEpTimer(playContent: PlayContent) {
        // Called before the episode check, so its side effect of updating the current episode's
        // bookmark happens on every call.
        val nextEpisode = getNextEpisodePlayContent(playContent.id, playContent.rating, playContent.seasonList)

        if (isVod(contentType)
                && contentSubType == ContentSubType.Episode
                && nextEpisode != null) {
            val position = visualOnManager.position
            var duration = visualOnManager.duration

            // closingCreditsStart is in seconds and is converted to ms.
            val closingCredit = playContent.closingCreditsStart * 1000

            // Returns without touching the existing timer when the position or duration is not yet
            // valid.
            if (position < 0 || duration <= 0) return

            cancelNextEpTimer()

            if (closingCredit > 0) {
                // With credits, the delay runs until the credits start. Without them it ends 20 s
                // before the end: duration 1,800,000 and position 600,000 give 1,180,000 ms.
                duration = closingCredit - position
            } else {
                duration -= position
                duration -= 20000
            }

            // A delay of 0 or less still fires, after 1 s.
            nextEpisodeTimer = object : CountDownTimer(if (duration <= 0) 1000 else duration, 1000) {

                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    showSkipButtonLiveData.postValue(SkipType.NextEpisode(skipTitle = "Next Episode", nextEpisode = nextEpisode))
                }
            }

            nextEpisodeTimer?.start()
        }
    }

    // recapEnd is in seconds. Outside the recap window, or without a recap marker, the recap
    // button is cancelled.
    override fun setRecapButton(playContent: PlayContent) {
        if (isVod(contentType) && contentSubType == ContentSubType.Episode) {
            val endingTime = playContent.recapEnd * 1000
            val currentPosition = visualOnManager.position

            if (currentPosition < 0 || endingTime <= 0 || currentPosition >= endingTime) {
                cancelSkipRecapTimer()
                showSkipButtonLiveData.postValue(SkipType.CancelRecap)
                return
            }

            // Clicking cancels the hide timer, seeks to the end of the recap and then schedules
            // the intro button from the new position.
            val onClick: () -> Unit = {
                cancelSkipRecapTimer()
                setPosition(endingTime.toLong())
                setShowingIntroButton(playContent)
            }

            // The button is posted at once, and the timer hides it when playback reaches recapEnd.
            showSkipButtonLiveData.postValue(SkipType.Recap(skipTitle = "Skip Recap", skipAction = onClick))
            cancelSkipRecapTimer()

            skipRecapTimer = object : CountDownTimer(endingTime - currentPosition, 1000) {
                override fun onFinish() {
                    showSkipButtonLiveData.postValue(SkipType.CancelRecap)
                }

                override fun onTick(millisUntilFinished: Long) {}
            }

            skipRecapTimer?.start()
        }
    }

    // Schedules the Skip Intro button to appear at introEnd. It requires 0 < introEnd <
    // openingCreditsEnd and a position before openingCreditsEnd; otherwise the showing state is
    // cancelled.
    override fun setShowingIntroButton(playContent: PlayContent) {
        if (isVod(contentType) && contentSubType == ContentSubType.Episode) {
            val currentPosition = visualOnManager.position
            val endingTime = playContent.introEnd * 1000
            val openingCreditsEnd = playContent.openingCreditsEnd * 1000

            if (currentPosition < 0 || endingTime <= 0 || openingCreditsEnd <= 0 || currentPosition >= openingCreditsEnd || endingTime >= openingCreditsEnd) {
                cancelShowingSkipIntroTimer()
                showSkipButtonLiveData.postValue(SkipType.CancelShowingIntro)
                return
            }

            cancelShowingSkipIntroTimer()
            showingSkipIntroTimer = object : CountDownTimer(endingTime - currentPosition, 1000) {
                override fun onFinish() {
                    // The button's action jumps to openingCreditsEnd through
                    // OpeningCreditSkipAction, and setIntroButton then arms the timer that hides
                    // it.
                    val onClick = OpeningCreditSkipAction(this@PlayerActivityViewModel, openingCreditsEnd)
                    showSkipButtonLiveData.postValue(SkipType.Intro(skipTitle = "Skip Intro", skipAction = onClick))
                    setIntroButton(playContent)
                }

                override fun onTick(millisUntilFinished: Long) {}
            }

            showingSkipIntroTimer?.start()
        }
    }

    // Uses the same validity checks as setShowingIntroButton. The timer hides the intro button
    // when playback reaches openingCreditsEnd.
    override fun setIntroButton(playContent: PlayContent) {
        if (isVod(contentType) && contentSubType == ContentSubType.Episode) {
            val currentPosition = visualOnManager.position
            val endingTime = playContent.introEnd * 1000
            val openingCreditsEnd = playContent.openingCreditsEnd * 1000

            if (currentPosition < 0 || endingTime <= 0 || openingCreditsEnd <= 0 || currentPosition >= openingCreditsEnd || endingTime >= openingCreditsEnd) {
                cancelSkipIntroTimer()
                showSkipButtonLiveData.postValue(SkipType.CancelIntro)
                return
            }

            cancelSkipIntroTimer()
            skipIntroTimer = object : CountDownTimer(openingCreditsEnd - currentPosition, 1000) {
                override fun onFinish() {
                    showSkipButtonLiveData.postValue(SkipType.CancelIntro)
                }

                override fun onTick(millisUntilFinished: Long) {}
            }

            skipIntroTimer?.start()
        }
    }

    override fun cancelNextEpTimer() {
        nextEpisodeTimer?.cancel()
    }

    override fun cancelSkipIntroTimer() {
        skipIntroTimer?.cancel()
    }

    fun cancelShowingSkipIntroTimer() {
        showingSkipIntroTimer?.cancel()
    }

    override fun cancelSkipRecapTimer() {
        skipRecapTimer?.cancel()
    }

    // Cancels only the skip and next-episode timers. The controller, next-program and live
    // start-over timers keep running.
    override fun cancelAllTimers() {
        cancelNextEpTimer()
        cancelSkipIntroTimer()
        cancelSkipRecapTimer()
        cancelShowingSkipIntroTimer()
    }

    override fun currentPosition(): Long {
        return visualOnManager.position
    }

    // Uses id for both keys, unlike the open-finished lookup, which can use programId. Returns 0
    // when there is no bookmark.
    override fun getBookmarkFromDb(id: String): Long {
        val bookmark = bookmarkDbRepository.getBookmarkDb(id, id)
        return bookmark?.bookmark ?: 0L
    }

    override fun isNowShowingChannel(channelId: String) = channelInterface.isNowShowingChannel(channelId)

    override fun observeSkipButtonEvent(): LiveData<SkipType> = showSkipButtonLiveData

    override fun logOutAllDevices(): LiveData<InvalidateAuthenticationResponse> {
        return accountRepository
                .invalidateAuthentication(baseUrlString,
                        apiParaInterface.getCookie(),
                        apiParaInterface.getHttpCapabilities(),
                        apiParaInterface.getDeviceId())
    }

    // Returns null when programId is null, when there is no next program or when the channel is
    // unknown. The URL is built from VirtualChannelManager's singleton playlist resource, and the
    // subtype is ReverseAVC when the program has reverse catch-up.
    override fun findNextAVCProgram(channelId: String,programId: String?,title: String): PlayContent? =
            programId?.let {
                avcInterface.findNextAVCProgram(channelId, it, title)?.let { item ->
                    val channel = channelInterface.getChannelById(channelId)
                    channel?.let {
                        val hlsUrl = contentViewManager
                                .getItemHlsUrl(VirtualChannelManager.getInstance().getVirtualPlaylistResource(channel)
                                        , item.hlsURL)
                        PlayContent(
                                channelId,
                                item.programId,
                                "${item.channelName}\n${item.currentProgramName}\n${item.programDurationInFromToFormat}",
                                hlsUrl,
                                0L,
                                ContentType.VirtualChannel,
                                if (item.hasReverseCatchup()) ContentSubType.ReverseAVC else ContentSubType.Undefined,
                                channel.hasStartOver(),
                                item.rating,
                                emptyList())
                    }
                }
            }

    // Logs the action under ChannelId for channels or VodTitleId otherwise, timestamped on the
    // server clock.
    override fun generatePipSplunkEvent(event: AnalyticsEvent, action: String) {
        val map: HashMap<AnalyticsDataKey, String> = object : HashMap<AnalyticsDataKey, String>() {
            init {
                put(if (isChannel()) AnalyticsDataKey.ChannelId else AnalyticsDataKey.VodTitleId, id)
                put(AnalyticsDataKey.Action, action)
            }
        }

        DeviceAnalytics.add(event, map, false, Functionality.currentTimeAccordingToServer())
    }

    // Stores the current position in seconds as the episode's bookmark. id must be in the resolved
    // season, otherwise the index is -1.
    override fun updateEpisodeBookmark(seasonList: List<Season>) {
        val episodeList = getSeason(id, seasonList).episodeList
        val episode = episodeList[getEpisodePosition(id, episodeList)]
        episode.bookmark = (visualOnManager.position / 1000)
    }

    // Converts a positive closing-credit time in seconds to ms. Otherwise the threshold is 20,000
    // ms.
    private fun getEndingTime(closingCredit: Int): Int {
        return if (closingCredit > 0) closingCredit * 1000 else 20000
    }

}
