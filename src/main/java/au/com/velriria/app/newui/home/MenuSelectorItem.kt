/*
 * Renders one chip of the My Stuff menu. The chip is shown as selected when its index equals the
 * view model's selectedMyStuffMenu. On click, it stores that index and hands loading to
 * multipleApiRequestsCutter.processRequest, whose Boolean argument decides whether the cache is
 * refreshed. It then logs an analytics event and calls setInEditMode(false).
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.MyStuff
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.app.newui.interface_.MultipleApiRequestsCutter
import au.com.velriria.library.app.task.analytics.generateFilteredPageSelectedEvent

/**
 * Named class for LazyColumn menu item rendering logic.
 * Replaces lambda in CreateMyStuffMenuSelector.
 */
class MenuSelectorItem(
    private val list: List<String>,
    private val viewModel: MyStuffScreenViewModel,
    private val isSmallDevice: Boolean,
    private val multipleApiRequestsCutter: MultipleApiRequestsCutter,
) {
    /**
     * index must lie in list; isLast is true only for the final chip, e.g. with three entries only
     * index == 2.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val name = list[index]
        val selected = index == viewModel.selectedMyStuffMenu
        // Uses the same test as selected, giving the chosen chip tv_black text and every other
        // chip white text.
        val textColor =
            colorResource(if (index == viewModel.selectedMyStuffMenu) R.color.tv_black else R.color.white)
        var isLast = index == list.size - 1
        // The eighth argument is the inverse of disableScrollableStateForRecordingList().
        Chip(
            name,
            colorResource(R.color.tv_grey_2),
            selected,
            textColor,
            null,
            isSmallDevice,
            isLast,
            !viewModel.disableScrollableStateForRecordingList(),
            {
                viewModel.selectedMyStuffMenu = index
                // A first visit to My Shows or My Movies, detected by an empty list, loads with
                // true. Any other entry clears grid data only when shouldUpdateCache is true, then
                // loads with that flag.
                multipleApiRequestsCutter.processRequest { shouldUpdateCache ->
                    if (list[index] == MyStuff.MyShows.value && viewModel.myShowsCarouselItemList.size == 0) {
                        //load my shows data at first time
                        viewModel.loadData(true)
                    } else if (list[index] == MyStuff.MyMovies.value && viewModel.myMoviesTotalDataList.size == 0) {
                        //load my movies data at first time
                        viewModel.loadData(true)
                    } else {
                        if (shouldUpdateCache) {
                            viewModel.clearGridDataIfNeeded()
                        }
                        viewModel.loadData(shouldUpdateCache)
                    }
                }
                // The chip's click argument is passed straight through to the event under the page
                // name "My Stuff".
                generateFilteredPageSelectedEvent("My Stuff", it)
                // Leaves edit mode on every menu click, after the request is handed over.
                setInEditMode(false)
            })
    }
}
