/*
 * Forwards a clicked carousel item to the wrapped structure-page callback. DrawGridUiItemContent
 * remembers one of these per callback instance.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

internal class DrawGridUiStructureNavigation(private val onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit) : (HomeCarouselItem) -> Unit {
    override fun invoke(item: HomeCarouselItem) = onNavigateToStructureTypeGridPage(item)
}
