/*
 * Handles a tap on one top menu chip by toggling the shared selectedTopFilter between this chip's
 * index and -1, logging an analytics event when a filter ends up chosen, and then passing true to
 * the refresh callback.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.library.app.task.analytics.generateFilteredPageSelectedEvent
import au.com.velriria.network.model.home.Item
import au.com.velriria.network.model.home.Tab

class TopMenuChipClick(
    private val index: Int,
    private val item: Item,
    private val list: List<Tab>,
    private val disableRefreshing: (Boolean) -> Unit
) :
    Function1<String, Unit> {
    override fun invoke(name: String) {
        // from close icon
        selectedTopFilter = if (filterSelected()) -1 else index
        // If filterSelected() was true before the write, the filter becomes -1 and nothing is
        // logged; otherwise it equals index, which must be valid for list or the lookup below
        // throws. For example, index 2 with no filter sets 2 and logs list[2].name.
        if(selectedTopFilter >=0){
            // A null item title is logged as "Shows" and a null tab name as an empty string.
            generateFilteredPageSelectedEvent(
                item.title ?: "Shows",
                list[selectedTopFilter].name ?: ""
            )
        }
        disableRefreshing(true)
    }
}
