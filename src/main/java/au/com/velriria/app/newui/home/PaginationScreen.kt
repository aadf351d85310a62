/*
 * Drives paging for the home carousel. StartPagination issues the first extra request once the
 * list has more pages than defaultPages, then AppendUIBasedOnPagination renders from
 * paginationState. On success, the fetched paginationData is merged into totalDataList and the
 * next page is requested, so each completed load triggers the following one. The single-element
 * page list holds the shared page counter that PaginationUtil changes.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import au.com.velriria.app.newui.home.viewmodel.ApiState
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

@Composable
fun StartPagination(
    url: String,
    paginationState: MutableState<ApiState>,
    viewModel: PaginationUtil,
    page: MutableList<Int>,
    totalPages: Long,
    paginationData: MutableList<HomeCarouselItem>,
    totalDataList: SnapshotStateList<HomeCarouselItem>,
    loadDataInternally: (url: String, firstLoad: Boolean) -> Unit
) {
    // With the default of 2 pages and totalPages 6, the first pagination moves page to 3, later
    // successes move it to 5 and then 7, and loading stops because 7 exceeds 6.
    if (totalPages > viewModel.defaultPages) {
        // This only sets page and loads while page is still below defaultPages + 1, so
        // recompositions do not request the first extra page again.
        viewModel.loadDataWithPagination(
            url,
            isFirstPage = false,
            isFirstPagination = true,
            page,
            totalPages,
            loadDataInternally
        )
        AppendUIBasedOnPagination(
            url,
            paginationState,
            viewModel,
            page,
            totalPages,
            paginationData,
            totalDataList,
            loadDataInternally
        )
    }
}

@Composable
fun AppendUIBasedOnPagination(
    url: String,
    paginationState: MutableState<ApiState>,
    paginationUtil: PaginationUtil,
    page: MutableList<Int>,
    totalPages: Long,
    paginationData: MutableList<HomeCarouselItem>,
    totalDataList: SnapshotStateList<HomeCarouselItem>,
    loadDataInternally: (url: String, firstLoad: Boolean) -> Unit
) {
    when (paginationState.value) {
        ApiState.INPROGRESS -> {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp)
                    .padding(top = 30.dp), Color.LightGray
            )
        }
        ApiState.FAILED -> {
            // Nothing is shown on failure
        }
        ApiState.SUCCEEDED -> {
            // If any buffered item shares a non-empty image URL or title with an item already
            // shown, the buffer is neither appended nor cleared.
            if (paginationUtil.noDuplicateData(totalDataList, paginationData)) {
                totalDataList.addAll(paginationData)
                paginationData.clear()
            }
            paginationUtil.loadDataWithPagination(
                url,
                isFirstPage = false,
                isFirstPagination = false,
                page,
                totalPages,
                loadDataInternally
            )
        }
        else -> {}
    }
}
