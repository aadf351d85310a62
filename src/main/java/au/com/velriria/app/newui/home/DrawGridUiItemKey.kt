/*
 * Turns a per-item key function into a per-index one for the grid by indexing into items.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

internal class DrawGridUiItemKey(private val key: (HomeCarouselItem) -> Any, private val items: List<HomeCarouselItem>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
