/*
 * Passes each HomeCarouselItem straight to the wrapped callback. CreateCarouselItemContent
 * remembers one instance and rebuilds it only when that callback changes.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

internal class CreateCarouselOnStructureGridPage(
    private val onNavigateToStructureGridPage: (HomeCarouselItem) -> Unit
) : (HomeCarouselItem) -> Unit {
    override fun invoke(item: HomeCarouselItem) {
        onNavigateToStructureGridPage(item)
    }
}
