/*
 * Builds a top-navigation page in Compose. TopNavScreen places the content, a collapsing app bar,
 * a no-internet banner and an analytics event around the chosen menu item. LoadDataAndCreateUI
 * turns the selected tab into a URL and asks the view model to load it. CreateTopMenuUI then draws
 * a grid page, a carousel list or an error view. Two file-level states tie these together:
 * selectedTopFilter is an index into the tabs after the first, with -1 meaning none, and reloading
 * controls whether a new URL triggers a load.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.TopNavScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.formUrlWithChannelFilter
import au.com.velriria.library.app.task.analytics.generateTopNavigationPageSelectedEvent
import au.com.velriria.network.model.home.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun TopNavScreen(
    itemList: List<Item>,
    selectedMenu: Int,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    showNoInternetBanner: MutableState<Boolean>,
    viewModel: TopNavScreenViewModel = hiltViewModel(),
    onNavigateHome: () -> Unit,
    onNavigateToGridPage: (dataUrl: String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    onNavigateToDetailScreen: (show: Boolean, dataSet: DetailData) -> Unit,
    onNavigateToCatchUpScreen: (show: Boolean, data: CatchupData) -> Unit = { _, _ -> }
) {
    // The same offset state goes to createNestedScrollConnection and to the app bar as
    // toolbarOffsetHeightPx, so scrolling the content reaches the bar.
    val nestedScrollState = remember { mutableStateOf(0f) }
    val nestedScrollConnection = createNestedScrollConnection(appBarHeight, nestedScrollState)
    // reloading here is the file-level state, so any updateRefreshingState call recomposes this
    // and can restart the load effect.
    LoadDataAndCreateUI(
        isSmallDevice,
        itemList,
        selectedMenu,
        reloading,
        viewModel,
        showNoInternetBanner,
        nestedScrollConnection,
        onNavigateToGridPage,
        onNavigateToStructureTypeGridPage,
        onNavigateHome,
        onNavigateToDetailScreen,
        onNavigateToCatchUpScreen
    )
    // Going back clears the filter before navigating home, so the next visit resolves to the first
    // tab again.
    createCustomAppBar(
        true,
        customAppBarState = viewModel,
        topNav = {
            Row(modifier = it) {
                // disableRefreshing is a no-op here, so chip selections in this bar never change
                // reloading.
                CreateTopMenuSelector(
                    itemList[selectedMenu],
                    isSmallDevice,
                    state,
                    scope,
                    { }
                )
            }
        },
        toolbarOffsetHeightPx = nestedScrollState,
        onNavigateBack = {
            selectedTopFilter = -1
            onNavigateHome()
        }
    )
    AnimatedBanner(showNoInternetBanner)
    // This runs once each time the selected menu changes. "Shows" is
    // used when the item has no title.
    LaunchedEffect(selectedMenu) {
        generateTopNavigationPageSelectedEvent(itemList[selectedMenu].title ?: "Shows")
    }
}

@Composable
fun LoadDataAndCreateUI(
    isPhone: Boolean,
    itemList: List<Item>,
    selectedMenu: Int,
    reloading: Boolean?,
    viewModel: TopNavScreenViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    nestedScrollConnection: NestedScrollConnection,
    onNavigateToGridPage: (dataUrl: String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateToDetailScreen: (show: Boolean, dataSet: DetailData) -> Unit,
    onNavigateToCatchUpScreen: (show: Boolean, data: CatchupData) -> Unit = { _, _ -> }
) {
    // Tabs are taken from the map's values in iteration order, and the same order is used by
    // CreateTopMenuSelector. If the item has no menu structure, tabs is null and nothing below is
    // composed.
    val tabs = itemList[selectedMenu].linkedMenuStructure?.tabs?.values?.toList()
    // Offsetting by one lines this up with the selector's list, which drops the first tab. A
    // filter of -1 picks tab 0, and a filter of 0 picks tab 1.
    val selectedTab = tabs?.get(selectedTopFilter + 1)
    if (selectedTab != null) {
        val url = formUrlWithChannelFilter(selectedTab, viewModel.channelIds)
        // A tab named "News" gives "Top Nav - News". A tab with a null name falls back to the
        // fixed label.
        val screenName = selectedTab.name?.let { "Top Nav - $it" } ?: "top nav unknow"
        viewModel.setScreenName(screenName)
        // The effect restarts whenever url or reloading changes. Both true and null load data, and
        // only false skips the load, so turning reloading back to true with the same url loads
        // again.
        LaunchedEffect(url, reloading) {
            if (reloading != false) {
                viewModel.loadData(url)
            }
        }
        CreateTopMenuUI(
            url = url,
            isPhone = isPhone,
            viewModel = viewModel,
            showNoInternetBanner = showNoInternetBanner,
            nestedScrollConnection = nestedScrollConnection,
            onNavigateToGridPage = onNavigateToGridPage,
            onNavigateToStructureTypeGridPage = onNavigateToStructureTypeGridPage,
            onNavigateHome = onNavigateHome,
            onNavigateToDetailScreen = onNavigateToDetailScreen,
            onNavigateToCatchUpScreen = onNavigateToCatchUpScreen
        )
    }
}

@Composable
fun CreateTopMenuUI(
    url: String,
    isPhone: Boolean,
    viewModel: TopNavScreenViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    nestedScrollConnection: NestedScrollConnection,
    onNavigateToGridPage: (dataUrl: String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateToDetailScreen: (show: Boolean, dataSet: DetailData) -> Unit,
    onNavigateToCatchUpScreen: (show: Boolean, data: CatchupData) -> Unit = { _, _ -> }
) {
    // apiState decides which lambda is composed: onDrawUi for content, onErrorState on failure.
    ShowUIBasedOnApiResponse(
        apiState = viewModel.apiState,
        onDrawUi = {
            if (viewModel.gridDataUrl.value.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.primary))
                        .nestedScroll(nestedScrollConnection)
                ) {
                    // The padding and app bar height are fixed at 90.dp and 130.dp here, not taken
                    // from TopNavScreen's appBarHeight. Back navigation inside the grid does
                    // nothing.
                    GridPageScreen(
                        url = viewModel.gridDataUrl.value,
                        showNoInternetBanner = showNoInternetBanner,
                        gridItemTopPadding = 90.dp,
                        showHeader = false,
                        appBarHeight = 130.dp,
                        onNavigateBack = { },
                        onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                        onNavigateToDetailScreen = onNavigateToDetailScreen
                    )
                }
            } else {
                // The carousel reads the view model's list and scroll state, so it keeps its
                // position across recompositions.
                CreateCarouselList(
                    isPhone,
                    viewModel.apiState,
                    viewModel.topNavCarouselList.value,
                    nestedScrollConnection,
                    viewModel.userScrollableState,
                    onNavigateToGridPage,
                    onNavigateToStructureTypeGridPage,
                    onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                    onNavigateToDetailScreen = onNavigateToDetailScreen
                )
            }
        },
        onErrorState = {
            NoConnectionView(
                stringResource(id = R.string.label_cannot_connect_to_fetch),
                stringResource(id = R.string.label_cannot_connect_to_fetch_msg),
                { viewModel.loadData(url) },
                stringResource(id = R.string.label_dismiss),
                { onNavigateHome() }
            )
        }
    )
}

/**
 * Shows the first tab as a fixed chip that opens the bottom sheet, and the other tabs in a
 * scrolling row. Once a filter is chosen, only that one tab is listed.
 */
