/*
 * Retrofit calls for title details and recommendations. Both detail calls embed recursive=1 in the
 * path literal, and Retrofit appends the query values after it, giving
 * titles?recursive=1&title_ids=....
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.ContentCatalogueResponse
import au.com.velriria.network.model.ContentDetailResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentViewAPI {

    @GET("/v3/vod/titles?recursive=1")
    public fun requestContentDetails(@Query("title_ids") id: String,
                                     @Query("view") view: String, @Query("content_class") contentType: String,
                                     @Query("max_image_depth") maxImageDepth: String): Call<ContentDetailResponse>

    @GET("/v3/vod/titles?recursive=1")
    public fun requestCatchUpContentDetails(@Query("title_ids") id: String, @Query("sub_type") subType: String,
                                            @Query("view") view: String, @Query("max_image_depth") maxImageDepth: String): Call<ContentDetailResponse>

    /**
     * With encoded = true, id is inserted into the path as given, without percent-encoding. A
     * value containing a slash or question mark therefore changes the URL structure, so callers
     * must pass an already-encoded id.
     */
    @GET("/v3/editorial/recommendations/vod/{id}?content_class=is_hls")
    public fun requestMoreLikeThis(@Path("id", encoded = true) id: String): Call<ContentCatalogueResponse>
}
