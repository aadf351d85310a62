/*
 * Process-wide mutable holder for the phone flag, the current carousel tab, which starts empty,
 * and the base URL.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.network.model.home.CarouselSection

object DataHolder {

    var phone: Boolean = false
    fun isPhone(): Boolean = phone

    @Volatile
    var carouselTab: CarouselSection =  CarouselSection(
        meta = null,
        items = listOf(),
        item_images = null,
        tab = null
    )
    var baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL
}
