/*
 * Builds the My Stuff area in Compose by choosing what to show from the view model's network,
 * buffered-data, authentication and login state. MyStuffScreen picks between an offline view, a
 * progress indicator, a signed-out welcome state or the selected tab's content, then draws the app
 * bar and a banner. LoadDataAndCreateUI reads the tab name at viewModel.selectedMyStuffMenu in
 * menuList and routes it to the carousel, grid, recordings, recording priority or downloads
 * builder. The file-level inEditMode flag is set by the app bar's edit and done actions, passed
 * into the editable pages, and cleared whenever EmptyStatesForOtherTabs is composed. Retry works
 * through a saveable flag that is handed to checkRetryCompose together with a lambda that calls
 * MyStuffScreen again with the same arguments.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.ApiState
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.MyStuff
import au.com.velriria.app.newui.home.viewmodel.MyStuffEmptyStates
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.STBConnectionStatus
import au.com.velriria.app.newui.interface_.MultipleApiRequestsCutter
import au.com.velriria.app.newui.interface_.get
import au.com.velriria.app.newui.main.checkRetryCompose
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.heading4
import au.com.velriria.library.app.common.getRecordingEntityList

// Edit mode shared by the editable My Stuff tabs and the app bar edit/done actions.
private var inEditMode by mutableStateOf(false)
/**
 * Lets callers outside these composables set the shared edit flag; from Java it is called
 * setEditMode. Because the flag is snapshot state, the app bar and the editable pages that read it
 * recompose after the change.
 */
@JvmName("setEditMode")
fun setInEditMode(value: Boolean) { inEditMode = value }

/**
 * Decides the whole screen in two passes. The first pass chooses the content: an offline path when
 * there is no network and no buffered offline data, and otherwise an authentication and login
 * path. The second pass adds the app bar only when the user is logged in or offline, and only if
 * the no-connection view was not drawn in the first pass. For example, a logged-in user with no
 * network but buffered recordings on the Recordings tab sees cached recordings and the app bar.
 */
