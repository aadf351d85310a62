/*
 * Implements the home-data calls by building a Retrofit service from the given base URL and
 * session values on every request. Each call then runs the request synchronously with execute()
 * and returns its body. execute() blocks the calling thread even inside these suspend functions,
 * so callers must use a background dispatcher. Retrofit returns a null body for a non-success
 * status, and network failures are thrown as IOException.
 */
package au.com.velriria.network.repository

import au.com.velriria.network.apis.HomeDataAPI
import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.HomeDataBase
import au.com.velriria.network.model.home.HomeTab
import au.com.velriria.network.services.RetrofitService
import java.io.IOException
import javax.inject.Inject

class HomeDataRepository @Inject constructor() : HomeDataApiInterface {

    companion object {
        private val instance = HomeDataRepository()
        fun getInstance(): HomeDataRepository {
            return instance
        }
    }

    override suspend fun requestHomeTabData(baseUrl: String, cookie: String?, capabilities: String, deviceId: String?, filterName: String): HomeTab? {
        // The service is rebuilt on each call, so a changed cookie or deviceId is used on the next
        // request.
        return RetrofitService.createService(HomeDataAPI::class.java, baseUrl, cookie, capabilities, deviceId).requestHomeTabData(filterName).execute().body()
    }

    override suspend fun requestTopNavigationData(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): HomeDataBase? {
        return RetrofitService.createService(HomeDataAPI::class.java, baseUrlString, cookie, capabilities, deviceId).requestTabItem(url).execute().body()
    }

    @Throws(IOException::class)
    override suspend fun requestCarousel(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): HomeDataBase? {
        // This makes the same requestTabItem call as requestTopNavigationData; only the declared
        // IOException differs.
        return RetrofitService.createService(HomeDataAPI::class.java, baseUrlString, cookie, capabilities, deviceId).requestTabItem(url).execute().body()
    }

    override suspend fun requestCarouselSection(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): CarouselSection? {
        return RetrofitService.createService(HomeDataAPI::class.java, baseUrlString, cookie, capabilities, deviceId).requestCarouselSection(url).execute().body()
    }

}
