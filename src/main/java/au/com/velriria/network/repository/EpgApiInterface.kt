/*
 * Declares the calls that fetch channel lists, programme-guide blocks, start-over data, reverse
 * catch-up data and reverse deep-link data from a server whose base URL the caller passes on every
 * call. Each call also takes the session values cookie, capabilities and deviceId. cookie and
 * deviceId are nullable everywhere, but capabilities is non-null only in the two channel-list
 * calls. All methods except requestAllChannelsForFirstLaunch return a MutableLiveData that the
 * caller observes.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.ReverseCatchupParser
import au.com.velriria.network.model.ReverseEPGLinkResponse
import au.com.velriria.network.model.StartOverResponse

interface EpgApiInterface {

    fun requestAllChannels(baseUrl: String, cookie: String?, capabilities: String, deviceId: String?, dvbTriplets: String?): MutableLiveData<ChannelData>

    /**
     * The guide requests that follow take their parameters in the same order: base URL, channelIds
     * as one string, block, count, then the extended, offAirCatchUp and includeCatchUp integers,
     * then the session values. Several neighbouring parameters share a type, so a swapped argument
     * still compiles.
     */
    fun requestEPGForMultiChannels(baseUrlString: String, channelIds: String, block: String, count: Int, extended: Int, offAirCatchUp: Int, includeCatchUp: Int, cookie: String?, capabilities:String?, deviceId: String?): MutableLiveData<EPGParser>

    fun requestStartOver(programId: String, baseUrlString: String, cookie: String?, capabilities:String?, deviceId: String?): MutableLiveData<StartOverResponse>

    fun requestReverseCatchup(baseUrlString: String, cookie: String?, capabilities: String?, deviceId: String?, dvbTriplets: String?, channelIds: String?): MutableLiveData<ReverseCatchupParser>

    fun requestReverseEPGForMultiChannels(baseUrlString: String, channelIds: String, block: String, count: Int, extended: Int, offAirCatchUp: Int, includeCatchUp: Int, cookie: String?, capabilities:String?, deviceId: String?): MutableLiveData<EPGParser>

    /**
     * Matches the guide request, with a popular integer added after includeCatchUp.
     */
    fun requestTopshowsForMultiChannels(baseUrlString: String, channelIds: String, block: String, count: Int, extended: Int, offAirCatchUp: Int, includeCatchUp: Int, popular: Int, cookie: String?, capabilities:String?, deviceId: String?): MutableLiveData<EPGParser>

    fun requestSingEPGForMultiChannels(baseUrlString: String, channelIds: String, block: String, count: Int, extended: Int, offAirCatchUp: Int, includeCatchUp: Int, cookie: String?, capabilities: String?, deviceId: String?): MutableLiveData<EPGParser>

    /**
     * Adds includeTopshows in the slot where the top-shows request has popular.
     */
    fun requestProgramListForMultiChannels(baseUrlString: String, channelIds: String, block: String, count: Int, extended: Int, offAirCatchUp: Int, includeCatchUp: Int, includeTopshows: Int, cookie: String?, capabilities:String?, deviceId: String?): MutableLiveData<EPGParser>

    fun requestReverseEpgDeepLinking(baseUrlString: String, cookie: String?, capabilities:String?, deviceId: String?, hwwId: String?): MutableLiveData<ReverseEPGLinkResponse>


    /**
     * Suspends and returns the ChannelData directly instead of through LiveData, so the caller
     * must run in a coroutine and check for null.
     */
    suspend fun requestAllChannelsForFirstLaunch(baseUrl: String, cookie: String?, capabilities: String, deviceId: String?, dvbTriplets: String?): ChannelData?

}
