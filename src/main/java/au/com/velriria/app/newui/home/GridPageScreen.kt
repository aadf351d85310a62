/*
 * Builds a paged grid screen for a carousel's view-all list. GridPageScreen owns the state that
 * outlives each data load: the toolbar offset, the page title, the current URL and the growing
 * item list. It passes that state down through LoadGridDataAndCreateCarousel and CreateGridPage to
 * DrawGridUi. CreateGridPage reads the view model's API state. On success it appends the newest
 * page of items to the shared list and draws the grid with pagination; on error it shows a retry
 * view.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.library.app.task.analytics.generateCarouselViewAllPageSelectedEvent

/**
 * Keeps the item list and title here, above the loading composables, so that a structure-URL
 * change can clear the list and the header can show the name the grid reports.
 */
@Composable
fun GridPageScreen(
    url: String,
    viewModel: GridPageScreenViewModel = hiltViewModel(),
    showNoInternetBanner: MutableState<Boolean>,
    appBarHeight: Dp,
    showHeader: Boolean = true,
    gridItemTopPadding: Dp = 90.dp,
    onNavigateToStructureTypeGridPage: (homeCarouselItem: HomeCarouselItem) -> Unit = {},
    onNavigateBack: () -> Unit,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    // The same state object goes to createNestedScrollConnection and createCustomAppBar, which
    // links grid scrolling to the app bar's position.
    val offsetWhenScrolled = remember { mutableStateOf(0f) }
    val nestedScrollConnection = createNestedScrollConnection(appBarHeight, offsetWhenScrolled)
    // Starts empty and is filled from viewModel.pageName whenever the grid draws; the analytics
    // effect below waits for it to become non-empty.
    val pageName = remember { mutableStateOf("") }
    val groupItemUrl = remember { mutableStateOf(url) }
    // Pages from pagination are appended to this list, so it holds every item loaded so far for
    // the current URL.
    val dataList = remember { mutableStateListOf<HomeCarouselItem>() }

    // The Unit key starts one collection when the screen enters composition and keeps it until the
    // screen leaves; recomposition does not restart it.
    LaunchedEffect(Unit) {
        viewModel.structureCarouselItemURL.collect { (itemUrl, _) ->
            // A new structure item replaces the grid content
            if (itemUrl.isNotEmpty()) {
                // The list is cleared before the URL changes so items from the old URL are not
                // mixed with the new one. The pair's Int part is ignored here.
                dataList.clear()
                groupItemUrl.value = itemUrl
            }
        }
    }

    // On leaving, the pair is reset to an empty URL. A later collector that reads the current
    // value then hits the isNotEmpty check and skips it, rather than clearing its list for this
    // screen's last URL.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.structureCarouselItemURL.value = Pair("", 0)
        }
    }

    LoadGridDataAndCreateCarousel(
        url = groupItemUrl.value,
        gridItemTopPadding = gridItemTopPadding,
        viewModel = viewModel,
        dataList = dataList,
        nestedScrollConnection = nestedScrollConnection,
        onNavigateToStructureTypeGridPage = onNavigateToStructureTypeGridPage,
        refreshData = { pageName ->
            viewModel.updateCarouselItemTotalPages(pageName)
        },
        onPageNameChanged = {
            pageName.value = viewModel.pageName //Updating Grid page name
        },
        onNavigateBack = onNavigateBack,
        onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
        onNavigateToDetailScreen = onNavigateToDetailScreen
    )
    if (showHeader) {
        createCustomAppBar(
            inTwoLines = false,
            iconId = R.drawable.arrow_left,
            pageName = pageName,
            customAppBarState = viewModel,
            toolbarOffsetHeightPx = offsetWhenScrolled,
            onNavigateBack = onNavigateBack
        )
        // Keyed on the title, so the view-all event fires once per distinct non-empty title rather
        // than on every recomposition; the empty starting title is skipped.
        LaunchedEffect(pageName.value) {
            if (pageName.value.isNotEmpty())
                generateCarouselViewAllPageSelectedEvent(pageName.value)
        }
    }
    // The caller's state controls whether the no-internet banner is shown.
    AnimatedBanner(showNoInternetBanner)
}

/**
 * Decides which URL CreateGridPage loads. It starts from the first url and then follows the view
 * model's loadDataByUrl stream through LoadDataUrlCollector.
 */
@Composable
fun LoadGridDataAndCreateCarousel(
    url: String,
    gridItemTopPadding: Dp,
    viewModel: GridPageScreenViewModel,
    dataList: SnapshotStateList<HomeCarouselItem>,
    nestedScrollConnection: NestedScrollConnection,
    onNavigateToStructureTypeGridPage: (homeCarouselItem: HomeCarouselItem) -> Unit = {},
    refreshData: (String) -> Unit,
    onPageNameChanged: () -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    // Remembered without a key, so this holds the first URL passed in. After that, only emissions
    // from loadDataByUrl change it. Each emission loads: the first (empty) one loads the url
    // parameter.
    val groupItemUrl = remember { mutableStateOf(url) }
    LaunchedEffect(Unit) {
        // The collector is built once with the first url and the remembered state; because the key
        // is Unit, a later change to url does not rebuild it.
        viewModel.loadDataByUrl.collect(LoadDataUrlCollector(url, groupItemUrl, viewModel))
    }

    // Keyed on refreshData, so the wrapper stays the same object until the caller passes a
    // different lambda instance.
    val refreshCallback = remember(refreshData) { { pageName: String -> refreshData(pageName) } }

    CreateGridPage(
        url = groupItemUrl.value,
        viewModel = viewModel,
        dataList = dataList,
        gridItemTopPadding = gridItemTopPadding,
        refreshData = refreshCallback,
        onPageNameChanged = onPageNameChanged,
        onNavigateToStructureTypeGridPage = onNavigateToStructureTypeGridPage,
        onNavigateBack = onNavigateBack,
        onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
        onNavigateToDetailScreen = onNavigateToDetailScreen
    )
}

