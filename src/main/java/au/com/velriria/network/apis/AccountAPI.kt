/*
 * Retrofit endpoints for subscriber account actions: listing, adding and removing bookmarks,
 * dropping the current authentication, checking a PIN and switching household bookmarks. Paths
 * begin with a slash, so Retrofit resolves them from the host root and ignores any path on the
 * base URL. Each method returns an unexecuted Call that the caller must enqueue or execute.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.BookmarkResponse
import au.com.velriria.network.model.EnableHHBookmarkResponse
import au.com.velriria.network.model.InvalidateAuthenticationResponse
import au.com.velriria.network.model.ValidatePinResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountAPI{

    @GET("/v4/bookmarks")
    public fun requestAllBookmarks()
            : Call<BookmarkResponse>

    @GET("/v4/bookmarks?")
    public fun requestBookmarksByLabel(@Query("label") label: String)
            : Call<BookmarkResponse>

    /**
     * position is a Long and percent_watched an Int, both sent as decimal text. For example, 1234
     * and 50 give position=1234 and percent_watched=50.
     */
    @POST("/v4/bookmarks/add?")
    public fun saveBookmark(@Query("id") id: String, @Query("label") label: String,
                            @Query("position") position: Long, @Query("percent_watched") percentWatched: Int)
            : Call<BookmarkResponse>

    /**
     * Both parameters are nullable, and Retrofit omits a query parameter whose value is null, so a
     * null id or label is left out of the request.
     */
    @POST("/v4/bookmarks/remove?")
    public fun deleteBookmark(@Query("id") id: String?, @Query("label") label: String?)
            :Call<BookmarkResponse>

    @POST("/v2/subscriber/invalidate_authentication?")
    public fun invalidateAuthentication(): Call<InvalidateAuthenticationResponse>

    @POST("/v3/subscriber/validate_pin?")
    public fun validatePin(@Query("pin") pin: String)
            : Call<ValidatePinResponse>

    /**
     * The flag is sent exactly as the integer given, so a value of 1 produces
     * household_bookmarks=1. No Boolean conversion happens here.
     */
    @POST("/v2/subscriber/update?")
    public fun enableHHBookmarks(@Query("household_bookmarks") enableHHBookmarks: Int)
            : Call<EnableHHBookmarkResponse>
}
