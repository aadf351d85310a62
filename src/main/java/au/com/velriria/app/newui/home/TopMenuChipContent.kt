/*
 * Renders one top menu chip for a lazy list row: the tab at the given index supplies the label,
 * and a TopMenuChipClick built from the same index, item and list handles taps.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import au.com.velriria.app.R
import au.com.velriria.network.model.home.Item
import au.com.velriria.network.model.home.Tab

class TopMenuChipContent(
    private val list: List<Tab>,
    private val isSmallDevice: Boolean,
    private val item: Item,
    private val disableRefreshing: (Boolean) -> Unit
) {
    /**
     * The index must be valid for list.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // filterSelected() takes no index, so every chip in the same composition gets the same
        // answer and, when it is true, each shows the close icon.
        val selected = filterSelected()
        // isLastItem is true only for the final tab, for example index 4 of a five-tab list.
        Chip(
            name = (list[index]).name ?: "",
            iconRes = if (selected) R.drawable.close else null,
            isSmallDevice = isSmallDevice,
            isLastItem =  (index == list.size - 1),
            onSelectionChanged = TopMenuChipClick(index, item, list, disableRefreshing)
        )
    }
}