/**
 * Turns the view model's API state into UI: a reload through onUpdateUrl, the grid with
 * pagination, or a no-connection view whose retry reloads url with the loader shown.
 */
@Composable
fun CreateGridPage(
    url: String,
    viewModel: GridPageScreenViewModel,
    dataList: SnapshotStateList<HomeCarouselItem>,
    gridItemTopPadding: Dp,
    refreshData: (String) -> Unit,
    onPageNameChanged: () -> Unit,
    onNavigateToStructureTypeGridPage: (homeCarouselItem: HomeCarouselItem) -> Unit = {},
    onNavigateBack: () -> Unit,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    // ShowUIBasedOnApiResponse chooses among the three lambdas below according to apiState.
    ShowUIBasedOnApiResponse(
        apiState = viewModel.apiState,
        onUpdateUrl = {
            viewModel.updatedUrl?.let {
                // A null updatedUrl skips the reload. The true is the showLoader flag, the same
                // slot loadDataInternally fills below.
                viewModel.loadDataWithPagination(it, true, false)
            }
        },
        onDrawUi = {
            onPageNameChanged.let { it() }

            if (viewModel.noDuplicateData(dataList, viewModel.homeCarouselItemList)) {
                // onDrawUi can run again on any recomposition while the state stays the same.
                // Without the duplicate check, a 20-item page drawn twice would leave 40 entries.
                dataList.addAll(viewModel.homeCarouselItemList)
            }
            Column(
                modifier = Modifier.fillMaxSize().background(color = colorResource(R.color.tv_grey_1)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                DrawGridUi(
                    gridItemTopPadding,
                    viewModel,
                    dataList,
                    onNavigateToStructureTypeGridPage = onNavigateToStructureTypeGridPage,
                    onNavigateToCatchUpScreen,
                    onNavigateToDetailScreen
                )
                viewModel.updatedUrl?.let {
                    // Paging starts only when updatedUrl is non-null. It receives both the newest
                    // page and the full list, and totalPages is widened to Long to match
                    // StartPagination.
                    StartPagination(
                        url = it,
                        paginationState = viewModel.paginationState,
                        viewModel = viewModel,
                        page = viewModel.page,
                        totalPages = viewModel.totalPages.toLong(),
                        paginationData = viewModel.homeCarouselItemList,
                        totalDataList = dataList,
                        loadDataInternally = { nextUrl, showLoader ->
                            viewModel.loadDataWithPagination(nextUrl, showLoader, false)
                        }
                    )
                }
            }
        },
        onErrorState = {
            val noConnection = stringResource(R.string.label_cannot_connect_to_fetch)
            val label_try_again = stringResource(R.string.label_cannot_connect_to_fetch_msg)
            val tryAgain = { viewModel.loadDataWithPagination(url, true, false) }
            val dismiss = stringResource(R.string.label_dismiss)
            val onNavigateToSearch = remember(onNavigateBack) { { onNavigateBack() } }
            NoConnectionView(
                noConnection,
                label_try_again,
                tryAgain,
                dismiss,
                onNavigateToSearch
            )
        }
    )
}

/**
 * Lays out the accumulated items in a fixed-column grid, using sizes that depend on whether
 * DataHolder reports a phone.
 */
@Composable
@Suppress("SameParameterValue")
fun DrawGridUi(
    gridItemTopPadding: Dp,
    viewModel: GridPageScreenViewModel,
    dataList: List<HomeCarouselItem>,
    onNavigateToStructureTypeGridPage: (homeCarouselItem: HomeCarouselItem) -> Unit = {},
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // On a phone the grid gets 10dp side padding and 12dp gaps; other devices get 25dp and
        // 17dp. The same numbers feed getGridItemWidth, so each cell's width matches the padding
        // and spacing the grid uses.
        val horizontal = if (DataHolder.isPhone()) 10 else 25
        val gridSpace = if (DataHolder.isPhone()) 12 else 17
        val gridWidth = viewModel.getGridItemWidth(
            LocalConfiguration.current.screenWidthDp, horizontal, gridSpace)
        // An empty list emits no grid, so the Box stays empty until the first page arrives.
        if (dataList.isNotEmpty()) {
            // The column count comes from viewModel.gridItemCount, and one gap value is used on
            // both axes. The first row is offset by gridItemTopPadding, which GridPageScreen
            // defaults to 90dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(viewModel.gridItemCount),
                contentPadding = PaddingValues(start = horizontal.dp, top = gridItemTopPadding, end = horizontal.dp),
                verticalArrangement = Arrangement.spacedBy(gridSpace.dp),
                horizontalArrangement = Arrangement.spacedBy(gridSpace.dp),
                userScrollEnabled = viewModel.getUserScrollableState()
            ) {
                // Items are looked up by index. Each one builds a DrawGridUiItemContent and calls
                // its invoke operator with that index.
                items(dataList.size) { index ->
                    with(DrawGridUiItemContent(
                        dataList,
                        viewModel,
                        gridWidth,
                        onNavigateToStructureTypeGridPage,
                        onNavigateToCatchUpScreen,
                        onNavigateToDetailScreen = onNavigateToDetailScreen
                    )) { invoke(index) }
                }
            }
        }
    }
}
