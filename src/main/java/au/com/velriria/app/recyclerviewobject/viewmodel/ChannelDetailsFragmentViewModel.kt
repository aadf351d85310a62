/*
 * Backs a channel details screen by answering entitlement, subscription, favourite and login
 * questions about a channel, building the PlayContent the player starts from, and requesting the
 * full channel list. Most members forward to an injected manager, or to an overload that is handed
 * the matching injected dependency. Channel state lives in channelsManager, which
 * toggleFavouriteChannel and saveCurrentProgram change in place. Favourite changes are announced
 * separately through refreshState. observeChannelsLoadedEvent registers work in
 * compositeDisposable, and onCleared clears that work when the ViewModel is destroyed.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.activity.player.Season
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.miscellaneous.getChannelImage
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.service.ChannelInfo
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.service.LatestBookmark
import au.com.velriria.app.service.ObserveChannels
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.saveAllChannelsToChannelManager
import au.com.velriria.library.app.common.ContentViewInterface
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.PlaybackSource
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.app.type.TitleStatus
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.VisualTitleData
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.SubscriptionManager
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.type.SeriesTag
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.repository.EPGRepository

import io.reactivex.disposables.CompositeDisposable

/**
 * refreshState and featureToggle have defaults, so a factory may leave them out; every other
 * dependency must be supplied.
 */