@Composable
fun MyStuffScreen(
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    viewModel: MyStuffScreenViewModel = hiltViewModel(),
    showNoInternetBanner: MutableState<Boolean>,
    onNavigateToGridPage: (String) -> Unit,
    onNavigateToDownloadSeriesPage: (String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
) {

    // Remembered so the app bar's toolbar offset survives recomposition; it starts at 0f and is
    // passed as toolbarOffsetHeightPx.
    val topOffset = remember {
        mutableStateOf(0f)
    }

    val menuList = viewModel.menuList

    // Toggled to re-run the screen composition through checkRetryCompose.
    val retry = rememberSaveable {
       // rememberSaveable keeps the flag across configuration changes. Every branch below writes
       // false during composition, so it stays true only between a retry callback firing and the
       // next composition of a branch.
       mutableStateOf(false)
    }

    // Set during this same composition pass, before it is read in the app bar check further down.
    // It is true only when the offline no-connection view is drawn, which hides the app bar.
    val noInternetState = remember {
        mutableStateOf(false)
    }

    // The offline path needs both conditions: no network, and no buffered offline data in the view
    // model.
    if (!viewModel.isNetworkAvailable() && !viewModel.hasBufferedOfflineData()) {
        // The Downloads tab stays usable offline. loadData() runs on every composition of this
        // branch, before the download page is drawn.
        if(menuList [viewModel.selectedMyStuffMenu] == MyStuff.Downloads.value){
            viewModel.loadData()
            CreateMyStuffDownloadPage(
                DataHolder.isPhone(),
                viewModel,
                menuList [viewModel.selectedMyStuffMenu],
                onNavigateToDownloadSeriesPage = onNavigateToDownloadSeriesPage,
                showDownLoadOverlayState
            )
        } else {
            // A recording tab with buffered recordings still shows the cached list offline. Its
            // retry forces a reload with loadData(true) and raises the retry flag.
            if (viewModel.isRecordingTabs() && viewModel.hasBufferedRecordingsData()) {
                retry.value = false
                val onRetry = {
                    viewModel.loadData(true)
                    retry.value = true
                }
                LoadDataAndCreateUI(
                    isSmallDevice,
                    menuList,
                    viewModel,
                    onNavigateToGridPage,
                    onNavigateToDownloadSeriesPage,
                    onNavigateToStructureTypeGridPage,
                    showDownLoadOverlayState,
                    onRetry,
                    onNavigateToCatchUpScreen,
                    onNavigateToDetailScreen
                )
                noInternetState.value = false
            } else {
                retry.value = false
                val context = LocalContext.current as MainActivity
                // Marks that the full no-connection view is showing, so the app bar check below
                // skips the app bar.
                noInternetState.value = true
                val title = stringResource(id = R.string.label_no_internet_connection)
                val desc = stringResource(id = R.string.label_no_connection_msg)
                // Keyed on the retry state object, so the same lambda is reused across
                // recompositions. Unlike the other retry callbacks, this one only raises the flag
                // and does not call loadData.
                val onRetry = remember(retry) { { retry.value = true } }
                // The second button label is set only when downloaded items exist; otherwise null
                // is passed as secondButton.
                val buttonText = if (viewModel.hasDownloadedItems()) {
                    stringResource(id = R.string.label_view_download)
                } else {
                    null
                }
                val onButtonClick = { viewModel.selectDownloadTab() }

                NoConnectionView(title, desc, onRetry = onRetry, secondButton = buttonText, onSecondButtonClick = onButtonClick) {
                }
            }
        }

    } else {
        // Online, or offline with buffered data: any pending retry request is cleared here.
        retry.value = false
        // The progress indicator shows only when the user is neither authenticated nor
        // authenticating and there is no buffered offline data to show instead.
        if (!viewModel.isAuthenticated() && !viewModel.isAuthenticating() && !viewModel.hasBufferedOfflineData()) {
            ShowProgress()
        } else {
            // A signed-out user gets the welcome empty state with the star icon in place of any
            // tab content.
            if (!viewModel.isLoggedIn) {
                val title = stringResource(id = R.string.label_welcome_to_my_stuff)
                val msg = stringResource(id = R.string.label_empty_my_stuff)
                val drawable = R.drawable.icon_star
                EmptyStateView(title, msg, drawable, viewModel)
            } else {
                // Forces a reload through loadData(true), then raises the retry flag for
                // checkRetryCompose.
                val onRetry = {
                    viewModel.loadData(true)
                    retry.value = true
                }

                LoadDataAndCreateUI(
                    isSmallDevice,
                    menuList,
                    viewModel,
                    onNavigateToGridPage,
                    onNavigateToDownloadSeriesPage,
                    onNavigateToStructureTypeGridPage,
                    showDownLoadOverlayState,
                    onRetry = onRetry,
                    onNavigateToCatchUpScreen,
                    onNavigateToDetailScreen
                )
            }
            // Cleared on every online path so the app bar can show.
            noInternetState.value = false
        }
    }
    // Example: a logged-out user with a network gets no app bar, and an offline user gets it
    // unless the no-connection view was drawn earlier in this pass.
    if((viewModel.isLoggedIn || !viewModel.isNetworkAvailable()) && !noInternetState.value){
        val state = viewModel.targetSTBConnectionStatus
        // The edit icon needs all three: items present, logged in, and one of the Recordings,
        // Scheduled, RecordingPriority or Downloads tabs selected. An empty downloads list sets
        // hideEditIconDueToEmptyItem, which turns this off.
        val enableEdit = !viewModel.hideEditIconDueToEmptyItem && viewModel.isLoggedIn &&
                (viewModel.getSelectedTabName() == MyStuff.Recordings.value ||
                        viewModel.getSelectedTabName() == MyStuff.Scheduled.value ||
                        viewModel.getSelectedTabName() == MyStuff.RecordingPriority.value ||
                        viewModel.getSelectedTabName() == MyStuff.Downloads.value)

        // This is the negation of disableScrollableStateForRecordingList(), passed as
        // enableClickEvent.
        val disableScroll = !viewModel.disableScrollableStateForRecordingList()

        // The tab selector row goes into the app bar's topNav slot. The edit and done actions
        // write the shared inEditMode flag, and reading that flag here makes the bar recompose
        // when it changes.
        createCustomAppBar(
            inTwoLines = true,
            iconId = R.drawable.fetch_header,
            pageName = null,
            customAppBarState = viewModel,
            topNav = { mod ->
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = mod
                ) {
                    CreateMyStuffMenuSelector(viewModel, menuList, isSmallDevice)
                }
            },
            toolbarOffsetHeightPx = topOffset,
            enableClickEvent = disableScroll,
            showEditIcon = enableEdit,
            onEditClick = {
                inEditMode = true
            },
            inEditMode = inEditMode,
            onDoneClick = {
                inEditMode = false
            }
        )
    }

    // Receives the current retry flag and a lambda that calls this screen again with the same view
    // model and callbacks.
    checkRetryCompose(retryTabScreen = retry.value) {
        MyStuffScreen(isSmallDevice, appBarHeight, viewModel, showNoInternetBanner, onNavigateToGridPage,
            onNavigateToDownloadSeriesPage,
            onNavigateToStructureTypeGridPage,
            showDownLoadOverlayState,
            onNavigateToCatchUpScreen,
            onNavigateToDetailScreen
        )
    }
    // Visibility comes from the caller-owned showNoInternetBanner state, separate from the
    // no-connection view above.
    AnimatedBanner(isVisible = showNoInternetBanner)
}

