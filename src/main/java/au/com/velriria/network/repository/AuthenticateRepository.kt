/*
 * Logs a device in and captures the session cookie the server returns. Each entry point first
 * empties the process-wide default cookie store, installing a CookieManager if none is set. It
 * then builds an AuthenticateAPI service, enqueues one request, and returns a MutableLiveData that
 * later gets the AuthResponse or null. On success, extractCookie pulls the auth value out of the
 * Set-Cookie headers, writes it into the body, and stores the parsed cookie under the base URL
 * with any port stripped. The class keeps no fields; its only shared state is that global cookie
 * store.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData

import au.com.velriria.network.apis.AuthenticateAPI
import au.com.velriria.network.model.AuthResponse
import au.com.velriria.network.services.RetrofitService

import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI
import java.net.URISyntaxException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthenticateRepository {

    companion object {
        val instance = AuthenticateRepository()
    }

    /**
     * The cookie already held goes both into the service setup and into the call. The returned
     * LiveData starts empty and gets one value: the body with its cookie field replaced, or null
     * on transport failure, a non-2xx status or an empty body.
     */
    fun authenticateWithCookie(baseUrlString: String, cookie: String, capabilities: String, deviceId: String):
            MutableLiveData<AuthResponse> {

        // start with an empty cookie store
        invokeCookieHandler()

        val api: AuthenticateAPI = RetrofitService.createService(AuthenticateAPI::class.java, baseUrlString, cookie, capabilities, deviceId)

        val returnData = MutableLiveData<AuthResponse>()
        api.authenticateWithCookie(cookie).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Both checks are needed because a 2xx reply can still have no body, which is
                // treated as failure. The body's cookie becomes null when no Set-Cookie header
                // contains auth=.
                if (response.isSuccessful && response.body() != null) {
                    // copy auth cookie to response
                    response.body()?.cookie = extractCookie(baseUrlString, response)

                    // setValue rather than postValue, so this callback has to run on the main
                    // thread.
                    returnData.value = response.body()
                }
                else returnData.value = null
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                returnData.value = null
            }
        })

        return returnData
    }

    /**
     * Chooses one of three request forms. A null or empty pin sends only the activation. A pin
     * with create true sends activation, pin and flag. A pin with create false sends activation
     * and pin. All three handle the reply as authenticateWithCookie does.
     */
    fun authenticate(baseUrlString: String, activation: String, pin: String?, capabilities: String, deviceId: String, create: Boolean): MutableLiveData<AuthResponse> {

        // start with an empty cookie store
        invokeCookieHandler()

        val api: AuthenticateAPI = RetrofitService.createService(AuthenticateAPI::class.java, baseUrlString, "", capabilities, deviceId)

        val returnData = MutableLiveData<AuthResponse>()

        if (pin.isNullOrEmpty()) {
            api.authenticate(activation).enqueue(object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    if (response.isSuccessful && response.body() != null) {
                        // copy auth cookie to response
                        response.body()?.cookie = extractCookie(baseUrlString, response)

                        returnData.value = response.body()
                    }
                    else returnData.value = null
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    returnData.value = null
                }
            })
        }
        else {
            if (create) {
                api.authenticate(activation, pin, create).enqueue(object : Callback<AuthResponse> {
                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                        if (response.isSuccessful && response.body() != null) {
                            // copy auth cookie to response
                            response.body()?.cookie = extractCookie(baseUrlString, response)

                            returnData.value = response.body()
                        }
                        else returnData.value = null
                    }

                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        returnData.value = null
                    }
                })
            }
            else {
                api.authenticate(activation, pin).enqueue(object : Callback<AuthResponse> {
                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                        if (response.isSuccessful && response.body() != null) {
                            // copy auth cookie to response
                            response.body()?.cookie = extractCookie(baseUrlString, response)

                            returnData.value = response.body()
                        }
                        else returnData.value = null
                    }

                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        returnData.value = null
                    }
                })
            }
        }

        return returnData
    }
    /**
     * Takes the first Set-Cookie header containing auth= and returns the text after it up to the
     * next semicolon or the header's end. For auth=abc123; Path=/ the start is indexOf + 5, the
     * length of auth=, giving abc123. That header is also parsed into an HttpCookie and added to
     * the default store, which relies on invokeCookieHandler having installed a CookieManager. A
     * malformed base URI is ignored and the value is still returned.
     */
    private fun extractCookie(baseUrlString: String, response: Response<AuthResponse>): String? {

        var cookie: String? = null
        val headers = response.headers().values("Set-Cookie")
        val authCookieHeader = headers.find{it.contains("auth=")}

        if (authCookieHeader != null) {
            val start = authCookieHeader.indexOf("auth=") + 5
            val end = authCookieHeader.indexOf(";", start).let { if (it < 0) authCookieHeader.length else it }
            cookie = authCookieHeader.substring(start, end)
        }

        val authHeaders = headers.filter { it.contains("auth=") }

        // store the auth cookie for the base url (without port)
        if (cookie != null) {
            val manager: CookieManager = CookieHandler.getDefault() as CookieManager
            try {
                val cookies = headers.filter { it.contains("auth=") }
                if (cookies.isNotEmpty()) {
                    val parsed = HttpCookie.parse(cookies[0])[0]

                    manager.cookieStore.add(URI(normalisedURI(baseUrlString)), parsed)
                }
            } catch (e: URISyntaxException) {
            }
        }
        return cookie
    }
    /**
     * Makes sure the JVM-wide default handler is a CookieManager and empties its store, so no
     * cookie from an earlier login remains.
     */
    private fun invokeCookieHandler() {
        // invoke cookie handler
        if (CookieHandler.getDefault() == null) {
            val manager = CookieManager()
            CookieHandler.setDefault(manager)
            manager.cookieStore.removeAll()
        } else {
            val manager: CookieManager = CookieHandler.getDefault() as CookieManager
            manager.cookieStore.removeAll()
        }
    }
    private fun normalisedURI(url: String): String {

        // strip a trailing ":NNNN" port
        val portText = url.substring(url.length - 4, url.length)
        var port = 0
        try {
            port = Integer.parseInt(portText)
        }
        catch (e: Exception) {
        }
        return if (port > 0) {
            url.substring(0, url.length - 5)
        }
        else url
    }
}
