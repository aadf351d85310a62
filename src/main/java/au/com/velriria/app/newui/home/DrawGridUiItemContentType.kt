/*
 * Turns a per-item content-type function into the per-index form by looking the index up in items.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

internal class DrawGridUiItemContentType(private val contentType: (HomeCarouselItem) -> Any?, private val items: List<HomeCarouselItem>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
