/*
 * Retrofit endpoints that enable, release and activate playback access for titles. The enable
 * family has variants that add a forced device, a reservation value or both to the same
 * /v2/subscriber/access/enable path. disable and bulkDisable release access, and the activate
 * calls post title ids to the vod activate endpoints. Each method returns an unexecuted Call.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.ActivateResponse
import au.com.velriria.network.model.BulkActivateResponse
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.model.EnableResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ConcurrencyAPI{

    /**
     * reservation is nullable. When it is null, Retrofit drops the query parameter entirely, so
     * the server sees no reservation rather than an empty one.
     */
    @GET("/v3/subscriber/access/bulk_enable?")
    fun bulkEnable(@Query("title_ids") ids: String, @Query("reservation") reservation: Int?,
                   @Query("verimatrix_id") verimatrixId: String, @Query("label") label: String,
                   @Query("device_type") deviceType: String, @Query("content_type") contentType: String)
    : Call<EnableResponse>

    /**
     * Same as bulkEnable plus a forced query taken from deviceToSwitch. The Kotlin name differs
     * from the query key, so search for forced when tracing requests.
     */
    @GET("/v3/subscriber/access/bulk_enable?")
    fun bulkEnableWithSwitch(@Query("title_ids") ids: String, @Query("reservation") reservation: Int?,
                             @Query("verimatrix_id") verimatrixId: String, @Query("label") label: String,
                             @Query("device_type") deviceType: String, @Query("content_type") contentType: String,
                             @Query("forced") deviceToSwitch: String)
    : Call<EnableResponse>

    /**
     * Takes release in place of reservation. All six parameters are non-null, so each one appears
     * in every request.
     */
    @GET("/v3/subscriber/access/bulk_disable?")
    fun bulkDisable(@Query("title_ids") ids: String, @Query("release") release: String,
                    @Query("verimatrix_id") verimatrixId: String, @Query("label") label: String,
                    @Query("device_type") deviceType: String, @Query("content_type") contentType: String)
            : Call<DisableResponse>

    /**
     * The four enable variants share one path and differ only in whether they add forced and
     * reservation. Here reservation is a String, unlike the nullable Int used by the bulk calls.
     */
    @GET("/v2/subscriber/access/enable?")
    fun enable(@Query("content_id") id: String, @Query("verimatrix_id") verimatrixId: String,
               @Query("label") label: String, @Query("device_type") deviceType: String, @Query("content_type") contentType: String)
            : Call<EnableResponse>

    @GET("/v2/subscriber/access/enable?")
    fun enableWithSwitch(@Query("content_id") id: String, @Query("verimatrix_id") verimatrixId: String,
                         @Query("label") label: String, @Query("device_type") deviceType: String,
                         @Query("content_type") contentType: String, @Query("forced") deviceToSwitch: String)
            : Call<EnableResponse>

    @GET("/v2/subscriber/access/enable?")
    fun enableWithReservation(@Query("content_id") id: String, @Query("verimatrix_id") verimatrixId: String,
                              @Query("label") label: String, @Query("device_type") deviceType: String,
                              @Query("content_type") contentType: String, @Query("reservation") reservation: String)
            : Call<EnableResponse>

    @GET("/v2/subscriber/access/enable?")
    fun enableWithSwitchAndReservation(@Query("content_id") id: String, @Query("verimatrix_id") verimatrixId: String,
                                       @Query("label") label: String, @Query("device_type") deviceType: String,
                                       @Query("content_type") contentType: String, @Query("forced") deviceToSwitch: String,
                                       @Query("reservation") reservation: String)
            : Call<EnableResponse>

    @GET("/v2/subscriber/access/disable?")
    fun disable(@Query("content_id") id: String, @Query("verimatrix_id") verimatrixId: String, @Query("label") label: String,
                @Query("device_type") deviceType: String, @Query("content_type") contentType: String)
            : Call<DisableResponse>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path. The
     * other endpoints here resolve from the host root.
     */
    @POST("v3/vod/bulk_activate?")
    fun bulkActivateItems(@Query("title_ids") ids: String)
            : Call<BulkActivateResponse>

    @POST("/v2/vod/activate?")
    fun activateItem(@Query("title_id") id: String)
            : Call<ActivateResponse>
}
