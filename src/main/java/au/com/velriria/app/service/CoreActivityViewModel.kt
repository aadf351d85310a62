/*
 * Connects the download engine to the download repository and exposes app-wide RefreshState
 * publishers to the activity as LiveData. trackDownloadStateChange is the entry point for
 * downloads: each engine status updates the repository, publishes an Event.DOWNLOAD, sends an
 * analytics event and, on completion or deletion, calls startNextQueuedDownload so only one item
 * is fetched at a time. The register and observe methods each add a new subscription to
 * compositeDisposable, so calling one twice posts every emission twice; onCleared disposes them
 * all. downloadStartTime and playOnSTBTimer are mutable state shared across separate callbacks.
 * Sign-out handling is done by clearDownloadsAfterSignOut and deleteBookmarks, and by the
 * logged-out check in startNextQueuedDownload.
 */
package au.com.velriria.app.service

import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.activity.player.PlayOnDeviceInterface
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.PlaybackDeviceInterface
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.DeviceAnalytics
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.RemotePlayerParameter
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.util.NetworkSetting
import io.reactivex.disposables.CompositeDisposable
import au.com.velriria.app.newui.home.viewmodel.HideBottomSheetEvent
import io.reactivex.subjects.PublishSubject
import java.util.Timer

/**
 * baseUrl defaults to the build's BASE_URL and, with capabilities, is only used when releasing
 * deleted downloads in releaseUnHandledDownloads.
 */
