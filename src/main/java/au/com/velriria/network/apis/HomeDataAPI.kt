/*
 * Retrofit calls for home screen data where every request takes its full address at call time
 * through @Url, so no path is fixed here. The three methods differ only in the model the response
 * body is converted into.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.HomeDataBase
import au.com.velriria.network.model.home.HomeTab
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface HomeDataAPI {

    @GET
    public fun requestHomeTabData(@Url url: String): Call<HomeTab>

    @GET
    public fun requestCarouselSection(@Url url: String): Call<CarouselSection>

    @GET
    public fun requestTabItem(@Url url: String): Call<HomeDataBase>

}
