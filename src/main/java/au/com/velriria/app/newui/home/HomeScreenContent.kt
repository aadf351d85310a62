/*
 * Builds the home screen as a full-size box that stacks three layers: a lazy list of home
 * sections, a custom app bar holding a top navigation row, and a no-internet banner. Nested scroll
 * events inside the box go to the supplied connection, and the same toolbar offset state is handed
 * to the app bar. The hero image decides both the list's top padding and whether the app bar draws
 * a background. The view model decides whether the list can be scrolled, serves as the app bar's
 * state, and records which top navigation item was chosen.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.HomeData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.network.model.home.HomeDataBase

@Composable
internal fun HomeScreenContent(
    nestedScrollConnection: NestedScrollConnection,
    homeData: HomeData,
    isSmallDevice: Boolean,
    appBarHeight: Float,
    viewModel: MainActivityViewModel,
    lazyListState: LazyListState,
    toolbarOffsetHeightPx: MutableState<Float>,
    showNoInternetBanner: MutableState<Boolean>,
    onNavigateToGridPage: (String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    topNavigation: HomeDataBase,
    onNavigateToTopNavScreen: (String) -> Unit
) {
    // Children of the box are drawn in order, so each later child is painted over the list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
            .background(color = colorResource(id = R.color.tv_grey_1))
    ) {
        // Main content
        LazyColumn(
            modifier = Modifier.background(color = colorResource(id = R.color.tv_grey_1)),
            state = lazyListState,
            contentPadding = PaddingValues(
                start = 0.dp,
                end = 0.dp,
                top = when {
                    // With a hero image the list starts at the very top, behind the app bar, which
                    // then has no background. Without one, the list is padded below the bar: for
                    // appBarHeight 56, a small device gets 46.dp and any other device gets 66.dp.
                    // The float is read directly as dp.
                    homeData.heroImage != null -> 0.dp
                    isSmallDevice -> (appBarHeight - 10f).dp
                    else -> (appBarHeight + 10f).dp
                },
                bottom = 0.dp,
            ),
            userScrollEnabled = viewModel.getUserScrollableState(),
            content = HomeScreenLazyColumnContent(
                homeData,
                onNavigateToGridPage,
                onNavigateToStructureTypeGridPage,
                onNavigateToDetailScreen
            )
        )
        // A small device gets the two-line app bar, which matches the smaller top padding given to
        // the list above.
        createCustomAppBar(
            inTwoLines = isSmallDevice,
            customAppBarState = viewModel,
            withBackground = homeData.heroImage == null,
            topNav = {
                Row(
                    modifier = it,
                    verticalAlignment = Alignment.Top
                ) {
                    // The click handler first navigates, passing the index converted to a string,
                    // and then stores the same index as the selected menu in the view model.
                    createTopNavMenu(topNavItemList = topNavigation.items, filterClick = { index ->
                        onNavigateToTopNavScreen(index.toString())
                        viewModel.selectedTopNavMenu = index
                    })
                }
            },
            toolbarOffsetHeightPx = toolbarOffsetHeightPx
        )
        // The banner comes last, so it draws above both the list and the app bar.
        AnimatedBanner(showNoInternetBanner)
    }
}
