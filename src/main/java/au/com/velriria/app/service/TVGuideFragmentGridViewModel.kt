/*
 * Backs the TV guide grid by passing EPG, reverse EPG, virtual channel and reverse catchup
 * requests to repository and helper calls, then replacing its LiveData fields with the instances
 * those calls return. Because each field is reassigned on every request, the UI has to read the
 * field again after calling the request method. The view model also post-processes program maps:
 * it sets reverse catchup flags, and it pads each channel's timeline with placeholder programs so
 * that every grid row covers the requested window. Subscriptions to RefreshState publishers are
 * collected in compositeDisposable, which onCleared clears and which is released together with the
 * single-thread dvbContext. The remaining methods wrap analytics, account, download, network and
 * shared launch-state checks.
 */
package au.com.velriria.app.service

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.fetchepg.TVGuideFragment
import au.com.velriria.app.fetchepg.addEPGDayChangedEvent
import au.com.velriria.app.fetchepg.addEPGSwitchedEvent
import au.com.velriria.app.fetchepg.addLoadingEPGSplunkEvent
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.analytics.sendTrackingFTAEvent
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.AccountState
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.DvbChannel
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.ReverseCatchupParser
import au.com.velriria.network.model.VirtualChannelProgram
import au.com.velriria.network.repository.EPGRepository
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.newSingleThreadContext

/**
 * Only featureToggle, deviceManager and stateManager have defaults, and the defaults for the last
 * two are their singletons. Every other dependency must be supplied by whoever creates this view
 * model.
 */
