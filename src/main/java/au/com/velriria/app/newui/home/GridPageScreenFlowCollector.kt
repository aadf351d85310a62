package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

import kotlinx.coroutines.flow.FlowCollector

private class GridPageScreenFlowCollector(private val targetURL: MutableState<String>, private val dataList: SnapshotStateList<HomeCarouselItem>) : FlowCollector<Pair<String, Int>> {
    override suspend fun emit(value: Pair<String, Int>) {
        // A non-empty URL switches the target (with its page count) and drops the loaded items
        if (value.first.isNotEmpty()) {
            // The page count is joined with "&", so ("a?b=1", 2) becomes "a?b=1&pages=2"; an empty
            // first changes neither state.
            targetURL.value = value.first + "&pages=" + value.second
            dataList.clear()
        }
    }
}
