/*
 * OkHttp interceptor that stamps each outgoing request with an auth cookie, a capabilities header
 * and a device id, then passes it down the chain. Nothing in the class reassigns the three values
 * after construction.
 */
package au.com.velriria.network.apis

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthenticationInterceptor(private var cookie: String, private var capabilities: String,
                                private var deviceId: String): Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends rather than replaces, so a request that already carries a Cookie
        // header ends up with two. The cookie is sent as auth=<value>.
        val newRequest: Request = chain.request().newBuilder()
                .addHeader("Cookie", "auth=$cookie")
                .addHeader("X-FTV-Capabilities", capabilities)
                .addHeader("X-FTV-DeviceID", deviceId)
                .build()
        return chain.proceed(newRequest)
    }
}
