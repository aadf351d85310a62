/*
 * Single Retrofit call that posts a VOD purchase with all nine values as query parameters.
 * duration goes as a Long, free_vod as an Int and advertised_price as the Double's decimal text,
 * so 4.99 becomes advertised_price=4.99.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.PurchaseResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface PurchaseAPI{

    @POST("/v2/vod/purchase")
    fun purchase(@Query("title_id") titleID: String, @Query("content_format") contentFormat: String,
                 @Query("duration") duration: Long, @Query("free_vod") freeVod: Int,
                 @Query("pin") pin: String, @Query("device_name") deviceName: String,
                 @Query("advertised_price") advertisedPrice: Double, @Query("verimatrix_id") verimatrixID: String,
                 @Query("device_type") deviceType: String)
            : Call<PurchaseResponse>
}