/**
 * Routes by comparing the selected tab's name string with each MyStuff value. Recordings,
 * Scheduled and RecentlyDeleted share one recordings page, and My Shows and My Movies share the
 * grid page. A name that matches no branch draws nothing after the screen name is recorded.
 */
@Composable
fun LoadDataAndCreateUI(
    isPhone: Boolean,
    menuList: List<String>,
    viewModel: MyStuffScreenViewModel,
    onNavigateToGridPage: (String) -> Unit,
    onNavigateToDownloadSeriesPage: (String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    onRetry: () -> Unit,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    // Records the selected tab name in the view model on each composition, before any page is
    // drawn.
    viewModel.setScreenName(menuList[viewModel.selectedMyStuffMenu])
    if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.MyStuffHome.value) {
        CreateMyStuffCarouselPage(
            viewModel,
            isPhone,
            onNavigateToGridPage,
            tabName = menuList [viewModel.selectedMyStuffMenu],
            onNavigateToStructureTypeGridPage,
            onRetry,
            onNavigateToCatchUpScreen,
            onNavigateToDetailScreen
        )
    } else if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.MyShows.value) {
        CreateMyStuffGridPage(
            viewModel,
            isPhone,
            menuList [viewModel.selectedMyStuffMenu],
            onRetry = onRetry,
            onNavigateToDetailScreen = onNavigateToDetailScreen
        )
    } else if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.MyMovies.value) {
        CreateMyStuffGridPage(
            viewModel,
            isPhone,
            menuList [viewModel.selectedMyStuffMenu],
            onRetry = onRetry,
            onNavigateToDetailScreen = onNavigateToDetailScreen
        )
    } else if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.Recordings.value ||
        menuList [viewModel.selectedMyStuffMenu] == MyStuff.Scheduled.value ||
        (menuList [viewModel.selectedMyStuffMenu] == MyStuff.RecentlyDeleted.value)
    ) {
        CreateMyStuffRecordingsPage(
            viewModel,
            isPhone,
            menuList [viewModel.selectedMyStuffMenu],
            onRetry
        )
    } else if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.RecordingPriority.value) {
        CreateMyStuffRecordingPriorityPage(
            viewModel,
            isPhone,
            menuList [viewModel.selectedMyStuffMenu],
            onRetry
        )
    } else if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.Downloads.value) {
        CreateMyStuffDownloadPage(
            isPhone,
            viewModel,
            menuList [viewModel.selectedMyStuffMenu],
            onNavigateToDownloadSeriesPage = onNavigateToDownloadSeriesPage,
            showDownLoadOverlayState
        )
    }
}

