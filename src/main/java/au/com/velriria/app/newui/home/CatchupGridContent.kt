/*
 * Builds the body of a catch-up grid page. It copies the view model's page name into the title
 * state and appends loaded items to the screen's list. It then draws the grid, followed by a
 * pagination driver that loads further pages through PaginationLoadLambda.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

import kotlin.jvm.internal.Ref

internal fun CatchupGridContent(
    ref: Ref.ObjectRef<MutableState<String>>,
    data: GridPageScreenViewModel,
    dataList: SnapshotStateList<HomeCarouselItem>,
    function: (Boolean, DetailData) -> Unit
): @Composable () -> Unit = {
    ref.element.value = data.pageName
    if (data.noDuplicateData(dataList, data.homeCarouselItemList)) {
        // This body runs again on every recomposition, so items are appended only when
        // noDuplicateData allows it; otherwise the same page would be added to dataList again and
        // again.
        dataList.addAll(data.homeCarouselItemList)
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.tv_grey_1)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DrawGridUi(30.dp, data, dataList, onNavigateToDetailScreen = function)

        // Pagination is only set up once the view model holds an updatedUrl; while it is null,
        // just the already loaded grid is shown.
        data.updatedUrl?.let {
            // The cast requires the grid view model to implement PaginationUtil; if it does not, a
            // ClassCastException is thrown here. totalPages is widened to Long for this call.
            StartPagination(
                it,
                data.paginationState,
                data as PaginationUtil,
                data.page,
                data.totalPages.toLong(),
                data.homeCarouselItemList,
                dataList,
                PaginationLoadLambda(data)
            )
        }
    }
}
