/*
 * HomeCarouselItem callback whose body is empty, so a call has no effect.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

internal object CreateCarouselOnItem : (HomeCarouselItem) -> Unit {
    override fun invoke(item: HomeCarouselItem) { }
}