/**
 * Draws My Shows or My Movies as a paged grid once the API state allows it, and shows an empty
 * state when no items have accumulated. On error it shows a no-connection view with the caller's
 * retry.
 */
@Composable
fun CreateMyStuffGridPage(
    viewModel: MyStuffScreenViewModel,
    isPhone: Boolean,
    tabName: String,
    onRetry: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    val apiState = viewModel.apiState
    // 130dp of top padding on phones and 140dp otherwise; the same values are used by every tab
    // page below.
    val paddingTop = if(isPhone) 130.dp else 140.dp
    ShowUIBasedOnApiResponse(
        apiState = apiState,
        onDrawUi = {
            viewModel.apply {
                // Pages are accumulated into the total list during composition. A page without
                // duplicates is appended. With duplicates, both My Shows and My Movies replace the
                // total only when the total is shorter than the page. For example, with a total of
                // 20 and an overlapping page of 10, both keep 20 items.
                val updatedList = if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.MyShows.value) {
                    // The shows-or-movies choice comes from the view model's selected tab, not
                    // from the tabName parameter.
                    if (noDuplicateData(myShowsTotalDataList, myShowsCarouselItemList)) {
                        myShowsTotalDataList.addAll(myShowsCarouselItemList)
                    } else {
                        if (myShowsTotalDataList.size < myShowsCarouselItemList.size) {
                            myShowsTotalDataList.clear()
                            myShowsTotalDataList.addAll(myShowsCarouselItemList)
                        }
                    }
                    // The view model's own SnapshotStateList is returned, so the grid and
                    // pagination below read the accumulated items, not just the latest page.
                    myShowsTotalDataList
                } else {
                    if (noDuplicateData(myMoviesTotalDataList, myMoviesCarouselItemList)) {
                        myMoviesTotalDataList.addAll(myMoviesCarouselItemList)
                    } else {
                        if (myMoviesTotalDataList.size < myMoviesCarouselItemList.size) {
                            myMoviesTotalDataList.clear()
                            myMoviesTotalDataList.addAll(myMoviesCarouselItemList)
                        }
                    }
                    myMoviesTotalDataList
                }

                // The empty state also clears inEditMode, because EmptyStatesForOtherTabs writes
                // it.
                if (updatedList.isEmpty()) {
                    val modifier = Modifier
                        .padding(top= paddingTop, bottom = 102.dp)
                        .fillMaxSize()

                    // The title and message both come from the MyStuffEmptyStates entry for this
                    // tab name.
                    val emptyStatesTitle = MyStuffEmptyStates.fromTabName(tabName)
                        .getTitle(LocalContext.current)
                    val emptyStatesUpdatedTitle = MyStuffEmptyStates.fromTabName(tabName)
                        .getMessage(LocalContext.current)

                    EmptyStatesForOtherTabs(modifier, emptyStatesTitle, emptyStatesUpdatedTitle)
                } else {
                    CreateGridView(viewModel, updatedList, paddingTop, onNavigateToDetailScreen)
                    // Pagination receives the page URL, pagination state, view model, current
                    // page, total page count, the latest page list and the accumulated list, with
                    // GridPageLoader doing the fetching.
                    StartPagination(
                        this.gridPageUrlWithTab,
                        paginationState,
                        this,
                        viewModel.page,
                        totalPages = viewModel.totalGridPages,
                        if (menuList [viewModel.selectedMyStuffMenu] == MyStuff.MyShows.value) {
                            myShowsCarouselItemList
                        } else {
                            myMoviesCarouselItemList
                        },
                        updatedList,
                        loadDataInternally = GridPageLoader(viewModel)
                    )
                }
            }
        },
        onErrorState = {
            val title = stringResource(id = R.string.label_cannot_connect_to_fetch)
            val msg = stringResource(id = R.string.label_cannot_connect_to_fetch_msg)
            NoConnectionView(title, msg, onRetry = { onRetry() })
        }
    )
}

