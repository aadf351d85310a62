/*
 * Retrofit calls for integrated search: keyword and popular searches, title detail and
 * ways-to-watch lookups by full URL, reporting a chosen way to watch, and fetching guide
 * programmes by id. The search POSTs carry their inputs as query parameters, not a body.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.EPGDetails
import au.com.velriria.network.model.IntegratedSearchResult
import au.com.velriria.network.model.IntegratedTitleDetail
import au.com.velriria.network.model.WTWActionResult
import au.com.velriria.network.model.WaysToWatchResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface IntegratedSearchAPI {

    /**
     * No leading slash, so this path resolves relative to the base URL. The action and EPG paths
     * below start with a slash and resolve from the host root.
     */
    @POST("v4/search")
    public fun requestIntegratedSearch(@Query("words") searchTerm: String,
                                       @Query("scope") scope: String,
                                       @Query("count") count: Int): Call<IntegratedSearchResult>

    /**
     * Shares the v4/search path with requestIntegratedSearch but sends only scope, with no words
     * or count.
     */
    @POST("v4/search")
    public fun requestPopularSearch(@Query("scope") scope: String): Call<IntegratedSearchResult>

    @GET
    public fun requestIntegratedTitleDetail(@Url url: String): Call<IntegratedTitleDetail>

    @GET
    public fun requestWaysToWatch(@Url url: String): Call<WaysToWatchResult>

    @POST("/v4/catalogue/ways_to_watch/action")
    public fun sendWTWAction(@Query("base_title_id") baseTitleID: String,
                             @Query("terminal_id") terminalID: String,
                             @Query("way_to_watch") wayToWatch: String): Call<WTWActionResult>

    /**
     * Same action path as sendWTWAction, but sends terminal_id with integrated_search_item_string
     * instead of base_title_id and way_to_watch.
     */
    @POST("/v4/catalogue/ways_to_watch/action")
    public fun sendVevoWTWAction(@Query("terminal_id") terminalID: String,
                             @Query("integrated_search_item_string") itemString: String): Call<WTWActionResult>

    @GET("/v4/epg/programs_by_id")
    public fun requestEPGDetails(@Query("program_ids") programIDs: String): Call<EPGDetails>
}
