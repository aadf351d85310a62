/*
 * A shared handler for a clicked carousel item that takes no action.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

internal object DrawGridUiOnItemClick : (HomeCarouselItem) -> Unit {
    override fun invoke(item: HomeCarouselItem) {}
}
