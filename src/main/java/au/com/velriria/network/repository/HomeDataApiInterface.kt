/*
 * Declares suspend calls that fetch home-screen tab, navigation and carousel data. Each returns a
 * nullable model, so every caller must handle null.
 */
package au.com.velriria.network.repository

import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.HomeDataBase
import au.com.velriria.network.model.home.HomeTab
import java.io.IOException

interface HomeDataApiInterface {

    suspend fun requestHomeTabData(baseUrl: String, cookie: String?, capabilities: String, deviceId: String?, filterName: String): HomeTab?

    suspend fun requestTopNavigationData(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): HomeDataBase?

    @Throws(IOException::class)
    suspend fun requestCarousel(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): HomeDataBase?

    suspend fun requestCarouselSection(baseUrlString: String, cookie: String?, capabilities: String, deviceId: String?, url: String): CarouselSection?

}
