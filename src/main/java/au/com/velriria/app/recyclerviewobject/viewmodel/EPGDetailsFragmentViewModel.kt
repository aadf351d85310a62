/*
 * Backs an EPG program detail screen by turning repository network calls into LiveData and shaping
 * program and channel data for display and playback. Each request sends the base URL plus the
 * cookie, capabilities and device id taken from the injected parameter interfaces. ProgramDetail
 * objects are mapped into EPGDetailWrapper and ChannelEntity fields, which the play builders then
 * read to create PlayContent. Each builder saves the channel entity and then the content with the
 * target set-top box through RemotePlayerInterface. RefreshState subscriptions are held in a
 * CompositeDisposable until onCleared, and launch state is read and written through
 * SharedStateInterface.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.fetchepg.EPGUtils
import au.com.velriria.app.fetchepg.addReverseProgramPlayedEvent
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.service.ChannelInfo
import au.com.velriria.app.service.RemotePlayerInterface
import au.com.velriria.app.service.ThirdPartyInitInterface
import au.com.velriria.app.wrapper.EPGDetailWrapper
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.ContentViewManager
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.app.common.VirtualChannelManager
import au.com.velriria.library.app.common.saveAllChannelsToChannelManager
import au.com.velriria.library.app.type.ChannelProgramFlag
import au.com.velriria.library.app.type.TitleFlag
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicyHelper
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.Strings
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.model.EPGDetails
import au.com.velriria.network.model.ProgramDetail
import au.com.velriria.network.model.ReverseEPGLinkResponse
import au.com.velriria.network.model.StartOverResponse
import au.com.velriria.network.model.V4Channel
import au.com.velriria.network.repository.EPGRepository
import au.com.velriria.network.repository.IntegratedSearch

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Every network method passes baseUrlString together with the cookie and device id from
 * apiParaInterface, so these injected values decide which server and session each request uses.
 */