/**
 * Lays out the items in a fixed-column lazy grid. The column count comes from
 * viewModel.gridItemCount, and each item's width comes from getMyStuffGridItemWidth using the
 * screen width, container padding and spacing.
 */
@Composable
fun CreateGridView(
    viewModel: MyStuffScreenViewModel,
    dataList: SnapshotStateList<HomeCarouselItem>,
    topPadding: Dp,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    val modifier = Modifier
        .fillMaxSize()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {

        // Phones use 10dp side padding and 12dp spacing; other devices use 25dp and 17dp. This
        // reads DataHolder.isPhone() directly rather than taking a parameter.
        val containerPadding = if(DataHolder.isPhone()) 10 else 25
        val gridItemSpacing = if(DataHolder.isPhone()) 12 else 17

        val windowInfo = LocalConfiguration.current
        val itemWidth = viewModel.getMyStuffGridItemWidth(
            windowInfo.screenWidthDp,
            startPadding = containerPadding,
            space = gridItemSpacing
        )

        val gridState = GridCells.Fixed(viewModel.gridItemCount)
        // Only start, top and end padding are set, so there is no bottom content padding.
        val contentPadding = PaddingValues(start = containerPadding.dp, top = topPadding, end = containerPadding.dp)
        val horizontalArrangement = Arrangement.spacedBy(gridItemSpacing.dp)
        val verticalArrangement = Arrangement.spacedBy(gridItemSpacing.dp)

        LazyVerticalGrid(
            columns = gridState,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            horizontalArrangement = horizontalArrangement
        ) {
            // GridItemContent returns an item-scope function, which is invoked at once with this
            // scope and the index.
            items(count = dataList.size) { index ->
                GridItemContent(viewModel, dataList, itemWidth, onNavigateToDetailScreen)(this, index)
            }
        }
    }
}

/**
 * Picks one of three views from the API state. A succeeded call with an empty carousel list shows
 * the home empty state, and a failed call shows a no-connection view with retry. Any other case,
 * including loading, draws the carousel list with the API state passed in as its loading state.
 */
@Composable
fun CreateMyStuffCarouselPage(
    viewModel: MyStuffScreenViewModel,
    isPhone: Boolean,
    onNavigateToGridPage: (String) -> Unit,
    tabName: String,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    onRetry: () -> Unit,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit
) {
    if (viewModel.apiState.value == ApiState.SUCCEEDED && viewModel.myStuffCarouselList.isEmpty()) {
        // 48dp start and end insets, with the same 130dp or 140dp top padding as the other tabs.
        val startPadding = 48.dp
        val topPadding = if(isPhone) 130.dp else 140.dp
        val endPadding = 48.dp
        val modifier = Modifier.padding(start = startPadding, top=topPadding, end = endPadding).fillMaxSize()
        EmptyStatesForMyStuffHome(modifier, tabName)
    } else if (viewModel.apiState.value == ApiState.FAILED) {
        val title = stringResource(id = R.string.label_cannot_connect_to_fetch)
        val msg = stringResource(id = R.string.label_cannot_connect_to_fetch_msg)
        NoConnectionView(title, msg, onRetry = { onRetry() })
    } else {
        CreateCarouselList(
            isPhone = isPhone,
            loadingState = viewModel.apiState,
            carouselList = viewModel.myStuffCarouselList,
            userScrollableState = viewModel.getUserScrollableState(),
            onNavigateToGridPage = onNavigateToGridPage,
            onNavigateToStructureGridPage = onNavigateToStructureTypeGridPage,
            onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
            onNavigateToDetailScreen = onNavigateToDetailScreen
        )
    }
}

/**
 * Shows recordings, scheduled or recently deleted items only while the target set-top box is
 * Connected; otherwise it shows the no-set-top-box view. Inside, the API state chooses between the
 * list, the empty state and a no-connection view with retry.
 */