class CoreActivityViewModel(
    private val visualOnManager: VisualOnManager,
    private val downloadRepository: DownloadedRepository,
    private val stateManager: StateManager,
    private val bookmarkRepository: BookmarkRepository,
    private val refreshState: RefreshState,
    private val remotePlayerManager: RemotePlayerInterface,
    val authenticateDevice: AuthenticateDevice,
    private val baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL,
    private val capabilities: String

) : AuthenticateDeviceInterface, DownloadSplunkEvents, PlayOnDeviceInterface,
    NetworkSetting, DownloadDeletable, HideBottomSheetEvent, DownloadPermission, ViewModel() {

    /**
     * Holds the outer subscriptions made by trackDownloadStateChange and the register/observe
     * methods. The inner subscribe calls on repository updates inside the download handler are not
     * added here, so onCleared does not cancel them.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Starts false and is only ever posted true, so once a reminder arrives the value stays true
     * for the life of this ViewModel.
     */
    private var ratingReminderUpdated = MutableLiveData(false)
    private val aboutToLogout = MutableLiveData(false)

    /**
     * These LiveData are filled with postValue from publisher callbacks, which may run on any
     * thread; observers receive the value on the main thread.
     */
    private val reminderEvent = MutableLiveData<Intent>()
    private val launchRemotePlayer = MutableLiveData<RemotePlayerParameter>()
    private val exitRemotePlayer = MutableLiveData<Boolean>()
    private val wakeUpSTB = MutableLiveData<Boolean>()
    private val couldNotConnectSTBEvent = MutableLiveData<RemotePlayerParameter>()
    private val exitPip = MutableLiveData<Boolean>()
    private val showToast = MutableLiveData<Int>()

    private val showPlayerErrorMsg = MutableLiveData<Boolean>()
    /**
     * At most one play-on-box timer is kept; setting a new one cancels the old one first, so two
     * timers never run side by side.
     */
    private var playOnSTBTimer: Timer? = null
    /**
     * Set on each DOWNLOADING event and read on DOWNLOADED. Duration is therefore measured from
     * the last DOWNLOADING emission: DOWNLOADING at 1,000 ms and DOWNLOADED at 61,000 ms reports
     * 60,000.
     */
    private var downloadStartTime: Long = 0

    /**
     * Returns the publisher itself, so the caller subscribes and must dispose of its own
     * subscription.
     */
    fun trackSignOutAllDevicesEvent(): PublishSubject<Boolean> {
        return refreshState.signoutAllDevicesPublisher
    }

    fun trackSignoutByOtherDeviceEvent(): PublishSubject<Boolean> {
        return refreshState.signoutByOtherDevicePublisher
    }

    /**
     * Should be subscribed once per ViewModel. A second call adds a second handler, which would
     * write each state and fire each analytics event twice.
     */
    fun trackDownloadStateChange() {
        compositeDisposable.add(
            visualOnManager.downloadStateChange
                .subscribe(
                    { state ->
                        try {
                        // The catch keeps one bad state, such as a failed cast of the repository
                        // item, from reaching the RxJava error path, which would end the whole
                        // state stream.
                        when (state.status) {
                            Status.DOWNLOADING -> {
                                // When the engine reports a local path it is stored with the
                                // status. Otherwise only the status changes.
                                if (state.localPath.isNotEmpty()) {
                                    downloadRepository.updateDownloadStateWithPath(
                                        state.itemID,
                                        state.localPath,
                                        state.status
                                    ).subscribe {
                                        // The event is published only after the repository write
                                        // completes, so listeners that re-read the repository see
                                        // the new status.
                                        RefreshState.getInstance().eventPublisher.onNext(
                                            Event.DOWNLOAD(
                                                CurrentDownloadState(
                                                    state.itemID,
                                                    state.status,
                                                    ""
                                                )
                                            )
                                        )
                                    }
                                } else {
                                    downloadRepository.updateDownloadState(
                                        state.itemID,
                                        state.status
                                    ).subscribe {
                                        RefreshState.getInstance().eventPublisher.onNext(
                                            Event.DOWNLOAD(
                                                CurrentDownloadState(
                                                    state.itemID,
                                                    state.status,
                                                    ""
                                                )
                                            )
                                        )
                                    }
                                }

                                // blockingFirst holds the emitting thread until the repository
                                // returns the item, and the cast throws if the result is not a
                                // DownloadedItem.
                                val item = downloadRepository.getDownload(state.itemID)
                                    .blockingFirst() as DownloadedItem
                                downloadStartTime = System.currentTimeMillis()
                                // Started and Paused pass 0 in the position where Completed passes
                                // the elapsed time.
                                generateDownloadEvent(
                                    DownloadSplunkEvents.DownloadEventType.Started,
                                    state.itemID, item.itemName, -1, 0
                                )
                            }

                            Status.DOWNLOADED -> {
                                downloadRepository.updateDownloadState(
                                    state.itemID,
                                    state.status
                                ).subscribe {
                                    RefreshState.getInstance().eventPublisher.onNext(
                                        Event.DOWNLOAD(
                                            CurrentDownloadState(
                                                state.itemID,
                                                state.status,
                                                ""
                                            )
                                        )
                                    )
                                    // Runs inside the update callback. By the time the queue is
                                    // checked, this item is already stored as DOWNLOADED and
                                    // cannot be picked again as in progress.
                                    downloadRepository.updateDownloadFinishedValue()
                                    startNextQueuedDownload()
                                }

                                val item = downloadRepository.getDownload(state.itemID)
                                    .blockingFirst() as DownloadedItem

                                // Elapsed milliseconds since the latest DOWNLOADING event, using
                                // the shared downloadStartTime.
                                generateDownloadEvent(
                                    DownloadSplunkEvents.DownloadEventType.Completed,
                                    state.itemID,
                                    item.itemName, -1,
                                    System.currentTimeMillis() - downloadStartTime
                                )
                            }

                            Status.PAUSED -> {
                                downloadRepository.updateDownloadState(
                                    state.itemID,
                                    state.status
                                ).subscribe {
                                    RefreshState.getInstance().eventPublisher.onNext(
                                        Event.DOWNLOAD(
                                            CurrentDownloadState(
                                                state.itemID,
                                                state.status,
                                                ""
                                            )
                                        )
                                    )
                                }

                                val item = downloadRepository.getDownload(state.itemID)
                                    .blockingFirst() as DownloadedItem

                                generateDownloadEvent(
                                    DownloadSplunkEvents.DownloadEventType.Paused,
                                    state.itemID, item.itemName, -1, 0
                                )

                            }

                            // No repository write happens here. The item only frees the engine, so
                            // the next queued item is started.
                            Status.DELETED -> {
                                startNextQueuedDownload()
                            }

                            else -> {
                                // Any other status is logged and does not change the repository.
                                Log.i("trackDownloadFinished", "other state " + state)
                            }
                        }
                        } catch (e: Exception) {
                            Log.e("trackDownloadStateChange", "download state change failed for " + state.itemID, e)
                        }
                    }, { error -> Log.e("error", "download state stream failed", error) }
                )
        )
    }

    /**
     * Starts at most one download. If the user is logged out, every stored download is removed
     * instead. Priority order is PAUSED, then DOWNLOADING, then READYFORDOWNLOAD, each taking the
     * first item in the list: with paused A and queued B, A resumes and B waits.
     */
    fun startNextQueuedDownload() {
        if (isLoggedOut()) {
            downloadRepository.deleteAll()
            downloadRepository.resetDownloadValues()
            return
        }

        // Progress values are refreshed before the busy check, so they are updated even when this
        // call returns early.
        downloadRepository.setDownloadProgressValues()

        // If the engine is busy, nothing new is started. The next DOWNLOADED or DELETED event
        // calls this again.
        if (isDownloadInProgress()) {
            return
        }

        val pausedDownloads: List<DownloadedItem> =
            downloadRepository.getDownloadsForState(Status.PAUSED)
        if (!pausedDownloads.isEmpty()) {
            startNextDownload(pausedDownloads.first())
            return
        }

        val inProgressDownloads: List<DownloadedItem> =
            downloadRepository.getDownloadsForState(Status.DOWNLOADING)
        if (!inProgressDownloads.isEmpty()) {
            startNextDownload(inProgressDownloads.first())
            return
        }

        val queuedDownloads: List<DownloadedItem> =
            downloadRepository.getDownloadsForState(Status.READYFORDOWNLOAD)
        if (!queuedDownloads.isEmpty()) {
            startNextDownload(queuedDownloads.first())
        }

        // Reaching here means both the paused and downloading lists were empty, so values are
        // reset only when nothing is queued either.
        if (inProgressDownloads.isEmpty() && queuedDownloads.isEmpty()) {
            downloadRepository.resetDownloadValues()
        }
    }

    /**
     * Results come back through the engine's state stream and are handled in
     * trackDownloadStateChange.
     */
    private fun startNextDownload(downloadedItem: DownloadedItem) {
        visualOnManager.downloadHlsContent(
            downloadedItem.itemID,
            downloadedItem.url,
            downloadedItem.selectedIndex
        )
    }

    /**
     * Releases every item stored as DELETED through releaseAndDeleteDownloads, then removes
     * expired downloads. Both steps are skipped entirely when logged out.
     */
    fun releaseUnHandledDownloads(
        drmID: String,
        deviceLabel: String,
        deviceOs: String,
        cookie: String
    ) {
        if (isLoggedOut()) {
            return
        }

        var itemIds = downloadRepository.getDownloadsForState(Status.DELETED).map { it.itemID }
        releaseAndDeleteDownloads(
            itemIds,
            drmID,
            deviceLabel,
            deviceOs,
            baseUrl,
            cookie,
            capabilities
        )
        // Expiry is judged against server-adjusted time, not the device clock.
        downloadRepository.deleteExpiredDownloads(Functionality.currentTimeAccordingToServer())
    }

    /**
     * True if the engine is downloading, or if the downloader is open while the repository still
     * has DOWNLOADING rows. blockingGet blocks the calling thread on the repository query.
     */
    fun isDownloadInProgress(): Boolean {
        val downloadingInProgress = downloadRepository.getDownloadedItemIDs(
            arrayListOf(Status.DOWNLOADING)
        ).blockingGet()
        return visualOnManager.isDownloading() || (visualOnManager.isDownloaderOpen() && !downloadingInProgress.isEmpty())
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun addLogoutEvent(cause: String) {
        // An anonymous HashMap subclass whose init block adds the single CausedBy entry.
        val map = object : HashMap<AnalyticsDataKey, String>() {
            init {
                put(AnalyticsDataKey.CausedBy, cause)
            }
        }
        DeviceAnalytics.add(
            AnalyticsEvent.LogOut,
            map,
            true,
            Functionality.currentTimeAccordingToServer()
        )
    }

    fun isLoggedOut(): Boolean {
        return stateManager.isLoggedOut()
    }

    /**
     * Returns null when the repository has no bookmark for this channel and program pair.
     */
    fun getBookmark(channelId: String, programId: String): Bookmark? {
        return bookmarkRepository.getBookmarkDb(channelId, programId)
    }

    fun deleteBookmarks() {
        bookmarkRepository.deleteAllDb()
    }

    /**
     * The engine is stopped and its download ID cleared only when it is actively downloading.
     * Every stored item is then removed both from the repository and, through the engine, from the
     * device.
     */
    fun clearDownloadsAfterSignOut() {
        if (visualOnManager.isDownloading()) {
            visualOnManager.stopDownloader()
            visualOnManager.clearDownloadID()
        }
        // delete all downloads
        val downloadedItemList: List<DownloadedItem> = downloadRepository.getAllDownloads()
            .blockingGet()
        // With no stored downloads there is nothing to delete on either side.
        if (downloadedItemList.isNotEmpty()) {
            val itemIDList = downloadedItemList.map { it.itemID }
            downloadRepository.deleteDownloads(itemIDList)
            visualOnManager.deleteDownloads(downloadedItemList)
        }
    }

    fun changeDownloadConnectivity(
        connected: Boolean,
        usingWifi: Boolean,
        mobileDataEnabled: Boolean
    ) {
        // Calls the four-argument overload, passing this ViewModel's download engine.
        changeDownloadConnectivity(
            visualOnManager,
            connected,
            usingWifi,
            mobileDataEnabled
        )
    }

    fun shouldShowGlobalDownloadBar(
        connected: Boolean,
        wifiOn: Boolean,
        switchOn: Boolean
    ): Boolean {
        // True only when connected, not on Wi-Fi and the switch is off. For example, connected on
        // mobile data with the switch off gives true, and on Wi-Fi gives false.
        return connected && !wifiOn && !switchOn
    }

    fun setFirstTimeMobileDataAlert(stateManager: StateManager, flag: Boolean) {
        // Writes to the StateManager passed in, not to the one held by this ViewModel.
        stateManager.setFirstTimeMobileDataAlert(flag)
    }

    fun registerReminderEvent(): LiveData<Intent> {
        compositeDisposable.add(RefreshState.getInstance().reminderPublisher.subscribe {
            reminderEvent.postValue(it)
        })

        return reminderEvent
    }

    fun registerWakeUpSTBEvent(): LiveData<Boolean> {
        compositeDisposable.add(RefreshState.getInstance().wakeupSTBPublisher.subscribe {
            wakeUpSTB.postValue(it)
        })

        return wakeUpSTB
    }

    fun registerCouldNotConnectSTBEvent(): LiveData<RemotePlayerParameter> {
        compositeDisposable.add(RefreshState.getInstance().couldNotConnectPublisher.subscribe {
            couldNotConnectSTBEvent.postValue(it)
        })

        return couldNotConnectSTBEvent
    }

    /**
     * Keeps playOnSTBTimer in step with the two publishers. A new timer replaces and cancels the
     * old one, and a destroy emission of true cancels it and clears it, while false is ignored.
     */
    fun registerSetPlayOnBoxTimerEvent() {
        compositeDisposable.add(RefreshState.getInstance().setPlayOnBoxTimerPublisher.subscribe {
            playOnSTBTimer?.cancel()
            playOnSTBTimer = it
        })

        compositeDisposable.add(RefreshState.getInstance().destroyPlayOnSTBTimerPublisher.subscribe {
            if (it) {
                playOnSTBTimer?.cancel()
                playOnSTBTimer = null
            }
        })
    }

    /**
     * Only true is forwarded, so a false emission never reaches observers.
     */
    fun registerExitPipEvent(): LiveData<Boolean> {
        compositeDisposable.add(RefreshState.getInstance().exitPipPublisher.subscribe {
            if (it) {
                exitPip.postValue(it)
            }
        })

        return exitPip
    }

    /**
     * Only positive values are posted, so zero or negative emissions are ignored.
     */
    fun registerShowToastEvent(): LiveData<Int> {
        compositeDisposable.add(RefreshState.getInstance().showToastPublisher.subscribe {
            if (it > 0) {
                showToast.postValue(it)
            }
        })

        return showToast
    }

    /**
     * Only true is forwarded to observers.
     */
    fun registerPlayerParameterErrorEvent(): LiveData<Boolean> {
        compositeDisposable.add(
            RefreshState.getInstance().playerParameterErrorPublisher.subscribe {
                if (it) {
                    showPlayerErrorMsg.postValue(it)
                }
            })

        return showPlayerErrorMsg
    }

    // Cancels the play-on-box timer when the given item is still the one remotely playing
    // on the box at the given address.
    fun destroyPlayOnBoxTimer(itemId: String, stbAddress: String, remotePlayerManager: RemotePlayerInterface) {
        // Uses the RemotePlayerInterface passed in, not the constructor field. For example, item
        // "A" on a box at address X is cancelled only if that manager reports parameters with id
        // "A" and a box whose address is X.
        val newSTB = remotePlayerManager.remotePlayingSetTopBox

       if (remotePlayerManager.remotePlayingParameters != null) {
           if (itemId == remotePlayerManager.remotePlayingParameters?.id
               && newSTB != null && newSTB.address == stbAddress) {
               playOnSTBTimer?.cancel()
               playOnSTBTimer = null
           }
       }
    }

    /**
     * The emitted value is ignored; every emission posts true.
     */
    fun registerRatingReminderEvent(): LiveData<Boolean> {
        compositeDisposable.add(RefreshState.getInstance().ratingReminderPublisher.subscribe {
            ratingReminderUpdated.postValue(true)
        })
        return ratingReminderUpdated
    }

    /**
     * Returns the mutable holder, so callers can also write to it. Only true emissions are
     * forwarded.
     */
    fun observeAboutToLogoutEvent(): MutableLiveData<Boolean> {
        compositeDisposable.add(refreshState.aboutToLogoutPublisher.subscribe {
            if (it) {
                aboutToLogout.postValue(true)
            }
        })
        return aboutToLogout
    }

    /**
     * Each emission, including repeats, is posted to observers.
     */
    fun observeLaunchRemotePlayerEvent(): MutableLiveData<RemotePlayerParameter> {
        compositeDisposable.add(refreshState.launchRemotePlayerPublisher.subscribe {
            launchRemotePlayer.postValue(it)
        })

        return launchRemotePlayer
    }

    fun observeExitRemotePlayerEvent(): MutableLiveData<Boolean> {
        compositeDisposable.add(refreshState.exitRemotePlayerPublisher.subscribe {
            exitRemotePlayer.postValue(it)
        })

        return exitRemotePlayer
    }

    /**
     * Checks DOWNLOADING first, then PAUSED, then READYFORDOWNLOAD, which differs from the order
     * startNextQueuedDownload uses when choosing what to start. Returns null when all three lists
     * are empty.
     */
    fun getFirstDownloadItemId(): String? {
        var downloadItems = downloadRepository.getDownloadsForState(Status.DOWNLOADING)
        if (downloadItems.isNotEmpty()) {
            return downloadItems[0].itemID
        }

        downloadItems = downloadRepository.getDownloadsForState(Status.PAUSED)
        if (downloadItems.isNotEmpty()) {
            return downloadItems[0].itemID
        }

        downloadItems = downloadRepository.getDownloadsForState(Status.READYFORDOWNLOAD)
        if (downloadItems.isNotEmpty()) {
            return downloadItems[0].itemID
        }
        return null
    }

    fun getRemotePlayingSetTopBox(): SetTopBox? {
        return remotePlayerManager.remotePlayingSetTopBox
    }

    fun getRemotePlayingParameters(): PlayContent? {
        return remotePlayerManager.remotePlayingParameters
    }

    fun getRemotePlayingChannelEntity(): ChannelEntity? {
        return remotePlayerManager.remotePlayingChannelEntity
    }

    /**
     * Movies and Shows always return true. For any other type, the result depends on the channel
     * playing on the box: a third-party AVC title or a free-to-air channel gives false, and no
     * channel or no title gives true.
     */
    fun canPlayOnMobile(itemType: ContentType): Boolean {
        if ((itemType == ContentType.Movies) ||
            itemType == ContentType.Shows) {
            return true
        }

        // Third-party AVC and free-to-air channels playing on the box can't be played on mobile
        val channel = getRemotePlayingChannelEntity()
        if (channel != null && channel.titleItem != null) {
            val title: TitleItem? = channel.titleItem
            // The title was checked for null on the line above, so the assertion does not throw.
            if (title!!.isThirdPartyAVC || channel.isFreeToAirChannel) {
                return false
            }
        }
        return true
    }

    fun playOnBox(
        remotePlayerManager: RemotePlayerInterface,
        playbackDeviceInterface: PlaybackDeviceInterface,
        entitlementManager: PurchaseCheck,
        virtualChannelManager: AVCProgramInterface)
    {
        // Does nothing when no set-top box is remotely playing or nothing is set to play.
        val playOnSTB = remotePlayerManager.remotePlayingSetTopBox

        // If no parameters are set, the elvis return leaves this method before the overload is
        // called. The overload receives the RefreshState singleton.
        if (playOnSTB != null) {
            playOnBox(
                remotePlayerManager.remotePlayingParameters ?: return,
                playOnSTB,
                remotePlayerManager,
                playbackDeviceInterface,
                entitlementManager,
                virtualChannelManager,
                RefreshState.getInstance())
        }
    }

    fun sendHideRemotePlayerEvent() {
        // Published on the injected refreshState, not on RefreshState.getInstance() as the other
        // events are.
        refreshState.eventPublisher.onNext(Event.HIDEREMOTEPLAYER)
    }
}