class EPGDetailsFragmentViewModel(
    private val apiParaInterface: APIParaInterface,
    private val v4APIParaInterface: V4APIParaInterface,
    private val baseUrlString: String,
    private val integratedSearch: IntegratedSearch,
    private val bookmarkRepository: BookmarkRepository,
    private val epgRepository: EPGRepository,
    private val channelsManager: ChannelsManager,
    private val refreshState: RefreshState,
    private val sharedStateManager: SharedStateInterface
) : ViewModel(), ChannelInfo, AccountStatus, ThirdPartyInitInterface {

    // disposable bag
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    // media page bottom bar update event
    private val mediaBottomBarUpdate = MutableLiveData<Boolean>(false)

    /**
     * Starts false and is only ever set to true by observeLoginEvent, which keeps it at true once
     * a login has been published.
     */
    private val loginEvent = MutableLiveData<Boolean>(false)

    /**
     * The third argument makes this call resolve to the top-level function rather than back to
     * this two-parameter member. The cast throws ClassCastException if the injected manager does
     * not implement ChannelInterface.
     */
    fun saveAllChannelsToChannelManager(
        channelList: List<ChannelEntity>,
        virtualChannelList: List<ChannelEntity>?
    ) = saveAllChannelsToChannelManager(
        channelList,
        virtualChannelList,
        channelsManager as ChannelInterface
    )

    /**
     * True only while the shared state is ShowEPGDetailFragment, which
     * updateSharedFragmentLaunchState also relies on.
     */
    fun launchedBySharedFragment(): Boolean {
        return sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowEPGDetailFragment
    }

    /**
     * Any state other than None is forwarded as is. None is forwarded only when the current shared
     * state is ShowEPGDetailFragment, so this screen clears its own launch state but leaves a
     * state set for another fragment, such as ShowChannelDetailFragment, in place.
     */
    fun updateSharedFragmentLaunchState(state: ComposeFragmentLaunchState, para: Bundle?) {

        if (state != ComposeFragmentLaunchState.None || (state == ComposeFragmentLaunchState.None && sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowEPGDetailFragment)) {
            sharedStateManager.updateSharedFragmentLaunchState(state, para)
        }
    }

    /**
     * Reads the same shared state, so it returns false whenever launchedBySharedFragment returns
     * true.
     */
    fun showingChannelDetailPage(): Boolean {
        return sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowChannelDetailFragment
    }

    /**
     * Queries the manager passed in, not the injected channelsManager field, because the parameter
     * shadows the field.
     */
    fun isNowShowingChannel(channelsManager: ChannelInterface, channelId: String): Boolean {
        return channelsManager.isNowShowingChannel(channelId)
    }

    fun getBookmark(channelId: String, programId: String): Bookmark? =
        bookmarkRepository.getBookmarkDb(channelId, programId)


    /**
     * Returns true only for a positive bookmark position that was updated less than
     * allowItemResume milliseconds ago. For example, position 120 updated ten minutes ago with a
     * one-hour allowance gives true. Any bookmark that fails the test is deleted from the database
     * as a side effect, while a null bookmark returns false and deletes nothing.
     */
    fun isBookmarkValid(bookmark: Bookmark?, allowItemResume: Long): Boolean {

        // check bookmark data valid or not
        var resumeItem = false
        // Inside apply, channelId and titleId refer to the Bookmark's own properties, not to
        // anything in this class.
        bookmark?.apply {

            // bookmark valid condition
            if (this.bookmark > 0 && (System.currentTimeMillis() - this.updatedTime) < allowItemResume) {

                resumeItem = true
            }

            // bookmark invalid remove it
            if (!resumeItem) bookmarkRepository.deleteBookmarkDb(channelId, titleId)
        }

        // False unless the non-null branch set it above.
        return resumeItem
    }

    // get channel entity by epg id
    fun getChannelEntity(epgId: String): ChannelEntity? {
        // Falls back to looking up the same string as a plain channel id when no channel matches
        // it as an EPG id; returns null if neither lookup matches.
        return channelsManager.getChannelByEPGId(epgId) ?: channelsManager.getChannelById(epgId)
    }

    /**
     * Always overwrites epgChannelId and titleItem, but replaces currentProgram only when the
     * program is airing now, so an older current program stays otherwise.
     */
    fun setChannelEntityInfo(
        entity: ChannelEntity,
        channelName: String?,
        channelId: String,
        epgChannelId: String,
        entitled: Boolean,
        programDetail: ProgramDetail
    ) {

        // update epg channel id
        entity.epgChannelId = epgChannelId

        // current program info
        if (EPGUtils.isCurrentlyPlayingProgram(programDetail.start, programDetail.end)) {

            // A null channel name becomes an empty string, and programId.toString() is passed in
            // two positions.
            entity.currentProgram = TVProgramItem(
                (channelName ?: ""),
                channelId,
                epgChannelId,
                programDetail.programId.toString(),
                programDetail.rating,
                programDetail.start,
                programDetail.end,
                programDetail.episodeTitle,
                null,
                programDetail.flags,
                entitled,
                0,
                programDetail.seriesLinksId,
                programDetail.programId.toString()
            )
        }

        // TitleItem assignment
        val titleItem = TitleItem(channelId, channelId, "", ContentType.Channel).apply {
            // The TitleItem uses channelId for both of its first two fields, so the EPG id has to
            // be set separately here.
            this.epgId = epgChannelId
        }
        entity.titleItem = titleItem
    }

    /**
     * Network request function to get epg details
     */
    fun requestEPGDetails(programHwwId: String): LiveData<EPGDetails> {

        // The program's hww id goes in the url argument, and this request uses the V4
        // capabilities.
        return integratedSearch.requestEpgDetails(
            baseUrlString = baseUrlString,
            cookie = apiParaInterface.getCookie(),
            capabilities = v4APIParaInterface.getV4HttpCapabilities(),
            deviceId = apiParaInterface.getDeviceId(),
            url = programHwwId
        )
    }

    // long ids: use the FTA channel's epg id, otherwise drop the first character and leading zeros
    fun getChannelIdFromEpgChannelId(epgId: String): String {
        var channelId = epgId
        // Ids shorter than six characters are returned unchanged; for example "12345" stays
        // "12345".
        if (epgId.length >= 6) {
            val channel = channelsManager.getFtaChannelByIdOrEpgId(epgId)
            // When no FTA channel matches, the first character is dropped and then the leading
            // zeros, for example "0001234" becomes "001234" and then "1234". The (?!$) lookahead
            // keeps one digit, so "000000" becomes "0" rather than an empty string.
            return channel?.epgChannelId ?: epgId.substring(1).replaceFirst("^0+(?!$)".toRegex(),
                ""
            )
        }
        return channelId
    }

    fun generateEPGWrapper(
        tvProgramItem: TVProgramItem,
        channelEntity: ChannelEntity,
        wrapperInterface: EPGDetailWrapperInterface
    ): EPGDetailWrapper {
        // Builds the wrapper through the supplied interface and does no mapping of its own.
        return wrapperInterface.newEPGDetailWrapper(tvProgramItem, channelEntity)
    }

    fun generateEPGWrapper(
        programDetail: ProgramDetail,
        entitled: Boolean,
        channelName: String,
        channelId: String,
        isRestricted: Boolean
    ): EPGDetailWrapper {
        // data wrapper construct
        val epgDetailWrapper = EPGDetailWrapper().apply {

            // channel basic info
            this.channelId = channelId
            // epgProgramId comes from ProgramDetail.id while programId below comes from
            // ProgramDetail.programId; the two ids are distinct and the play builders use them
            // differently.
            epgProgramId = programDetail.id.toString()

            // program basic info
            this.rating = programDetail.rating
            this.synopsis = programDetail.synopsis
            this.seriesLinkId = programDetail.seriesLinksId

            this.programStartTime = programDetail.start
            this.programId = programDetail.programId.toString()

            this.team1Id = programDetail.team1
            this.team2Id = programDetail.team2

            this.programEndTime = programDetail.end
            // Uses the program title when the episode title is null or empty, so that single
            // programs still show a name.
            this.episodeName =
                if (programDetail.episodeTitle.isNullOrEmpty()) programDetail.title else programDetail.episodeTitle ?: ""
            this.currentProgramName = programDetail.title

            // Counts as a match only when both team ids are non-empty.
            isMatch = !this.team1Id.isNullOrEmpty() && !this.team2Id.isNullOrEmpty()

            // time to display
            programDurationInFromToFormat =
                "${Strings.getShortStringFromUnixTime(programDetail.start)} - ${
                    Strings.getStringFromUnixTime(
                        programDetail.end
                    )
                }"

            this.isChannelRestricted = isRestricted
            // Mobile playback is allowed unless the NoMobileStreaming title flag is set in the
            // program flags.
            isMobilePlayable = !TitleFlag.hasFlag(TitleFlag.NoMobileStreaming, programDetail.flags)
            // The pattern gives a 12-hour time with an AM/PM marker in the default locale and time
            // zone, and Date treats the start value as milliseconds since the epoch.
            programStartTimeString =
                SimpleDateFormat("hh:mm a").format(Date(programDetail.start))

            // Set to false before isRecordable is computed, so the recordable result depends only
            // on the IsRecordable flag.
            this.isVirtualProgram = false
            this.epgChannelId = programDetail.epgChannelId
            this.channelName = channelName
            isRecordable =
                !this.isVirtualProgram && ChannelProgramFlag.hasFlag(
                    ChannelProgramFlag.IsRecordable,
                    programDetail.flags
                )
            // The channel-level recordable and subscribed flags simply copy the program-level
            // values.
            isChannelRecordable = isRecordable
            isChannelSubscribed = entitled
            this.isSubscribed = entitled
        }

        return epgDetailWrapper
    }

    /**
     * Observe event for media page bottom bar
     */
    fun observeMediaBottomBarUdpateEvent(): LiveData<Boolean> {

        // Each call adds another subscription that feeds the same LiveData. Only true events are
        // posted, so the value never goes back to false here. postValue lets the publisher emit on
        // any thread.
        val disposable = refreshState.mediaBottomBarUpdatePublisher.subscribe {

            if (it) {
                mediaBottomBarUpdate.postValue(true)
            }
        }
        compositeDisposable.add(disposable)

        return mediaBottomBarUpdate
    }

    /**
     * The title is three lines: channel name, program name and time range. The URL combines the
     * channel's virtual playlist resource with the program's HLS URL. The item type is always
     * VirtualChannel, with subtype ReverseAVC when isReverse is true and Undefined otherwise.
     */
    fun generateAVCPlayerParameterAndSaveIt(
        channelEntity: ChannelEntity,
        currentProgram: TVProgramItem,
        playingPosition: Long,
        isAVCWatchFromStart: Boolean,
        targetSTB: SetTopBox?,
        avcProgramInterface: AVCProgramInterface,
        remotePlayerInterface: RemotePlayerInterface,
        isReverse: Boolean
    ): PlayContent {

        // build title
        val title: String =
            "${channelEntity.channelName}\n${currentProgram.currentProgramName}\n${currentProgram.programDurationInFromToFormat}"

        // build playable url
        val playerURL = ContentViewManager.getInstance().getItemHlsUrl(
            VirtualChannelManager.getInstance().getVirtualPlaylistResource(channelEntity),
            currentProgram.hlsURL
        )

        // content to play
        val playContent = PlayContent(
            id = channelEntity.channelId,
            programId = currentProgram.programId,
            title = title,
            url = playerURL,
            timeInMills = playingPosition,
            itemType = ContentType.VirtualChannel,
            itemSubtype = if (isReverse) ContentSubType.ReverseAVC else ContentSubType.Undefined,
            hasCatchup = channelEntity.hasStartOver(),
            rating = currentProgram.rating,
            seasonList = emptyList()
        )

        // remember channel entity to stream & remember player parameters
        remotePlayerInterface.saveRemotePlayingParameters(channelEntity)
        // The channel entity is saved before the play content and target box; all four builders
        // keep this order.
        remotePlayerInterface.saveRemotePlayingParameters(playContent, targetSTB)

        return playContent
    }

    /**
     * For a third-party AVC channel the session uses the channel id and the current program's id,
     * so currentProgram must be non-null or the !! throws. Otherwise it uses the EPG channel id
     * and the wrapper's epgProgramId. Playback starts at position 0 with subtype ReverseFta, and
     * the URL is the channel's HLS URL, or an empty string, passed through injectFastChannelUrl.
     */
    fun generateReverseCatchupFTAPlayerParameterAndSaveIt(
        epgDetailWrapper: EPGDetailWrapper,
        channelEntity: ChannelEntity,
        programDuration: String,
        targetSTB: SetTopBox?,
        remotePlayerInterface: RemotePlayerInterface,
        userAgent: String
    ): PlayContent {

        // is third party or not
        val isThirdPartyAVC = isThirdPartyAvc(channelEntity)

        // streaming url
        val playerUrl = injectFastChannelUrl(
            origUrl = channelEntity.hlsUrl ?: "",
            isFastChannel = channelEntity.isFastChannel,
            userAgent = userAgent
        )

        // program name
        val title = "${channelEntity.channelName}\n${channelEntity.liveTVProgramInformation}"

        // content to play
        val playContent = PlayContent(
            id = if (isThirdPartyAVC) {

                // third party: use channel id to start a session
                channelEntity.channelId
            } else {

                // pvr: use epg id
                channelEntity.epgChannelId
            },
            programId = if (isThirdPartyAVC) {

                // third party: get the program id from current program
                channelEntity.currentProgram!!.programId
            } else {

                // pvr: use the program id passed in
                epgDetailWrapper.epgProgramId
            },
            title = title,
            url = playerUrl,
            timeInMills = 0,
            itemType = if (isThirdPartyAVC) {

                // third party: use TPAVC
                ContentType.ThirdPartyAVC
            } else {

                // normal FTA content
                ContentType.Channel
            },
            itemSubtype = ContentSubType.ReverseFta,
            hasCatchup = channelEntity.hasStartOver(),
            rating = channelEntity.programRating,
            seasonList = emptyList()
        )

        // remember channel entity to stream & remember player parameters
        remotePlayerInterface.saveRemotePlayingParameters(channelEntity)
        // Same save order as the other builders: entity first, then content with target box.
        remotePlayerInterface.saveRemotePlayingParameters(playContent, targetSTB)

        // The returned content has already been saved for the remote player.
        return playContent
    }

    /**
     * The program id is chosen in this order: the wrapper's epgProgramId for reverse catch-up,
     * then the current program's epgProgramId, then its programId, then the wrapper's programId.
     * For example, without reverse catch-up and with a current program whose epgProgramId is null,
     * its programId is used. Free-to-air channels are identified by EPG channel id and others by
     * channel id.
     */
    fun generateWatchFromStartParametersAndSaveIt(
        channelEntity: ChannelEntity,
        epgDetailWrapper: EPGDetailWrapper,
        startOverStreamUrl: String,
        targetSTB: SetTopBox?,
        remotePlayerInterface: RemotePlayerInterface,
        userAgent: String
    ): PlayContent {

        // remember channel entity to stream
        remotePlayerInterface.saveRemotePlayingParameters(channelEntity)

        // get program id from current program or program wrapper
        val programId = if (epgDetailWrapper.hasReverseCatchUp) {

            // reverse catch up live tv program has this field
            epgDetailWrapper.epgProgramId
        } else if (channelEntity.currentProgram != null && channelEntity.currentProgram!!.epgProgramId != null) {

            // channel entity
            channelEntity.currentProgram!!.epgProgramId
        } else if (channelEntity.currentProgram != null) {

            // fall back to program id
            channelEntity.currentProgram!!.programId
        } else {

            // no current program: take it from program wrapper
            epgDetailWrapper.programId
        }

        // check reverse catch up content sub type
        val reverseCatchUp =
            if (epgDetailWrapper.hasReverseCatchUp) ContentSubType.ReverseHls else ContentSubType.Undefined

        // inject fast TV data if required
        val playerUrl = injectFastChannelUrl(
            origUrl = startOverStreamUrl,
            isFastChannel = channelEntity.isFastChannel,
            userAgent = userAgent
        )

        // content to play
        val playContent = PlayContent(
            id = if (channelEntity.isFreeToAirChannel) channelEntity.epgChannelId else channelEntity.channelId,
            programId = programId,
            title = getStartOverName(channelEntity, epgDetailWrapper),
            url = playerUrl,
            timeInMills = 0,
            itemType = ContentType.StartOver,
            itemSubtype = reverseCatchUp,
            hasCatchup = channelEntity.hasStartOver(),
            rating = channelEntity.programRating,
            seasonList = emptyList()

        ).also {

            // remember player parameters
            remotePlayerInterface.saveRemotePlayingParameters(it, targetSTB)
        }

        // Returned after the also block has saved it with the target box.
        return playContent
    }

    /**
     * Builds a three-line name (channel, program, time range), preferring the channel's current
     * program and falling back to the wrapper's fields when there is none.
     */
    fun getStartOverName(
        channelEntity: ChannelEntity,
        epgDetailWrapper: EPGDetailWrapper
    ): String = if (channelEntity.currentProgram != null) {

        "${channelEntity.channelName}\n${channelEntity.currentProgram!!.currentProgramName}\n${channelEntity.currentProgram!!.programDurationInFromToFormat}"
    } else {

        "${epgDetailWrapper.channelName}\n${epgDetailWrapper.currentProgramName}\n${epgDetailWrapper.programDurationInFromToFormat}"
    }

    /**
     * The title has a third line with the time range only when a current program exists; otherwise
     * it shows just the channel name and the wrapper's program name. Third-party AVC channels get
     * type ThirdPartyAVC and all others get Channel.
     */
    fun generateWatchOnTVParametersAndSaveIt(
        channelEntity: ChannelEntity,
        epgDetailWrapper: EPGDetailWrapper,
        targetSTB: SetTopBox?,
        remotePlayerInterface: RemotePlayerInterface,
        userAgent: String
    ): PlayContent {

        // figure out third party or not
        val thirdPartyAVC = isThirdPartyAvc(channelEntity)

        // build content for remote player
        val playContent = PlayContent(
            id = if (channelEntity.isFreeToAirChannel) channelEntity.epgChannelId else channelEntity.channelId,
            programId = if (channelEntity.currentProgram != null) channelEntity.currentProgram!!.programId else epgDetailWrapper.programId,
            title = if (channelEntity.currentProgram != null) {
                "${channelEntity.channelName}\n${channelEntity.currentProgram!!.currentProgramName}\n${channelEntity.currentProgram!!.programDurationInFromToFormat}"
            } else {
                "${channelEntity.channelName}\n${epgDetailWrapper.currentProgramName}"
            },
            url = injectFastChannelUrl(
                origUrl = channelEntity.hlsUrl ?: "",
                isFastChannel = channelEntity.isFastChannel,
                userAgent = userAgent
            ),
            timeInMills = 0,
            itemType = if (thirdPartyAVC) ContentType.ThirdPartyAVC else ContentType.Channel,
            itemSubtype = ContentSubType.Undefined,
            hasCatchup = channelEntity.hasStartOver(),
            rating = channelEntity.programRating,
            seasonList = emptyList()

        )

        // remember channel entity to stream & remember player parameters
        remotePlayerInterface.saveRemotePlayingParameters(channelEntity)
        // Same entity-then-content save order as the other builders.
        remotePlayerInterface.saveRemotePlayingParameters(playContent, targetSTB)

        // The content is returned after being saved for the remote player.
        return playContent
    }

    /**
     * Passes the check through to the supplied state manager.
     */
    fun isLoggedOut(stateManagerInterface: StateManagerInterface) =
        stateManagerInterface.isLoggedOut()

    /**
     * Subscription is decided by the state manager from the EPG id and the given plan ids.
     */
    fun isSubscribed(
        stateManagerInterface: StateManagerInterface,
        epgId: String,
        planIDList: List<String>
    ) =
        stateManagerInterface.isSubscribed(epgId, planIDList)

    /**
     * A channel without a titleItem counts as not third-party.
     */
    fun isThirdPartyAvc(channelEntity: ChannelEntity) =
        channelEntity.titleItem?.isThirdPartyAVC ?: false

    /**
     * All three conditions must hold, so this check always returns false for a free-to-air
     * channel.
     */
    fun canPlayOnMobileDevice(
        epgDetailWrapper: EPGDetailWrapper,
        channelEntity: ChannelEntity
    ): Boolean {
        return !epgDetailWrapper.isChannelRestricted && epgDetailWrapper.isMobilePlayable && !channelEntity.isFreeToAirChannel
    }

    /**
     * Forwards the arguments unchanged to the top-level event function.
     */
    fun generateReverseProgramPlayedEvent(
        programName: String,
        programId: String,
        channelName: String,
        channelNumber: String,
        epgChannelId: String
    ) {
        addReverseProgramPlayedEvent(
            programName,
            programId,
            channelName,
            channelNumber,
            epgChannelId
        )
    }


    /**
     * Unlike the other requests here, this one sends the non-V4 HTTP capabilities.
     */
    fun getStartOverUrl(epgProgramId: String): MutableLiveData<StartOverResponse> {
        return epgRepository.requestStartOver(
            programId = epgProgramId,
            baseUrlString = baseUrlString,
            cookie = apiParaInterface.getCookie(),
            capabilities = apiParaInterface.getHttpCapabilities(),
            deviceId = apiParaInterface.getDeviceId()
        )

    }

    /**
     * The hww id identifies the program whose reverse EPG deep link is requested.
     */
    fun getReverseEpgDeeplink(hwwId: String): MutableLiveData<ReverseEPGLinkResponse> {

        return epgRepository.requestReverseEpgDeepLinking(
            baseUrlString = baseUrlString,
            cookie = apiParaInterface.getCookie(),
            capabilities = v4APIParaInterface.getV4HttpCapabilities(),
            deviceId = apiParaInterface.getDeviceId(),
            hwwId = hwwId

        )
    }

    /**
     * The request carries a triplet string built from every DVB channel currently held by
     * channelsManager, so the result depends on what was loaded there first.
     */
    fun getAllChannels(): MutableLiveData<ChannelData> {

        // get all virtual channels
        return epgRepository.requestAllChannels(
            baseUrl = baseUrlString,
            cookie = apiParaInterface.getCookie(),
            capabilities = v4APIParaInterface.getV4HttpCapabilities(),
            deviceId = apiParaInterface.getDeviceId(),
            dvbTriplets = getTripletsString(channelsManager.getAllDvbChannels())
        )
    }

    /**
     * Keeps only the first converted item; an empty conversion result throws
     * IndexOutOfBoundsException.
     */
    fun convertToTitleItem(channelData: V4Channel): TitleItem {
        return ViewPolicyHelper.convertTitleItems(channelData)[0]
    }

    /**
     * Uses the same pattern as the bottom-bar observer: each call adds a subscription, and only
     * true values are posted.
     */
    fun observeLoginEvent(): LiveData<Boolean> {

        val disposable = refreshState.loginPublisher.subscribe {
            if (it) loginEvent.postValue(true)
        }
        compositeDisposable.add(disposable)

        return loginEvent
    }

    /**
     * clear disposes every subscription added by the observe methods before the ViewModel is
     * destroyed.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
