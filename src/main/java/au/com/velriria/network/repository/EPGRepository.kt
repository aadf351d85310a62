/*
 * Wraps the EPGAPI endpoints for channel lists, EPG grids, top shows, program lists, reverse
 * catchup, start-over and reverse-EPG deep links behind one shared repository object. Every method
 * builds its own EPGAPI service from the base URL, cookie, capabilities and device id it is given,
 * so no service or result is kept between calls. Only the first-launch channel call is blocking
 * and returns its body directly. Every other method returns a new MutableLiveData at once and
 * fills it later from the Retrofit callback, so callers must observe it rather than read its value
 * straight away.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.apis.EPGAPI
import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.ReverseCatchupParser
import au.com.velriria.network.model.ReverseEPGLinkResponse
import au.com.velriria.network.model.StartOverResponse
import au.com.velriria.network.services.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no mutable state, so all callers can share the single instance and calls can overlap
 * without affecting each other.
 */
class EPGRepository : EpgApiInterface {

    companion object {
        /**
         * JvmField exposes the same object to Java callers as a static field, and getInstance
         * returns that same object, so both routes yield one shared repository.
         */
        @JvmField val instance = EPGRepository()
        fun getInstance(): EPGRepository = instance
    }

    override suspend fun requestAllChannelsForFirstLaunch(
        baseUrl: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        dvbTriplets: String?
    ): ChannelData? {
        // Builds a new service on every call from the arguments given, so a changed cookie or base
        // URL applies to the next request without any reset.
        val getAllChannelsService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrl, cookie, capabilities, deviceId
        )

        // execute() runs the request on the calling thread and blocks until it returns, so the
        // coroutine must run on a dispatcher that allows network work; any IOException it throws
        // reaches the caller. A null dvbTriplets is sent as an empty string.
        val response = getAllChannelsService.requestAllChannels(dvbTriplets ?: "").execute()

