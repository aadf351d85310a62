/*
 * Single Retrofit call that fetches a VOD catalogue tab, passing tab, start, view and
 * content_class as strings on a path relative to the base URL.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.CatalogueParser
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CatalogueAPI{
    @GET("v3/vod/catalogue/tab")
    fun catalogue(@Query("tab") tab: String, @Query("start") start: String,
                  @Query("view") view: String, @Query("content_class") contentClass: String): Call<CatalogueParser>
}