@Composable
fun CreateMyStuffRecordingsPage(
    viewModel: MyStuffScreenViewModel,
    isPhone: Boolean,
    tabName: String,
    onRetry: () -> Unit
) {
    // Collected before the connection check, so the subscription to the recording list is kept
    // whatever the set-top box status.
    val dataList by viewModel.recordingListState.collectAsState()

    if (viewModel.targetSTBConnectionStatus == STBConnectionStatus.Connected) {
        ShowUIBasedOnApiResponse(
            apiState = viewModel.apiState,
            onDrawUi = {
                val context = LocalContext.current
                val recordingList = getRecordingEntityList(context, dataList)
                val paddingTop = if(isPhone) 130.dp else 140.dp

                if(recordingList.isEmpty()){
                    // Unlike the other empty states, this one paints a tv_grey_1 background behind
                    // the padding.
                    val modifier = Modifier
                        .background(colorResource(id = R.color.tv_grey_1))
                        .padding(top = paddingTop, bottom = 102.dp)
                        .fillMaxSize()

                    val emptyStatesTitle = MyStuffEmptyStates.fromTabName(tabName)
                        .getTitle(LocalContext.current)
                    val emptyStatesUpdatedTitle = MyStuffEmptyStates.fromTabName(tabName)
                        .getMessage(LocalContext.current)

                    EmptyStatesForOtherTabs(modifier = modifier,
                        title = emptyStatesTitle,
                        message = emptyStatesUpdatedTitle)
                }else {
                    // Reading inEditMode here makes the recordings page recompose when the app bar
                    // toggles edit mode.
                    CreateRecordingsPage(
                        isPhone,
                        viewModel,
                        recordingList,
                        inEditMode = inEditMode,
                        recordingType = tabName
                    )
                }
            },
            onErrorState = {
                val title = stringResource(id = R.string.label_cannot_connect_to_fetch)
                val msg = stringResource(id = R.string.label_cannot_connect_to_fetch_msg)
                NoConnectionView(title, msg, onRetry = { onRetry() })
            }
        )
    } else {
        ShowNoSTBView(viewModel = viewModel)
    }
}

/**
 * Follows the same connection and API-state gating as the recordings page. Emptiness is judged by
 * viewModel.seriesLinkIdList, and the priority page takes its data from the view model rather than
 * from a passed list.
 */
@Composable
fun CreateMyStuffRecordingPriorityPage(
    viewModel: MyStuffScreenViewModel,
    isPhone: Boolean,
    tabName: String,
    onRetry: () -> Unit
) {
    if (viewModel.targetSTBConnectionStatus == STBConnectionStatus.Connected) {
        ShowUIBasedOnApiResponse(
            apiState = viewModel.apiState,
            onDrawUi = {
                val paddingTop = if(isPhone) 130.dp else 140.dp

                if(viewModel.seriesLinkIdList.isEmpty()){
                    val modifier = Modifier
                        .padding(top = paddingTop, bottom = 102.dp)
                        .fillMaxSize()

                    val emptyStatesTitle = MyStuffEmptyStates.fromTabName(tabName)
                        .getTitle(LocalContext.current)
                    val emptyStatesUpdatedTitle = MyStuffEmptyStates.fromTabName(tabName)
                        .getMessage(LocalContext.current)

                    EmptyStatesForOtherTabs(modifier = modifier,
                        title = emptyStatesTitle,
                        message = emptyStatesUpdatedTitle)
                }else {
                    CreateRecordingsPriorityPage(
                        isPhone,
                        viewModel,
                        inEditMode = inEditMode,
                        recordingType = tabName
                    )
                }
            },
            onErrorState = {
                val title = stringResource(id = R.string.label_cannot_connect_to_fetch)
                val msg = stringResource(id = R.string.label_cannot_connect_to_fetch_msg)
                NoConnectionView(title, msg, onRetry = { onRetry() })
            }
        )
    } else {
        ShowNoSTBView(viewModel = viewModel)
    }
}

/**
 * Draws the downloads list from the view model's downloadDataList flow, with no set-top box check.
 * This is also the page used on the offline Downloads path in MyStuffScreen.
 */