        // Retrofit gives a null body for a non-2xx reply as well as for an empty one, so a null
        // result does not tell the caller which case happened.
        return response.body()
    }

    override fun requestAllChannels(
        baseUrl: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        dvbTriplets: String?
    ): MutableLiveData<ChannelData> {
        // Uses the same service setup as the first-launch call, but dvbTriplets is passed on as
        // given, possibly null, instead of being replaced with an empty string.
        val getAllChannelsService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrl, cookie, capabilities, deviceId
        )

        // A new LiveData is made per call, so two calls with the same arguments give two separate
        // holders and two network requests.
        val data = MutableLiveData<ChannelData>()
        getAllChannelsService.requestAllChannels(dvbTriplets).enqueue(object :
            Callback<ChannelData> {

            override fun onResponse(call: Call<ChannelData>, response: Response<ChannelData>) {
                // A non-2xx reply sets nothing, so observers get no update at all, whereas a
                // transport failure sets null. Only a failure gives an emission that can be
                // checked.
                if (response.isSuccessful) {
                    data.value = response.body()
                }
            }
            override fun onFailure(call: Call<ChannelData>, t: Throwable) {
                data.value = null
            }
        })
        // Returned before the callback runs, so its value is still unset here.
        return data
    }

    override fun requestSingEPGForMultiChannels(
        baseUrlString: String,
        channelIds: String,
        block: String,
        count: Int,
        extended: Int,
        offAirCatchUp: Int,
        includeCatchUp: Int,
        cookie: String?,
        capabilities: String?,
        deviceId: String?
    ): MutableLiveData<EPGParser> {
        // Creates its own service instance; the cookie, capabilities and device id go to
        // RetrofitService, not into the query.
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString, cookie, capabilities, deviceId
        )

        val data = MutableLiveData<EPGParser>()

        // Passes the six query values to EPGAPI.requestEPGForMultiChannels in the order they are
        // declared here, so a reordered interface would silently swap the count and flag values.
        epgService.requestEPGForMultiChannels(
            channelIds,
            block,
            count,
            extended,
            offAirCatchUp,
            includeCatchUp
        )
            .enqueue(object : Callback<EPGParser> {

                override fun onResponse(call: Call<EPGParser>, response: Response<EPGParser>) {
                    // Same rule as the channel call: a non-2xx reply leaves the LiveData unset and
                    // only onFailure writes null.
                    if (response.isSuccessful) {
                        data.value = response.body()
                    }
                }
                override fun onFailure(call: Call<EPGParser>, t: Throwable) {
                    data.value = null
                }
            })
        return data
    }

    // request reverse epg
    override fun requestReverseEPGForMultiChannels(
        baseUrlString: String,
        channelIds: String,
        block: String,
        count: Int,
        extended: Int,
        offAirCatchUp: Int,
        includeCatchUp: Int,
        cookie: String?,
        capabilities: String?,
        deviceId: String?
    ): MutableLiveData<EPGParser> {
        // Same service setup as the methods around it.
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )

        val data = MutableLiveData<EPGParser>()

        // Issues requestEPGForMultiChannels with the same arguments as
        // requestSingEPGForMultiChannels and requestEPGForMultiChannels, so for equal input all
        // three return the same EPGParser data.
        epgService.requestEPGForMultiChannels(channelIds, block, count, extended, offAirCatchUp, includeCatchUp)
            .enqueue(object : Callback<EPGParser> {

                override fun onResponse(call: Call<EPGParser>, response: Response<EPGParser>) {
                    if (response.isSuccessful) {
                        data.value = response.body()
                    }
                }
                override fun onFailure(call: Call<EPGParser>, t: Throwable) {
                    data.value = null
                }
            })
        return data
    }

    //request multi epg channel
    override fun requestEPGForMultiChannels(
        baseUrlString: String,
        channelIds: String,
        block: String,
        count: Int,
        extended: Int,
        offAirCatchUp: Int,
        includeCatchUp: Int,
        cookie: String?,
        capabilities: String?,
        deviceId: String?
    ): MutableLiveData<EPGParser> {
        // Same service setup as the methods around it.
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )

        val data = MutableLiveData<EPGParser>()

        // Calls the same endpoint with the same argument order as requestSingEPGForMultiChannels.
        epgService.requestEPGForMultiChannels(channelIds,
            block, count, extended, offAirCatchUp, includeCatchUp).enqueue(object : Callback<EPGParser> {

            override fun onResponse(call: Call<EPGParser>, response: Response<EPGParser>) {
                if (response.isSuccessful) {
                    data.value = response.body()
                }
            }
            override fun onFailure(call: Call<EPGParser>, t: Throwable) {
                data.value = null
            }
        })
        return data
    }

    //request epg top show channel
    override fun requestTopshowsForMultiChannels(
        baseUrlString: String,
        channelIds: String,
        block: String,
        count: Int,
        extended: Int,
        offAirCatchUp: Int,
        includeCatchUp: Int,
        popular: Int,
        cookie: String?,
        capabilities: String?,
        deviceId: String?
    ): MutableLiveData<EPGParser> {
        // Same service setup as the methods around it.
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )

        val data = MutableLiveData<EPGParser>()

        // Sends the same six values as the EPG call plus popular as the seventh, and reads the
        // reply into an EPGParser like the other grid calls.
        epgService.requestTopshowsForMultiChannels(channelIds,
            block,
            count,
            extended,
            offAirCatchUp,
            includeCatchUp,
            popular).enqueue(object : Callback<EPGParser> {

            override fun onResponse(call: Call<EPGParser>, response: Response<EPGParser>) {
                if (response.isSuccessful) {
                    data.value = response.body()
                }
            }
            override fun onFailure(call: Call<EPGParser>, t: Throwable) {
                data.value = null
            }
        })
        return data
    }

    //request program epg for multiple channel
    override fun requestProgramListForMultiChannels(
        baseUrlString: String,
        channelIds: String,
        block: String,
        count: Int,
        extended: Int,
        offAirCatchUp: Int,
        includeCatchUp: Int,
        includeTopshows: Int,
        cookie: String?,
        capabilities: String?,
        deviceId: String?
    ): MutableLiveData<EPGParser> {
        // Same service setup as the methods around it.
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )

        val data = MutableLiveData<EPGParser>()
        // Like the top-shows call, but the seventh value is includeTopshows, which goes to
        // requestProgramListForMultiChannels instead of popular.
        epgService.requestProgramListForMultiChannels(channelIds,
            block,
            count,
            extended,
            offAirCatchUp,
            includeCatchUp,
            includeTopshows)
            .enqueue(object : Callback<EPGParser> {

            override fun onResponse(call: Call<EPGParser>, response: Response<EPGParser>) {
                if (response.isSuccessful) {
                    data.value = response.body()
                }
            }
            override fun onFailure(call: Call<EPGParser>, t: Throwable) {
                data.value = null
            }
        })
        return data
    }

    override fun requestReverseCatchup(baseUrlString: String,
                                       cookie: String?,
                                       capabilities: String?,
                                       deviceId: String?,
                                       dvbTriplets: String?,
                                       channelIds: String?
    ): MutableLiveData<ReverseCatchupParser> {

        // baseUrlString is the first parameter here, and dvbTriplets and channelIds come after the
        // headers, unlike the EPG grid methods.
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )

        val data = MutableLiveData<ReverseCatchupParser>()
        // Both dvbTriplets and channelIds may be null and are passed on unchanged.
        epgService.requestReverseCatchup(dvbTriplets, channelIds).enqueue(object : Callback<ReverseCatchupParser> {

            // As elsewhere, a non-2xx reply produces no update and only a transport failure writes
            // null.
            override fun onResponse(call: Call<ReverseCatchupParser>, response: Response<ReverseCatchupParser>) {
                if (response.isSuccessful) {
                    data.value = response.body()
                }
            }
            override fun onFailure(call: Call<ReverseCatchupParser>, t: Throwable) {
                data.value = null
            }
        })
        return data
    }

    /**
     * programId is the first parameter and comes before baseUrlString, so positional callers must
     * keep that order.
     */
    override fun requestStartOver(
        programId: String,
        baseUrlString: String,
        cookie: String?,
        capabilities: String?,
        deviceId: String?
    ): MutableLiveData<StartOverResponse> {
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )

        val data = MutableLiveData<StartOverResponse>()

        // Only programId is sent as a request argument; the other values only configure the
        // service.
        epgService.requestStartOver(programId).enqueue(object : Callback<StartOverResponse> {

            override fun onResponse(call:
                                    Call<StartOverResponse>,
                                    response: Response<StartOverResponse>) {
                if (response.isSuccessful) {
                    data.value = response.body()
                }
            }
            override fun onFailure(call: Call<StartOverResponse>, t: Throwable) {
                data.value = null
            }
        })
        return data
    }

    // reverse epg deep linking
    override fun requestReverseEpgDeepLinking(
        baseUrlString: String,
        cookie: String?,
        capabilities: String?,
        deviceId: String?,
        hwwId: String?
    ): MutableLiveData<ReverseEPGLinkResponse> {

        // Same service setup as the methods around it; hwwId may be null and is passed to the
        // deep-link call as given.
        val epgService = RetrofitService.createService(
            EPGAPI::class.java,
            baseUrlString,
            cookie,
            capabilities,
            deviceId
        )

        val data = MutableLiveData<ReverseEPGLinkResponse>()

        epgService.requestReverseEPGDeeplinking(hwwId).enqueue(object : Callback<ReverseEPGLinkResponse> {

            override fun onResponse(call: Call<ReverseEPGLinkResponse>, response: Response<ReverseEPGLinkResponse>) {
                // Unlike the other callbacks, a non-2xx reply or a missing body also writes null,
                // so observers of this LiveData get exactly one update in every outcome. For
                // example, a 404 sets null here, while in requestStartOver it would leave the
                // value unset.
                if (response.isSuccessful && response.body() != null) {
                    data.value = response.body()
                } else {
                    data.value = null
                }
            }
            override fun onFailure(call: Call<ReverseEPGLinkResponse>, t: Throwable) {
                // A transport failure also sets null, so it looks the same to observers as a
                // rejected or empty reply.
                data.value = null
            }
        })
        return data
    }

}
