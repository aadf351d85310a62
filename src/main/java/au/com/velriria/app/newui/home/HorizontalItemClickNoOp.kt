/*
 * Carousel item click handler that accepts a HomeCarouselItem and ignores it.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

private object HorizontalItemClickNoOp : Function1<HomeCarouselItem, Unit> {
    override fun invoke(item: HomeCarouselItem) {
        // NoOp
    }
}