class TVGuideFragmentGridViewModel(
    private val baseUrlString: String,
    private val capabilities: String,
    private val sharedStateManager: SharedStateInterface,
    private val deviceId: String,
    val refreshState: RefreshState,
    val featureToggle: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val downloadRepository: DownloadedRepository,
    private val deviceManager: DeviceManager = DeviceManager.getInstance(),
    private val stateManager: StateManager = StateManager.getInstance(),
    val authenticateDevice: AuthenticateDevice
) : ViewModel(), ProgramInterface, ObserveChannels, AccountStatus, ChannelInfo,
    AuthenticateDeviceInterface {
    lateinit var remoteConfigRepository: FeatureToggle
    /**
     * This field is replaced by requestVirtualChannels whenever a non-empty channel string is
     * given. An observer attached to an earlier instance does not receive the new result.
     */
    var virtualChannelProgram: MutableLiveData<VirtualChannelProgram> = MutableLiveData()
    var reverseVirtualChannelProgram: MutableLiveData<VirtualChannelProgram> = MutableLiveData()
    var epgResponse: MutableLiveData<EPGParser> = MutableLiveData()
    val compositeDisposable = CompositeDisposable()
    var ftaChannelsUpdate: MutableLiveData<Boolean> = MutableLiveData()
    var favouriteChannelsUpdate: MutableLiveData<Boolean> = MutableLiveData()
    var setTargetStb: MutableLiveData<Boolean> = MutableLiveData()

    // for red button reverse catchup
    var reverseEpgResponse: MutableLiveData<EPGParser> = MutableLiveData()
    var reverseCatchupResponse: MutableLiveData<ReverseCatchupParser> = MutableLiveData()
    var ftaEpgIdList: MutableLiveData<List<String>> = MutableLiveData()
    /**
     * This single-thread coroutine context is passed to getDvbChannelIdList during reverse catchup
     * requests. It is closed in onCleared, so it cannot be used after the view model is cleared.
     */
    private val dvbContext = newSingleThreadContext("DvbContext")

    /**
     * Clearing the disposables stops the publisher subscriptions from posting into LiveData that
     * no one observes any more. Closing dvbContext releases its dedicated thread.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        dvbContext.close()
        super.onCleared()
    }


    fun isAuthenticated(): Boolean {
        // Only AUTH_SUCCESS counts as authenticated; every other account state returns false.
        return stateManager.getAccountState() == AccountState.AUTH_SUCCESS
    }

    fun sendViewDownloadsEvent() {
        // This publishes through the injected refreshState, whereas sendLoginEvent uses the
        // RefreshState singleton. The two reach the same subscribers only if the injected instance
        // is that singleton.
        refreshState.eventPublisher.onNext(Event.VIEWDOWNLOADS)
    }

    fun sendLoginEvent() {
        RefreshState.getInstance().eventPublisher.onNext(Event.LOGGEDIN)
    }

    fun hasDownloadedItems(): Boolean {
        // Only items in the DOWNLOADED state count, so items whose state is not DOWNLOADED do not
        // make this true.
        val downloadedList = downloadRepository.getDownloadsForState(Status.DOWNLOADED)
        return !downloadedList.isEmpty()
    }

    fun isNetworkAvailable() = deviceManager.isNetworkAvailable()

    /**
     * Requesting ShowEPGDetailFragment while it is already the shared state would not register as
     * a change. So the state is first reset to None and then set again 20 ms later. The
     * no-argument Handler posts to the calling thread's Looper, so this must be called from a
     * thread that has one, such as the main thread. Any other state, or a state that differs from
     * the current one, is applied immediately.
     */
    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState, para: Bundle?) {
        // Reset the launch state first, then launch the detail fragment again after a 20ms delay
        if (sharedStateManager.getSharedLaunchState() == updateState && updateState == ComposeFragmentLaunchState.ShowEPGDetailFragment) {
            sharedStateManager.updateSharedFragmentLaunchState(
                ComposeFragmentLaunchState.None,
                null
            )
            Handler().postDelayed({
                sharedStateManager.updateSharedFragmentLaunchState(updateState, para)
            }, 20)
        } else {
            sharedStateManager.updateSharedFragmentLaunchState(updateState, para)
        }
    }

    /**
     * The loading time comes from ftaChannelLoadedSuccessfully. The inner call has four arguments
     * and resolves to the imported top-level function, not to this method, and it reports all DVB
     * channels held by the ChannelsManager singleton.
     */
    fun sendTrackingFTAEvent(
        apiInfo: String,
        channelEntityList: List<ChannelEntity>,
        programItemList: Map<String, List<TVProgramItem>>?
    ) {
        val loadingTime = ftaChannelLoadedSuccessfully(channelEntityList, programItemList)
        sendTrackingFTAEvent(
            AnalyticsEvent.TVGuideFTAEvent,
            ChannelsManager.getInstance().allDvbChannels,
            apiInfo,
            loadingTime
        )
    }

    /**
     * The capabilities parameter shadows the constructor property of the same name, so callers
     * choose it here; requestReverseVirtualChannels uses the constructor property instead. An
     * empty channel string leaves the current LiveData untouched.
     */
    fun requestVirtualChannels(
        cookie: String,
        capabilities: String,
        virtualChannels: String, startTime: Long, duration: Long
    ) {
        if (virtualChannels.isNotEmpty()) {
            virtualChannelProgram = requestVirtualChannelsWithReturn(
                baseUrlString,
                cookie,
                capabilities,
                deviceId, virtualChannels, startTime, duration
            )
        }
    }

    fun requestReverseVirtualChannels(
        cookie: String,
        virtualChannels: String, startTime: Long, duration: Long
    ) {
        if (virtualChannels.isNotEmpty()) {
            reverseVirtualChannelProgram = requestVirtualChannelsWithReturn(
                baseUrlString,
                cookie,
                capabilities,
                deviceId, virtualChannels, startTime, duration
            )
        }
    }

    /**
     * request EPG for the given channels.
     */
    fun requestEPGForMultiChannels(
        channelList: List<ChannelEntity>,
        startTime: Long, endTime: Long,
        cookie: String
    ) {
        // Channels without an id are dropped instead of being sent as null.
        val channelIdList = channelList.filter { it.channelId != null }.map { it.channelId!! }
        // This is 240 minutes, or 14,400,000 ms. Dividing startTime by it truncates to a block
        // index. For example, a startTime of 36,000,000 gives block 2, which begins at 28,800,000,
        // and requestStartPipe becomes "4-2".
        val quarterDuration: Long = 240 * 60 * 1000
        val requestStartTime = startTime / quarterDuration
        val requestStartPipe = "4" + "-" + requestStartTime
        // The span runs from the start of the block to endTime. With an endTime of 50,400,000 in
        // the example above, the span is 21,600,000. The forward request measures from the
        // server's current time, whereas the reverse request measures from startTime.
        val requestCount = getBlocksCount(
            Functionality.currentTimeAccordingToServer(),
            endTime - requestStartTime * quarterDuration
        )
        epgResponse =
            EPGRepository.getInstance()
                .requestEPGForMultiChannels(
                    baseUrlString, getChannelIdListString(channelIdList),
                    requestStartPipe, requestCount, 1, 1, 1,
                    cookie, capabilities, deviceId
                )
    }

    fun requestReverseCatchup(
        cookie: String,
        dvbChannels: CopyOnWriteArrayList<DvbChannel>
    ) {
        // Both the triplet string and the DVB channel id list are built from the same channel
        // list. The id list is computed on dvbContext.
        reverseCatchupResponse = EPGRepository.getInstance()
            .requestReverseCatchup(
                baseUrlString,
                cookie,
                capabilities,
                deviceId,
                getTripletsString(dvbChannels),
                getDvbChannelIdList(dvbChannels, dvbContext)
            )
    }

    fun requestReverseEPGForMultiChannels(
        channelList: List<ChannelEntity>,
        startTime: Long, endTime: Long,
        cookie: String
    ) {
        val channelIdList = channelList.filter { it.channelId != null }.map { it.channelId!! }
        val quarterDuration: Long = 240 * 60 * 1000
        val requestStartTime = startTime / quarterDuration
        val requestStartPipe = "4" + "-" + requestStartTime
        // This uses the same block arithmetic as requestEPGForMultiChannels, except that
        // getBlocksCount receives startTime in place of the server's current time.
        val requestCount = getBlocksCount(
            startTime,
            endTime - requestStartTime * quarterDuration
        )
        reverseEpgResponse =
            EPGRepository.getInstance()
                .requestReverseEPGForMultiChannels(
                    baseUrlString, getChannelIdListString(channelIdList),
                    requestStartPipe, requestCount, 1, 1, 1,
                    cookie, capabilities, deviceId
                )
    }

    /**
     * Updates the reverse catchup flag for eligible programs in the EPG.
     *
     * @param virtualProgramItemList The map containing the EPG data, where the key is the channel ID  and the value is a list of program items.
     * @param channelEntityList The list of channel entities.
     * @param playable Indicates whether the programs can be played.
     *
     * @return The updated map of eligible programs with the reverse catchup flag set.
     */
    fun updateAVCCatchupFlag(
        virtualProgramItemList: Map<String, List<TVProgramItem>>,
        channelEntityList: List<ChannelEntity>,
        playable: Boolean
    ): Map<String, List<TVProgramItem>> {
        // Ids can be null here; the later contains check then only matches keys that equal an
        // actual id.
        val allChannelIds = channelEntityList.map {
            it.channelId
        }

        // Only the first program of each list is checked for isVirtualProgram. A channel whose
        // list is empty or absent from channelEntityList is dropped from the result.
        val eligibleProgramMaps = virtualProgramItemList.filter {
            allChannelIds.contains(it.key) &&
                    it.value.isNotEmpty() &&
                    it.value[0].isVirtualProgram
        }

        // The flag is set on the same TVProgramItem objects held by the input map, so the caller's
        // map sees the change as well. The returned map holds only the eligible channels.
        eligibleProgramMaps.forEach {
            it.value.forEach { virtualProgram ->
                virtualProgram.setReverseCatch(playable)
            }
        }
        return eligibleProgramMaps
    }

    fun sendEPGSwitchEvent(rect: Rect) {
        // The rect is carried inside the event, so subscribers receive it along with the
        // notification that the reverse EPG is showing.
        RefreshState.getInstance().eventPublisher.onNext(Event.SHOWINGREVERSEEPG(rect))
    }

    fun isTargetSTBConnected(stbManager: SetTopBoxManager): Boolean {
        val targetSetTopBox = stbManager.targetSetTopBox
        // A missing target box counts as not connected, the same as a box that is not alive.
        return ((targetSetTopBox != null)
                && (targetSetTopBox.isAlive))
    }

    /**
     * Set reverse catchup flag to lock program on EPG.
     *
     * Logic :
     * 1) If the channel is found and is not free-to-air, reverse catch = hasCatchup() (unless already set).
     * Otherwise, if hwwIdMap is given and program is
     * 2) end after currentTime . reverseCatch = true;
     * 3) Otherwise, reverseCatch = program id in hwwIdMap.get(channelBaseId);
     *
     * @return the updated copy of programItemMap
     */
    fun setReverseCatchupFlag(
        programItemMap: Map<String, List<TVProgramItem>>,
        hwwIdMap: Map<String, List<Long>>?,
        channelEntityList: List<ChannelEntity>
    ): Map<String, List<TVProgramItem>> {
        // The map is a new object, but the lists and items are shared with programItemMap, so
        // setReverseCatch also changes the input's items.
        val updatedMap = mutableMapOf<String, List<TVProgramItem>>()
        updatedMap.putAll(programItemMap)
        updatedMap.forEach { (channelBaseId, programList) ->
            val foundChannels = channelEntityList.filter { it.channelId == channelBaseId }
            // Channels that are missing or free-to-air take the hwwIdMap path. If hwwIdMap is
            // null, their programs are left unchanged.
            if (foundChannels.isNullOrEmpty() || foundChannels[0].isFreeToAirChannel) {
                if (hwwIdMap != null) {
                    programList.forEach { programItem ->
                        if (programItem.programEndTimeInMilliseconds > Functionality.currentTimeAccordingToServer()) {//2
                            programItem.setReverseCatch(true)
                        } else {
                            // The lookup uses the program's own channelBaseId rather than the map
                            // key. When no entry exists, the flag keeps its previous value.
                            hwwIdMap[programItem.channelBaseId]?.let { // 3
                                programItem.setReverseCatch(it.contains(
                                    programItem.epgProgramId.toLong()
                                ))
                            }
                        }
                    }
                }
            } else {// 1
                // An existing reverse catchup flag is never cleared here; only programs without
                // one take the value of hasCatchup.
                programList.forEach { programItem ->
                    if (!programItem.hasReverseCatchup()) {
                        programItem.setReverseCatch(programItem.hasCatchup())
                    }
                }
            }
        }

        return updatedMap
    }

    /**
     * Observe FTA channels update.
     * Used for flow for new FTA
     */
    fun observeFTAChannelsUpdate(): MutableLiveData<Boolean> {
        return observeFTAChannelsUpdate(
            compositeDisposable,
            refreshState,
            ftaChannelsUpdate
        )
    }

    /**
     * Observe set target STB events.
     */
    fun observeSetTargetStbEvent(): MutableLiveData<Boolean> {
        // Each call adds another subscription, so calling this twice makes every emission post
        // twice. postValue lets emissions arrive from any thread.
        compositeDisposable.add(refreshState.setTargetStbPublisher
            .subscribe {
                setTargetStb.postValue(it)
            })
        return setTargetStb
    }

    /**
     * Check if newFtaEpgIdList has ids that are not in channelEntityList.
     */
    fun foundNewFTAChannels(
        channelEntityList: List<ChannelEntity>,
        newFtaEpgIdList: List<String>
    ): Boolean {
        val channelId = channelEntityList.map {
            it.channelId
        }
        // Returns true when at least one new id is absent from the channel ids. An empty
        // newFtaEpgIdList always gives false.
        return !channelId.containsAll(newFtaEpgIdList)
    }

    /**
     * Generate loading EPG Splunk event.
     * It is a wrapper public function for fetchepg module
     */
    fun generateLoadingEPGSplunkEvent(
        style: String,
        loadingEPGEventParams: TVGuideFragment.LoadingEPGEventParams
    ) {
        addLoadingEPGSplunkEvent(style, loadingEPGEventParams)
    }

    /**
     * Generate EPG switched event
     * It is a wrapper public function for fetchepg module
     */
    fun generateEPGSwitchedEvent(name: String, triggeredBy: String) {
        addEPGSwitchedEvent(name, triggeredBy)
    }

    /**
     * Generate EPG Day changed event
     * It is a wrapper public function for fetchepg module
     */
    fun generateEPGDayChangedEvent(name: String, date: String) {
        addEPGDayChangedEvent(name, date)
    }

    /**
     * Calc refresh interval for EPG.
     * Refresh one minute after the next half hour, counted in whole minutes
     * * If now is 7:00:05, refresh after 31 minutes
     * * If now is 7:22:05, refresh after 9 minutes
     * * If now is 7:43:05, refresh after 18 minutes
     *
     * @return refresh interval in milliseconds
     */
    fun getRefreshInterval(now: Long): Long {
        // The calendar uses the device's default time zone, and only the minute field is read, so
        // seconds are ignored.
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = Date(now)
        val currentMin = calendar.get(Calendar.MINUTE)
        var min = 0
        // At 7:43, 60 − 43 gives 17, plus 1 is 18 minutes, or 1,080,000 ms. At exactly :30 the
        // second branch gives 0, so the refresh comes after 1 minute. At :00 it comes after 31
        // minutes, which is the maximum.
        if (currentMin > 30) {
            min = 60 - currentMin
        } else {
            min = 30 - currentMin
        }

        return 1000L * 60 * (min + 1)
    }

    /**
     * Getter of "is favourite channel enabled"
     */
    fun isFavouriteChannelEnabled(): Boolean {
        // This reads the constructor's featureToggle, not remoteConfigRepository.
        return featureToggle.isFavouriteChannelEnabled()
    }


    /**
     * Register tv guide channel tab's favourite channel event,
     */
    fun registerFavouriteChannelEvent(): LiveData<Boolean> {
        // Only true is forwarded, so a false emission leaves the LiveData unchanged. Like the
        // other observe methods, each call adds a new subscription.
        compositeDisposable.add(refreshState.updateFavouriteChannelPublisher
            .subscribe {
                if (it) {
                    favouriteChannelsUpdate.postValue(true)
                }
            })
        return favouriteChannelsUpdate
    }

    fun generateDummyChannel(dummyChannelId: String, entity: ChannelEntity): ChannelEntity {
        // The dummy id fills all three id-like fields of the TitleItem, and the title is then
        // cleared to an empty string.
        var titleItem: TitleItem = TitleItem(
            dummyChannelId,
            dummyChannelId,
            dummyChannelId,
            ContentType.Channel,
            "0"
        )
        titleItem.setTitle("")
        // The passed entity is modified in place and the same instance is returned, not a copy.
        entity.titleItem = titleItem
        entity.isDummyChannel = true
        return entity
    }

    /*
    * Check if fakeData is required
    */
    fun getRealData(
        allChannels: List<ChannelEntity>,
        allPrograms: Map<String, List<TVProgramItem>>,
        from: Long,
        to: Long
    ): List<List<TVProgramItem>> {
        // One list is added per channel in input order, so index i of the result matches
        // allChannels[i]. Example: with from at 10:00, to at 12:00 and a single program from 10:30
        // to 11:45, the row becomes placeholder 10:00–10:30, the program, then placeholder
        // 11:45–12:00.
        var programLists = mutableListOf<List<TVProgramItem>>()
        allChannels.forEach {
            if (it.isDummyChannel) {
                programLists.add(
                    generateFakeProgramListForEmptyChannel(
                        it,
                        "",
                        from,
                        true
                    )
                )
            } else {
                val programList = allPrograms[it.channelId]
                // A channel with no programs, or whose last program ends before from, gets a
                // single 24-hour placeholder with the message title.
                if (noValidPrograms(programList, from)) {
                    programLists.add(
                        generateFakeProgramListForEmptyChannel(
                            it,
                            "No available programs for this channel",
                            from,
                            false
                        )
                    )
                } else {
                    if (missingProgramsAtStartTime(programList, from) || missingProgramsAtEndTime(
                            programList, to
                        )
                    ) {
                        programLists.add(
                            addFakeProgramToList
                                (
                                it,
                                programList,
                                from,
                                to,
                                "No available program"
                            )
                        )
                    } else {
                        // programList cannot be null or empty here because noValidPrograms
                        // returned false, so the let always adds it.
                        programList?.let {
                            programLists.add(it)
                        }
                    }
                }
            }
        }
        return programLists
    }

    fun addFakeProgramToList(
        channel: ChannelEntity,
        programList: List<TVProgramItem>?,
        from: Long,
        to: Long,
        programName: String
    ): List<TVProgramItem> {
        // The list is assumed to be in time order, since only the first and last items are
        // examined; gaps between programs are not filled. A null or empty list, or one with no gap
        // at either end, yields an empty result, so callers must first confirm that a gap exists.
        val fakeList = mutableListOf<TVProgramItem>()
        if (!programList.isNullOrEmpty()) {
            if (missingProgramsAtStartTime(programList, from)) {
                val start = programList.get(0).programStartTimeInMilliseconds
                val addProgramToList = TVProgramItem(
                    channel.channelName, channel.channelId, channel.epgChannelId,
                    "", 0, from, start, programName, "", 0, false, 0,
                    "", ""
                )
                fakeList.add(addProgramToList)
                fakeList.addAll(programList)
            }
        }
        if (!programList.isNullOrEmpty()) {
            if (missingProgramsAtEndTime(programList, to)) {
                val end = programList.get(programList.size - 1).programEndTimeInMilliseconds
                val addProgramToList = TVProgramItem(
                    channel.channelName, channel.channelId, channel.epgChannelId,
                    "", 0, end, to, programName, "", 0, false, 0,
                    "", ""
                )
                // If the start filler was already added, the programs are already in fakeList.
                // Adding them again here would duplicate every program.
                if (fakeList.isEmpty()) {
                    fakeList.addAll(programList)
                }
                fakeList.add(addProgramToList)
            }
        }
        return fakeList
    }


    private fun noValidPrograms(programList: List<TVProgramItem>?, from: Long): Boolean {
        // A list whose last program ends exactly at from still counts as valid, because the
        // comparison is strict.
        return programList.isNullOrEmpty() || programList.get(programList.size - 1).programEndTimeInMilliseconds < from
    }

    fun missingProgramsAtStartTime(programList: List<TVProgramItem>?, from: Long): Boolean {
        // A first program that starts exactly at from is not treated as a gap.
        return programList.isNullOrEmpty() || programList.get(0).programStartTimeInMilliseconds > from
    }


    fun missingProgramsAtEndTime(programList: List<TVProgramItem>?, to: Long): Boolean {
        // A last program that ends exactly at to is not treated as a gap.
        return programList.isNullOrEmpty() || programList.get(programList.size - 1).programEndTimeInMilliseconds < to
    }


    private fun generateFakeProgramListForEmptyChannel(
        channel: ChannelEntity,
        fakeTitle: String,
        from: Long,
        isDummy: Boolean
    ): List<TVProgramItem> {
        var fakePrograms = mutableListOf<TVProgramItem>()
        // The placeholder always spans 86,400,000 ms (24 hours) from `from`, regardless of the
        // requested end time. The Int product stays within Int range.
        val to = from + (1000 * 60 * 60 * 24)
        val item = TVProgramItem(
            channel.channelName, channel.channelId, channel.epgChannelId,
            "", 0, from, to, fakeTitle, "", 0, false, 0,
            "", ""
        )
        // The dummy flag separates dummy-channel rows from the "no available programs" rows that
        // getRealData builds through the same helper.
        item.setDummyProgram(isDummy)
        fakePrograms.add(item)
        return fakePrograms
    }

    fun getChannelEntityListFromChannelsManager(channelsManager: ChannelInterface): List<ChannelEntity> {
        return channelsManager.getAllChannelList()
    }

    fun noUIOnTopOfIt(): Boolean {
        // True only when the shared launch state is None, meaning no fragment launch is currently
        // set.
        return (sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.None)
    }

    // Find the position of the DummyChannel item
    fun findDummyChannelPosition(channelList: List<ChannelEntity>): Int {
        // Returns the index of the first dummy channel, or −1 if the list contains none.
        for (i in 0 until channelList.size) {
            if (channelList[i].isDummyChannel) {
                return i
            }
        }
        return -1
    }

}