class ChannelDetailsFragmentViewModel(
    private val baseUrl:String,
    private val capabilities:String,
    private val deviceId:String,
    private val epgRepository: EPGRepository,
    private val bookmarkRepository: BookmarkRepository,
    private val channelsManager: ChannelInterface,
    private val entitlementManager: EntitlementManager,
    private val internetServiceProvider: PlaybackSource,
    private val stateManager: StateManagerInterface,
    private val sharedStateManager: SharedStateInterface,
    private val refreshState : RefreshState = RefreshState.getInstance(),
    private val featureToggle: FeatureToggle = FirebaseRemoteConfigRepository(),
    private val deviceManager: DeviceManager,
    private val subscriptionManager: SubscriptionManager,
    ):ViewModel(),LatestBookmark,ObserveChannels,AccountStatus,PlayContentInterface,ChannelInfo,ContentSubscriptionInterface {

    /**
     * Holds the subscriptions made by observeChannelsLoadedEvent so that onCleared can dispose of
     * them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Handed to observeChannelsLoaded together with the refresh state and the disposable
     * container; this class only passes it along.
     */
    private val channelsLoaded = MutableLiveData<Boolean>()
    /**
     * True only when the shared launch state is exactly ShowChannelDetailFragment; any other state
     * gives false.
     */
    fun launchedBySharedState():Boolean = getSharedFragmentLaunchState() == ComposeFragmentLaunchState.ShowChannelDetailFragment
    fun getSharedFragmentLaunchState():ComposeFragmentLaunchState = sharedStateManager.getSharedLaunchState()
    /**
     * Always passes null as the second argument, so only the state itself is updated.
     */
    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState) = sharedStateManager.updateSharedFragmentLaunchState(updateState, null)
    /**
     * A null id returns false without a lookup, because the let result is null and null == true is
     * false.
     */
    fun channelEntityExist(channelId:String?):Boolean = channelId?.let { channelsManager.getChannelById(it) != null }==true
    fun isSubscribed(data: VisualTitleData) = isSubscribed(data,subscriptionManager)
    fun getBookmark(id:String):Long = getBookmark(id,bookmarkRepository)
    fun observeChannelsLoadedEvent()= observeChannelsLoaded(compositeDisposable, RefreshState.getInstance(),channelsLoaded)
    // Entitled by title status, or else allowed when it is a now-showing channel
    fun isChannelEntitled(channelEntity: ChannelEntity) =  (stateManager.getTitleStatus(channelEntity.channelId,channelEntity.titleItem.planIdList) == TitleStatus.Entitled ) || channelsManager.isNowShowingChannel(channelEntity.channelId)
    /**
     * Looks the channel up in the manager passed in, not in the injected channelsManager;
     * getChannelImageUrl below works the same way.
     */
    fun getChannelById(channelsManager: ChannelsManager,id: String): ChannelEntity? = channelsManager.getChannelById(id)
    fun getSeriesTagById(recordingManager: RecordingManager,id: String): SeriesTag? = recordingManager.getSeriesTagById(id)
    fun getTeamTagByTeamId(recordingManager:RecordingManager,id: String): SeriesTag? = recordingManager.getTeamTagByTeamId(id)
    fun getChannelImageUrl(epgId: String,channelsManager: ChannelsManager,type: ImageHelper.ChannelImageType,size: ImageHelper.ChannelImageSize):String? = getChannelImage(epgId,channelsManager,type,size)
    fun isFavouriteChannelEnable(): Boolean = featureToggle.isFavouriteChannelEnabled()
    /**
     * False whenever the feature toggle is off, even for a logged-in user.
     */
    fun shouldShowFavouriteChannelSelection(): Boolean = isFavouriteChannelEnable() && isLoggedIn()
    fun isFavouriteChannel(channelEntity: ChannelEntity) : Boolean = channelsManager.isFavouriteChannel(channelEntity)
    /**
     * Checks membership first, then removes or adds. No event is published here, so listeners only
     * learn of the change through sendFavouriteChannelUpdateEvent.
     */
    fun toggleFavouriteChannel(channelEntity: ChannelEntity){
        if(isFavouriteChannel(channelEntity)){
            channelsManager.removeFavouriteChannel(channelEntity)
        }else{
            channelsManager.addFavouriteChannel(channelEntity)
        }
    }
    fun sendFavouriteChannelUpdateEvent(){
        refreshState.eventPublisher.onNext(Event.UPDATEFAVOURITECHANNEL)
    }
    /**
     * Fills in the stored channel's program only when it has none, so an existing program is never
     * overwritten. Nothing happens if the channel is not in the manager.
     */
    fun saveCurrentProgram(channel: ChannelEntity){
        channelsManager.getChannelById(channel.channelId)?.let {
            if (it.currentProgram == null){
                it.currentProgram = channel.currentProgram
            }
        }
    }
    /**
     * Keyed by the title item's epgId, whereas isChannelEntitled keys by channelId.
     */
    fun isChannelSubscribed(channelEntity: ChannelEntity): Boolean  = stateManager.isSubscribed(channelEntity.titleItem.epgId,channelEntity.titleItem.planIdList)
    fun formThumbnailURL(thumbnailString:String):String = formThumbnailURL(thumbnailString,internetServiceProvider)
    /**
     * The injected EntitlementManager must also implement PurchaseCheck; otherwise this cast
     * throws ClassCastException.
     */
    fun getSeasonList(data:VisualTitleDetailsData):List<Season>  = getSeasonList(data,(entitlementManager as PurchaseCheck),bookmarkRepository)

    // Returns null when a virtual channel has no program currently playing
    fun getPlayerParam(virtualChannelManager: AVCProgramInterface,
                       contentViewManager: ContentViewInterface,
                       channelEntity: ChannelEntity,
                            userAgent:String) : PlayContent? {
        // Virtual channels resolve their stream through the program playing now. Other channels
        // use the channel's own HLS URL and current program.
        return if(channelEntity.isVirtualChannel) {
            val virtualProgramItem = virtualChannelManager.getCurrentlyPlayingProgramForChannel(channelEntity.channelId)
            virtualProgramItem?.let {
                val sourceItem = virtualChannelManager.getVirtualPlaylistResource(channelEntity)
                // Combines the playlist resource with the program's own hlsURL. The result is then
                // passed through injectFastChannelUrl with the fast-channel flag and user agent.
                val url = contentViewManager.getItemHlsUrl(sourceItem, it.hlsURL)
                val injectedUrl = injectFastChannelUrl(url, channelEntity.isFastChannel,userAgent)
                // Free-to-air channels send epgChannelId with subtype FTAChannel; others send
                // programId with CatchUpProgram. The start position is 0 and start-over is
                // disabled.
                PlayContent(
                    virtualProgramItem.channelId,
                    if (channelEntity.isFreeToAirChannel) virtualProgramItem.epgChannelId else virtualProgramItem.programId,
                    channelEntity.channelName,
                    injectedUrl,
                    0L,
                    ContentType.VirtualChannel,
                    if (channelEntity.isFreeToAirChannel) ContentSubType.FTAChannel else ContentSubType.CatchUpProgram,
                    false,
                    it.rating,
                    emptyList(),
                )
            }
        } else {
            // A missing hlsUrl becomes an empty string before injection, so PlayContent always
            // receives a non-null URL.
            val channelUrl = injectFastChannelUrl(channelEntity.hlsUrl?:"", channelEntity.isFastChannel,userAgent)
            // The title is three lines: the channel name, the current program name and that
            // program's from-to time. For free-to-air channels the id is epgChannelId. Start-over
            // follows hasStartOver.
            PlayContent(
                if (channelEntity.isFreeToAirChannel) channelEntity.epgChannelId else channelEntity.channelId,
                null,
                "${channelEntity.channelName}\n${channelEntity.currentProgram.currentProgramName}\n${channelEntity.currentProgram.getProgramDurationInFromToFormat()}",
                channelUrl,
                0L,
                ContentType.Channel,
                if (channelEntity.isFreeToAirChannel) ContentSubType.FTAChannel else ContentSubType.CatchUpProgram,
                channelEntity.hasStartOver(),
                channelEntity.currentProgram.rating,
                emptyList(),
            )
        }
    }

    fun isNetworkAvailable() = deviceManager.isNetworkAvailable()
    /**
     * Uses the EPGRepository and ChannelsManager singletons rather than the injected instances.
     * The triplets string is built from every DVB channel the singleton holds, and the request's
     * LiveData is returned to the caller to observe.
     */
    fun getAllChannels(cookie:String) :MutableLiveData<ChannelData> = EPGRepository.getInstance().requestAllChannels(baseUrl,
        cookie,
        capabilities ,
        deviceId,
        getTripletsString(ChannelsManager.getInstance().allDvbChannels))
    fun saveAllChannelsToChannelManager(channelList: List<ChannelEntity>, virtualChannelList: List<ChannelEntity>?) = saveAllChannelsToChannelManager(channelList,virtualChannelList,channelsManager)

    /**
     * Disposes of pending subscriptions before the base class finishes clearing, so no callback
     * reaches a destroyed ViewModel.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

}
