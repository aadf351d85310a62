/*
 * Renders one lazy grid cell by passing the item at index from dataList to HorizontalListItem. It
 * also passes the view model's detail-screen flag, maxWidth and sharedStateManager. Only
 * onNavigateToDetailScreen is a working callback; the other three callback slots get empty
 * lambdas.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel

/**
 * Named class for LazyGrid item rendering logic.
 * Replaces lambda in CreateGridView.
 */
class GridItemContent(
    private val viewModel: MyStuffScreenViewModel,
    private val dataList: SnapshotStateList<HomeCarouselItem>,
    private val maxWidth: Int,
    private val onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // dataList[index] is read during composition, so index must lie within the list. Because
        // dataList is a SnapshotStateList, changes to it cause recomposition.
        HorizontalListItem(
            viewModel.isShowDetailScreenEnabled(),
            {}, dataList[index],
            maxWidth,
            viewModel.sharedStateManager,
            {},
            { _, _ -> },
            onNavigateToDetailScreen,
        )
    }
}
