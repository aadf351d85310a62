/*
 * Builds the home screen's vertical list of carousel sections. When invoked on a LazyListScope, it
 * registers one lazy item per section. Key and content-type functions read a snapshot of the list,
 * and the composable item body gets the same snapshot together with the navigation callbacks and
 * dirty.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.ComposableLambdaKt
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.network.model.home.CarouselSection

/**
 * Adds one LazyColumn item per carousel section.
 */
private class CarouselListScopeContent(
    private val carouselList: List<CarouselSection>,
    private val onNavigateToGridPage: (String) -> Unit,
    private val dirty: Int,
    private val onNavigateToStructureGridPage: (HomeCarouselItem) -> Unit,
    private val onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit,
    private val onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(
        lazyListScope: LazyListScope
    ) {
        // With an empty list nothing is registered, so the column gets no carousel rows.
        if (carouselList.isNotEmpty()) {
            // Copies the list so the count, keys, content types and item bodies all index one
            // snapshot; a size of 3 gives indices 0..2 in each.
            val items = carouselList.toList()
            val key = CarouselSectionKey
            // When CarouselSectionKey is null, a null key is passed and the lazy list falls back
            // to position-based keys.
            lazyListScope.items(
                count = items.size,
                key = if (key != null) ItemKeyFunction(
                    key,
                    items
                ) else null,
                contentType = ItemContentTypeFunction(
                    DefaultItemContentType,
                    items
                ),
                itemContent = ComposableLambdaKt.composableLambdaInstance(
                    -632812321,
                    true,
                    CarouselItemContent(
                        items,
                        onNavigateToGridPage,
                        dirty,
                        onNavigateToStructureGridPage,
                        onNavigateToCatchUpScreen,
                        onNavigateToDetailScreen
                    )
                )
            )
        }
    }
}
