package au.com.velriria.app.newui.home

import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.library.utility.app.Foreground
import au.com.velriria.library.utility.common.DeviceManager

object DataHolder {

    fun isPhone(): Boolean = DeviceManager.isSmallDevice(Foreground.contextApplication)

    /**
     * Volatile so that a replaced section is seen by other threads.
     */
    @Volatile
    var carouselTab: CarouselSection =  CarouselSection(
        meta = null,
        items = listOf(),
        item_images = null,
        tab = null
    )
    var baseUrl: String = au.com.velriria.app.BuildConfig.BASE_URL
}
