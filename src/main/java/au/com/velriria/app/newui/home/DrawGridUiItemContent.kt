/*
 * Draws one lazy grid cell from its index. It looks up the carousel item in the list and renders
 * it as a HorizontalListItem. The width limit and the catch-up and detail callbacks go through
 * unchanged, and the view model supplies sharedStateManager and the detail-screen setting. The
 * structure-page callback is wrapped in DrawGridUiStructureNavigation.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

/**
 * Holds the whole item list so the grid can call the cell with only an index, and passes the other
 * fields to every cell as they are.
 */
internal class DrawGridUiItemContent(
        private val items: List<HomeCarouselItem>,
        private val viewModel: GridPageScreenViewModel,
        private val maxWidth: Int,
        private val onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
        private val onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit,
        private val onNavigateToDetailScreen: (Boolean, DetailData) -> Unit) {
    /**
     * items[index] throws when index is outside the list, so the grid's item count must equal
     * items.size. isShowDetailScreenEnabled is read again each time the cell recomposes.
     */
    @Composable()
    operator fun LazyGridItemScope.invoke(index: Int) {
        // The wrapper is remembered per callback, so recomposition reuses it until
        // onNavigateToStructureTypeGridPage changes. The view-all action is DrawGridUiNoop, so
        // it does nothing.
        HorizontalListItem(
                homeCarouselItem = items[index],
                maxWidth = maxWidth,
                sharedStateManager = viewModel.sharedStateManager,
                onNavigateToStructureGridPage = remember(onNavigateToStructureTypeGridPage) { DrawGridUiStructureNavigation(onNavigateToStructureTypeGridPage) },
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                isShowDetailScreenEnabled = viewModel.isShowDetailScreenEnabled(),
                onViewAllClickedEvent = DrawGridUiNoop)
    }
}
