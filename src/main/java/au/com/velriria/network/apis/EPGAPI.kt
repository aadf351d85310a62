/*
 * Retrofit endpoints for the programme guide: reverse catch-up lookups, deep-link resolution,
 * multi-channel programme lists, start-over and the entitled channel list. Three methods hit
 * /v2/epg/programslist with the same six parameters and differ only in an optional seventh flag.
 * Integer flags are sent as their decimal values.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.ChannelData
import au.com.velriria.network.model.EPGParser
import au.com.velriria.network.model.ReverseCatchupParser
import au.com.velriria.network.model.ReverseEPGLinkResponse
import au.com.velriria.network.model.StartOverResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface EPGAPI{

    /**
     * Both arguments are nullable, and a null one is left out of the query. Callers can therefore
     * look up by DVB triplets, by channel ids, or by both.
     */
    @GET("/v4/epg/reverse_catchup?")
    fun requestReverseCatchup(@Query("dvb_triplets") dvbTriplet: String?,
                              @Query("channel_ids") channelNumber: String?): Call<ReverseCatchupParser>

    /**
     * link_type=epg_hww is fixed in the path, so only link_id varies. A null link_id sends the
     * request with link_type alone.
     */
    @GET("/v4/catalogue/deliverables_by_linked_id/mobile?link_type=epg_hww")
    fun requestReverseEPGDeeplinking(@Query("link_id") linkedId: String?): Call<ReverseEPGLinkResponse>

    @GET("/v2/epg/programslist?")
    fun requestEPGForMultiChannels(@Query("channel_ids") channelIDs: String, @Query("block") epgBlockStartTime: String,
                                   @Query("count") numberOfPrograms: Int, @Query("extended") extendedDescription: Int,
                                   @Query("off_air_catchup") offAirCatchUpFlag: Int,
                                   @Query("include_catchup") includeCatchUpFlag: Int): Call<EPGParser>

    /**
     * Same as requestEPGForMultiChannels, plus a popular query carrying topShowsFlag.
     */
    @GET("/v2/epg/programslist?")
    fun requestTopshowsForMultiChannels(@Query("channel_ids") channelIDs: String, @Query("block") epgBlockStartTime: String,
                                        @Query("count") numberOfPrograms: Int, @Query("extended") extendedDescription: Int,
                                        @Query("off_air_catchup") offAirCatchUpFlag: Int,
                                        @Query("include_catchup") includeCatchUpFlag: Int,
                                        @Query("popular") topShowsFlag: Int): Call<EPGParser>

    /**
     * Also sends topShowsFlag, but under include_topshows instead of popular. The two methods are
     * not interchangeable even though their Kotlin parameter has the same name.
     */
    @GET("/v2/epg/programslist?")
    fun requestProgramListForMultiChannels(@Query("channel_ids") channelIDs: String, @Query("block") epgBlockStartTime: String,
                                           @Query("count") numberOfPrograms: Int, @Query("extended") extendedDescription: Int,
                                           @Query("off_air_catchup") offAirCatchUpFlag: Int,
                                           @Query("include_catchup") includeCatchUpFlag: Int,
                                           @Query("include_topshows") topShowsFlag: Int): Call<EPGParser>

    @GET("/v3/npvr/startover?")
    fun requestStartOver(@Query("program_id") programID: String): Call<StartOverResponse>

    /**
     * entitled_only=1 is fixed in the path. A null dvbTriplet omits dvb_triplets, leaving only
     * that filter.
     */
    @GET("/v4/epg/channels?entitled_only=1")
    fun requestAllChannels(@Query("dvb_triplets") dvbTriplet: String?): Call<ChannelData>
}
