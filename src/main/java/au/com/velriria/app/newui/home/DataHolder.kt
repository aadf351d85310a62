package au.com.velriria.app.newui.home

import au.com.velriria.network.model.home.CarouselSection

object DataHolder {

    var isPhone: Boolean = false

    /**
     * Volatile so that a replaced section is seen by other threads.
     */
    @Volatile
    var carouselTab: CarouselSection =  CarouselSection(
        title = null,
        carousels = listOf(),
        indexMap = null,
        config = null
    )
    var baseUrl: String = "https://apis.streaming.example/"
}
