/*
 * Keys a CarouselSection by its tab id; a null tab or a null id throws NullPointerException
 * through the !! operator.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.network.model.home.CarouselSection

internal object CreateCarouselListKey : (CarouselSection) -> String {
    override fun invoke(item: CarouselSection): String =
        item.tab?.id!!
}
