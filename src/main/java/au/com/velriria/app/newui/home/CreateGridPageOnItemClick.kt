/*
 * A single shared carousel-item handler whose body takes no action.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

private object CreateGridPageOnItemClick : (HomeCarouselItem) -> Unit {
    override fun invoke(item: HomeCarouselItem) {}
}
