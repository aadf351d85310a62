package au.com.velriria.network.services

import au.com.velriria.network.apis.AuthenticationInterceptor
import au.com.velriria.network.util.JSONObjectAdapter

import android.os.Handler
import android.os.Looper

import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitService {

    private var cookie = ""
    private var capabilities = ""
    private var deviceId = ""

    // Retrofit service with Cookie authentication
    fun <S> createService(serviceClass: Class<S>, baseUrlString: String, cookie: String?, capabilities: String?, deviceId: String?): S {

        // A missing value is sent as an empty header.
        this.cookie = cookie.orEmpty()
        this.capabilities = capabilities.orEmpty()
        this.deviceId = deviceId.orEmpty()

        // If baseUrlString has a path, it must end in "/" or Retrofit's baseUrl throws
        // IllegalArgumentException.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrlString)
            .addConverterFactory(
                MoshiConverterFactory.create(Moshi.Builder()
                .add(JSONObjectAdapter()).build()))
            .client(httpClient(cookie.orEmpty(), capabilities.orEmpty(), deviceId.orEmpty()))
            // The callbacks set LiveData values, so they run on the main thread, as Retrofit's own
            // default does on a device; off Dalvik (Robolectric) it would use OkHttp's thread.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()

        return retrofit.create(serviceClass)
    }

    private fun httpClient(cookie: String, capabilities: String, deviceId: String): OkHttpClient {
        val client = OkHttpClient.Builder()

        client.apply {

            interceptors().add(AuthenticationInterceptor(cookie, capabilities, deviceId))
            // Connection failures go straight to onFailure instead of being retried by OkHttp.
            retryOnConnectionFailure(false)
            interceptors().add(HttpLoggingInterceptor().apply {
                // NONE logs nothing; raising the level would also log request headers.
                level = HttpLoggingInterceptor.Level.NONE
            })

        }

        return client.build()
    }

}
