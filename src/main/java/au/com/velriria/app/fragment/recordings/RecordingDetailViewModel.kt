/*
 * ViewModel for a recording's detail screen. It builds the delete or cancel message, picks a port
 * from a fixed range and logs the pick to analytics, and assembles the recording URL and the
 * PlayContent handed to the player. It also answers channel availability and entitlement questions
 * and loads or stores channel lists through channelsManager. Callers typically chain
 * getEnabledPort, then formRecordingUrl with that port, then getPlayContent with the resulting
 * URL. The only mutable state is a single publisher subscription held in compositeDisposable,
 * which is replaced on each observe call and disposed in onCleared.
 */
package au.com.velriria.app.fragment.recordings

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.R
import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import au.com.velriria.app.service.ChannelInfo
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.formRecordingUrl
import au.com.velriria.library.app.common.saveAllChannelsToChannelManager
import au.com.velriria.library.app.common.setChannelEntity
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.type.TitleStatus
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.uistate.UIRefreshable
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.repository.EPGRepository
import au.com.velriria.network.util.NetworkSetting
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * baseUrl, cookie, capabilities and deviceId are kept private and are read only by getAllChannels.
 */
class RecordingDetailViewModel(
    private val baseUrl: String,
    private val cookie: String,
    private val capabilities: String,
    private val deviceId: String,
    val refreshState: UIRefreshable,
    val channelsManager: ChannelsManager,
    val sharedStateManager: SharedStateInterface,
) : ViewModel(), NetworkSetting, ChannelInfo, HideBottomSheetEvent {
    /**
     * Passed unchanged to enabledPorted as a "first-last" string.
     */
    private val portRange = "49150-49159"

    private val compositeDisposable = CompositeDisposable()

    fun updateSharedFragmentLaunchState(
        state: ComposeFragmentLaunchState,
        para: Bundle?
    ) {
        sharedStateManager.updateSharedFragmentLaunchState(state, para)
    }

    /**
     * The scheduled check comes first, so a locked scheduled recording still gets the
     * cancel-scheduled message rather than the protected-delete one.
     */
    fun formDeletingMessage(data: RecordingEntity): RecordingDetailDeletingMessage {
        val title = data.title
        val message = when {
            data.contentType == ContentType.ScheduledRecordings -> R.string.dialog_message_cancel_scheduled_recording_single
            data.isLocked -> R.string.delete_recording_single_protected
            else -> R.string.delete_recording_single
        }
        return RecordingDetailDeletingMessage(title, message)
    }

    /**
     * The analytics event is logged before returning, whether or not a port was found. Only the
     * first entry is used: a list of [49152, 49155] gives "49152". A null or empty list gives "".
     */
    fun getEnabledPort(ip: String): String {
        val availableList = enabledPorted(ip, portRange)
        addRecordingPortEvent(availableList)
        return if (availableList != null && availableList.size > 0) availableList[0].toString() else ""
    }

    private fun addRecordingPortEvent(ports: ArrayList<Int>?) {
        // The anonymous HashMap fills itself in its init block. Ports are joined with the default
        // ", " separator and the error type is left empty, or, when there are none, ports are
        // empty and the error type is "no port available".
        val analyticsContent = object : HashMap<AnalyticsDataKey, String>() {
            init {
                if (ports == null || ports.size == 0) {
                    put(AnalyticsDataKey.AvailablePorts, "")
                    put(AnalyticsDataKey.ErrorType, "no port available")
                } else {
                    put(AnalyticsDataKey.AvailablePorts, ports.joinToString())
                    put(AnalyticsDataKey.ErrorType, "")
                }
            }
        }
        DeviceAnalytics.add(
            AnalyticsEvent.PlayRecordingPort,
            analyticsContent,
            false,
            Functionality.currentTimeAccordingToServer()
        )
    }

    /**
     * The box is matched by the recorded program's terminal address. When no box matches, the
     * result is an empty string rather than null.
     */
    fun formRecordingUrl(port: String, data: RecordingEntity): String {
        val box =
            SetTopBoxManager.getInstance().getSelectedBoxByAddress(data.titleItem.recordedProgram.terminal)
                ?: return ""
        return RecordingManager.getInstance().formRecordingUrl(port, box, data)
    }

    fun isFTAInRecording(
        data: RecordingEntity,
        recordingManager: RecordingManager,
        channelsManager: ChannelsManager
    ): Boolean {
        // The recording lookup runs only when the EPG channel id resolves to an FTA channel;
        // otherwise the result is false.
        val fta = channelsManager.getFtaChannelByIdOrEpgId(data.programItem.epgChannelId)

        //check is recording
        var isInRecording = false
        if (fta != null) {
            val recording = recordingManager.getRecordedItemsByProgramId(data.programId)
            // Both bounds are strict against server time: with start 1000 and end 2000, a time of
            // 1500 gives true, but exactly 1000 or 2000 gives false.
            isInRecording = (recording != null
                    && (recording.endDateInMilliseconds > Functionality.currentTimeAccordingToServer())
                    && (recording.startDateInMilliseconds < Functionality.currentTimeAccordingToServer()))

        }
        return isInRecording
    }

    fun getChannelId(data: RecordingEntity): String? {
        var parsedId: String? = null
        // channelId wins when present; otherwise the last six characters of epgChannelId are used.
        // If both are null the result is null.
        val programItem = (data.programItem as TVProgramItem?)
        if (programItem != null) {
            val rawId = when {
                programItem.channelId != null -> {
                    programItem.channelId
                }

                programItem.epgChannelId != null -> {
                    if (programItem.epgChannelId.length > 6) {
                        programItem.epgChannelId.substring(programItem.epgChannelId.length - 6)
                    } else {
                        programItem.epgChannelId
                    }
                }

                else -> {
                    null
                }
            }
            // Strips leading zeros but keeps one when the id is all zeros: "12000045" gives
            // "000045" and then "45", while "000000" gives "0" because the lookahead stops the
            // match before the last character.
            parsedId = rawId?.replaceFirst("^0+(?!$)".toRegex(), "")
        }
        return parsedId
    }

    fun getPlayContent(
        title: String,
        recordingUrl: String,
        data: RecordingEntity,
        bookmarkRepository: BookmarkRepository,
    ): PlayContent {
        // A missing channel id becomes "" and a missing bookmark becomes 0, so PlayContent always
        // gets non-null values for these.
        return PlayContent(
            getChannelId(data) ?: "",
            data.titleId,
            title,
            recordingUrl,
            getBookmark(data.titleId, bookmarkRepository) ?: 0L,
            itemType = ContentType.Recorded,
            data.subContentType,
            false,
            rating = data.rating,
            seasonList = emptyList()
        )
    }

    /**
     * The recording id is passed as both lookup keys. No stored row yields 0 rather than null.
     */
    fun getBookmark(recordingId: String, repository: BookmarkRepository): Long? {
        val db = repository.getBookmarkDb(recordingId, recordingId)
        return if (db == null) 0 else db.bookmark
    }

    /**
     * Returns the shared publisher itself, so subscribers must dispose their own subscriptions;
     * they are not tracked in compositeDisposable.
     */
    fun trackBookmark(): PublishSubject<Bookmark> {
        return refreshState.recordingBookmarkChangedPublisher
    }


    /**
     * Starts as false so observers get a defined first value.
     */
    private val mediaBottomBarUpdate: MutableLiveData<Boolean> = MutableLiveData(false)
    fun observeMediaBottomBarUdpateEvent(): LiveData<Boolean> {
        // Each call replaces the previous subscription. Only true events are posted, so the value
        // never goes back to false once set.
        compositeDisposable.clear()
        // postValue lets emissions arrive from any thread, and several quick posts may be
        // delivered to observers as one.
        compositeDisposable.add(
            refreshState
                .mediaBottomBarUpdatePublisher
                .subscribe { hide ->
                    if (hide) {
                        mediaBottomBarUpdate.postValue(true)
                    }
                }
        )
        return mediaBottomBarUpdate
    }

    /**
     * Disposes the bottom-bar subscription so the publisher stops calling into this ViewModel
     * after it is destroyed.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * The id is tried as an EPG id first, then as a channel id. A null plan list is treated as
     * empty. Only the Entitled status counts.
     */
    fun isChannelEntitled(id: String): Boolean {
        val channel = channelsManager.getChannelByEPGId(id) ?: channelsManager.getChannelById(id)
        return if (channel != null) {
            StateManager.getInstance().getTitleStatus(
                channel.channelId,
                channel.titleItem?.planIdList.orEmpty()
            ) == TitleStatus.Entitled
        } else {
            false
        }
    }

    /**
     * The three-argument call resolves to the imported top-level function, not to this method, and
     * supplies this ViewModel's channelsManager.
     */
    fun setChannelEntity(titleItem: TitleItem, channelEntity: ChannelEntity): ChannelEntity =
        setChannelEntity(titleItem, channelEntity, channelsManager)

    /**
     * Uses the same two-step lookup as isChannelEntitled, but skips the entitlement check.
     */
    fun isChannelAvailable(id: String): Boolean {
        val channel = channelsManager.getChannelByEPGId(id) ?: channelsManager.getChannelById(id)
        return (channel != null)
    }

    /**
     * Each call starts a new request and returns that request's LiveData, built from the
     * constructor credentials and the DVB channels currently held by channelsManager.
     */
    fun getAllChannels(): MutableLiveData<ChannelData> =
        EPGRepository.getInstance().requestAllChannels(
            baseUrl,
            cookie,
            capabilities,
            deviceId,
            getTripletsString(channelsManager.allDvbChannels)
        )

    /**
     * Like setChannelEntity, this resolves to the imported top-level function with this
     * ViewModel's channelsManager.
     */
    fun saveAllChannelsToChannelManager(
        channelList: List<ChannelEntity>,
        virtualChannelList: List<ChannelEntity>?,
    ) {
        saveAllChannelsToChannelManager(
            channelList, virtualChannelList,
            channelsManager
        )
    }
}