@Composable
fun CreateMyStuffDownloadPage(
    isPhone: Boolean,
    viewModel: MyStuffScreenViewModel,
    tabName: String,
    onNavigateToDownloadSeriesPage: (String) -> Unit,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>
) {
    val apiState = viewModel.apiState

    ShowUIBasedOnApiResponse(
        apiState = apiState,
        onDrawUi = {
            val downloadListState = viewModel.downloadDataList.collectAsState()
            val paddingTop = if(isPhone) 130.dp else 140.dp

            if(downloadListState.value.isEmpty()){
                // Written during composition; it makes enableEdit false in MyStuffScreen, so the
                // app bar hides the edit icon while the list is empty.
                viewModel.hideEditIconDueToEmptyItem = true
                val modifier = Modifier
                    .padding(top = paddingTop, bottom = 102.dp)
                    .fillMaxSize()

                val emptyStatesTitle = MyStuffEmptyStates.fromTabName(tabName)
                    .getTitle(LocalContext.current)
                val emptyStatesUpdatedTitle = MyStuffEmptyStates.fromTabName(tabName)
                    .getMessage(LocalContext.current)

                EmptyStatesForOtherTabs(modifier = modifier,
                    title = emptyStatesTitle,
                    message = emptyStatesUpdatedTitle)
            }else {
                // Receives the shared edit flag and DownloadPageExitEditMode as its
                // cancel-and-hide-edit handler.
                CreateDownloadPage(
                    isPhone = isPhone,
                    viewModel = viewModel,
                    inEditMode = inEditMode,
                    onCancelAndHideEdit = DownloadPageExitEditMode,
                    onNavigateToDownloadSeriesPage = onNavigateToDownloadSeriesPage,
                    showDownLoadOverlayState = showDownLoadOverlayState
                )
            }
        }
    )
}

/**
 * Draws one selector item per tab name in a horizontal lazy row. All items share one
 * MultipleApiRequestsCutter, obtained once through remember.
 */
@Composable
fun CreateMyStuffMenuSelector(
    viewModel: MyStuffScreenViewModel,
    list: List<String>,
    isSmallDevice: Boolean
) {

    // Remembered so the row's scroll position is kept across recompositions of the app bar.
    val lazyRowState = rememberLazyListState()
    val multipleApiRequestCutter = remember {
        MultipleApiRequestsCutter.get()
    }

    val contentPadding = PaddingValues(start = 13.dp)
    LazyRow(
        modifier = Modifier.fillMaxSize(),
        state = lazyRowState,
        contentPadding = contentPadding
    ) {
        items(count = list.size) { index ->
            MenuSelectorItem(list, viewModel, isSmallDevice, multipleApiRequestCutter)(this, index)
        }
    }
}

/**
 * Wraps the home empty state in a one-item LazyColumn.
 */
@Composable
fun EmptyStatesForMyStuffHome(modifier: Modifier, tabName: String) {
    // Keyed on modifier and tabName, so a new content lambda is built only when one of them
    // changes.
    val content: LazyListScope.() -> Unit = remember(modifier, tabName) {
        {
            items(count = 1) {
                MyStuffEmptyStatesItem(modifier, tabName)
            }
        }
    }
    LazyColumn(
        content = content
    )
}

/**
 * Shows a centred title and message for an empty tab, each 266dp wide. The title is white at 24sp
 * and 164dp below the top, and the message is tv_grey_7 at 18sp, 16dp below the title.
 */
@Composable
fun EmptyStatesForOtherTabs(modifier: Modifier, title: String, message: String) {
    // Every composition of an empty state leaves edit mode, so the app bar shows the edit action
    // instead of done once the list has emptied.
    inEditMode = false

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = title,
            modifier = Modifier
                .padding(top = 164.dp)
                .width(266.dp),
            color = colorResource(id = R.color.white),
            fontSize = 24.sp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.heading4
        )

        Text(
            text = message,
            modifier = Modifier
                .padding(top = 16.dp)
                .width(266.dp),
            color = colorResource(id = R.color.tv_grey_7),
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyXlargeRegular
        )
    }
}
