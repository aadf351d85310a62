/*
 * Retrofit login endpoints. Three authenticate overloads post to /v3/authenticate with an
 * activation code and, optionally, a PIN and a create flag. authenticateWithCookie signs in with a
 * cookie on a v2 path. All four return an AuthResponse call.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.AuthResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthenticateAPI{

    @POST("/v3/authenticate")
    public fun authenticate(@Query("activation_code") code: String): Call<AuthResponse>

    @POST("/v3/authenticate")
    public fun authenticate(@Query("activation_code") code: String, @Query("pin") pin: String): Call<AuthResponse>

    /**
     * The Boolean is written via its string form, so create=true or create=false appears in the
     * query.
     */
    @POST("/v3/authenticate")
    public fun authenticate(@Query("activation_code") code: String, @Query("pin") pin: String, @Query("create") create: Boolean): Call<AuthResponse>

    @POST("/v2/subscriber/authenticate_with_cookie")
    public fun authenticateWithCookie(@Query("cookie") cookie: String): Call<AuthResponse>

}
