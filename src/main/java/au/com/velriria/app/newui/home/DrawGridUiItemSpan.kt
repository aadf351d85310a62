/*
 * Adapts a span function written for carousel items into the index-based form a lazy grid uses,
 * passing the span scope through unchanged.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

internal class DrawGridUiItemSpan(private val span: (LazyGridItemSpanScope, HomeCarouselItem) -> GridItemSpan, private val items: List<HomeCarouselItem>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
