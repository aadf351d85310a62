/*
 * Requests TV guide data for a live-TV screen. The cookie-only getAllChannels builds a request
 * from the stored base URL, capabilities, device id and the DVB triplets of ChannelsManager's
 * channels, then returns the repository's LiveData. The longer overload stores a catalogue
 * request's LiveData in catalogueResponse. The remaining methods pass channel lists to and from
 * the shared ChannelsManager and announce loaded channels on RefreshState's event publisher.
 */
package au.com.velriria.app.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.ContentViewManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.saveAllChannelsToChannelManager
import au.com.velriria.library.app.type.ContentView
import au.com.velriria.library.app.type.TabTitle
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.entity.authenticate.MenuData
import au.com.velriria.library.communication.type.RequestView
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.network.model.CatalogueParser
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.repository.CatalogueRepository
import au.com.velriria.network.repository.EPGRepository

class TVGuideFragmentViewModel(private val baseUrl: String, private val capabilities: String, private val deviceId: String, private val remoteConfigRepository: FeatureToggle, private val refreshState: RefreshState, private val channelsManager: ChannelsManager) : ViewModel(), ProgramInterface, ChannelInfo {

    /**
     * Replaced on each catalogue request, so observers attached to an earlier instance are not
     * moved to the new one.
     */
    var catalogueResponse: MutableLiveData<CatalogueParser?> = MutableLiveData()
    /**
     * Text of the parameters from the latest cookie-only getAllChannels call, cookie included. It
     * stays empty until that call.
     */
    var allChannelsApiInfo: String = ""

    fun getAllChannels(cookie: String): MutableLiveData<ChannelData> {
        // Triplets are taken from allDvbChannels at call time, so channels added later need a new
        // request.
        val tripletsString = getTripletsString(channelsManager.allDvbChannels)
        allChannelsApiInfo = "baseUrl: $baseUrl, cookie = $cookie, capabilities = $capabilities, deviceId = $deviceId, dvbTriplets = $tripletsString"
        return EPGRepository
            .getInstance()
            .requestAllChannels(baseUrl, cookie, capabilities, deviceId, tripletsString)
    }

    /**
     * baseUrlString is the only default and comes first, so Java gets one extra overload without
     * it. Kotlin callers skip it with named arguments.
     */
    @JvmOverloads
    fun getAllChannels(baseUrlString: String = au.com.velriria.app.BuildConfig.BASE_URL, contentView: ContentView, start: String, cookie: String, capabilities: String) {
        // Only the LiveTvAll view with a ContentViewManager instance sends a request. Any other
        // case leaves catalogueResponse as it was.
        if (contentView == ContentView.LiveTvAll && ContentViewManager.getInstance() != null) {
            val menuData: MenuData = StateManager
                .getInstance()
                .getMenuData(ContentViewManager
                    .getInstance(), ContentView.LiveTv)
            // The All tab path comes from the LiveTv menu data, and a null path is passed on as an
            // empty string.
            val tabPath: String = ContentViewManager
                .getInstance()
                .getTabPath(menuData, TabTitle.All) ?: ""
            // capabilities comes from the method argument, not the constructor field, while
            // deviceId comes from the constructor.
            catalogueResponse = CatalogueRepository
                .instance
                .requestCatalogue(baseUrlString, tabPath, start, RequestView.MobileX.value, "is_hls", cookie, capabilities, deviceId)
        }
    }

    fun sendChannelsLoadedEvent() = refreshState.eventPublisher.onNext(Event.CHANNELSLOADED)

    /**
     * The three-argument call resolves to the imported top-level function, not this two-parameter
     * member, and supplies this view model's channelsManager.
     */
    fun saveAllChannelsToChannelManager(channelList: List<ChannelEntity>, virtualChannelList: List<ChannelEntity>?) = saveAllChannelsToChannelManager(channelList, virtualChannelList, channelsManager)

    /**
     * Both lists come straight from the shared ChannelsManager, so they reflect whatever was last
     * saved there.
     */
    fun getVisibleChannelList(): List<ChannelEntity> = channelsManager.getVisibleChannelList()
    fun getVisibleAvcChannelList(): List<ChannelEntity> = channelsManager.getVisibleAvcChannelList()
}