@Composable
fun CreateTopMenuSelector(
    item: Item,
    isSmallDevice: Boolean,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    disableRefreshing: (Boolean) -> Unit
) {
    // This list state is read inside drawWithContent to decide whether the left edge fades.
    val scrollState = rememberLazyListState()
    Row {
        Box(modifier = Modifier
            .wrapContentHeight()
            .padding(start = 15.dp)) {
            // The leading chip always shows the first tab's name, or an empty label when there are
            // no tabs.
            Chip(
                name = item.linkedMenuStructure?.tabs?.values?.first()?.name ?: "",
                textColor = Color.White,
                unselectedColor = colorResource(id = R.color.tv_black),
                iconRes = R.drawable.down_arrow,
                isSmallDevice = isSmallDevice,
                onSelectionChanged = {
                    // choosing a tab other than the first one disables refreshing
                    if (it != item.linkedMenuStructure?.tabs?.values?.first()?.name)
                        disableRefreshing(true)
                    scope.launch {
                        // show() is a suspend call, so it runs in the caller's scope. The sheet
                        // opens on every tap, even when refreshing is not disabled.
                        state.show()
                    }
                })
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            LazyRow(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = 0.99f }
                    .drawWithContent {
                        // firstVisibleItemScrollOffset is the offset within the first visible
                        // item. It is 0 at the start and also whenever an item boundary lines up
                        // exactly with the edge, and in both cases no fade is drawn.
                        if (scrollState.firstVisibleItemScrollOffset == 0) {
                            // Draw only content
                            drawContent()
                        } else {
                            // With DstIn, the content keeps only the brush's alpha, so these
                            // colours act as a mask going from 0.1 to 0.8 opacity.
                            val colors = listOf(
                                Color(0f, 0f, 0f, .1f),
                                Color(0.09411765f, 0.09411765f, 0.08627451f, 0.8f)
                            )
                            drawContent()
                            // The gradient ends at 20% of the width. Past that point the last
                            // colour is clamped, so the rest of the row is drawn at 0.8 alpha. For
                            // example, on a 500px row the fade covers the first 100px.
                            drawRect(
                                brush = Brush.horizontalGradient(colors, endX = (size.width * 0.2).toFloat()),
                                blendMode = BlendMode.DstIn,
                            )
                        }
                    },
                state = scrollState
            ) {

                // The first tab is dropped because the leading chip already shows it.
                val applyFilterAndDropFirstTab = item.linkedMenuStructure?.tabs?.values?.toMutableList()?.drop(1)
                val updatedList = if (selectedTopFilter > -1) {
                    // Keeps a one-element slice. A filter of 2 lists the third remaining tab,
                    // which is tabs[3] in LoadDataAndCreateUI's indexing.
                    applyFilterAndDropFirstTab?.subList(selectedTopFilter, selectedTopFilter + 1)
                } else {
                    applyFilterAndDropFirstTab
                }
                if (updatedList != null) {
                    // TopMenuChipContent returns a composable lambda, and here it is invoked at
                    // once with the item scope and index.
                    items(updatedList.size) { index ->
                        TopMenuChipContent(updatedList, isSmallDevice, item, disableRefreshing)(this, index)
                    }
                }
            }
        }
    }
}

/**
 * This is snapshot state shared by all composables in the file, so changing it recomposes both the
 * content and the selector. A value of -1 means no filter is chosen.
 */
internal var selectedTopFilter by mutableStateOf(-1)

/**
 * This defaults to true so the first composition loads data. While it stays true,
 * LoadDataAndCreateUI calls loadData whenever the url changes or this turns true again.
 */
var reloading by mutableStateOf(true)

/**
 * Returns the page to its first tab: LoadDataAndCreateUI shows tab 0 and the selector lists every
 * tab again.
 */
fun resetSelectedTopFilter() {
    selectedTopFilter = -1
}

/**
 * Reports true only while a specific tab after the first is selected.
 */
internal fun filterSelected(): Boolean {
    return selectedTopFilter > -1
}

/**
 * Passing false stops the reload that otherwise happens when the url changes.
 */
fun updateRefreshingState(value: Boolean) {
    // A false value makes the load effect skip its next run, even though the effect still restarts
    // on the change.
    reloading = value
}
