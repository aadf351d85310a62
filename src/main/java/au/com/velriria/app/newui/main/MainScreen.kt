package au.com.velriria.app.newui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.CatchupScreen
import au.com.velriria.app.newui.home.DownloadBottomPanel
import au.com.velriria.app.newui.home.DownloadOverlayPopupType
import au.com.velriria.app.newui.home.TopNavMenuOverlay
import au.com.velriria.app.newui.home.updateRefreshingState
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.network.model.AuthResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Main screen: scaffold with bottom navigation, the top navigation bottom sheet and the
// catch-up, detail and download overlays.

private var authResponseLiveData: LiveData<AuthResponse>? = null

/**
 * Hosts the top navigation sheet around the scaffold, then the catch-up, detail and download
 * overlays after it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MainScreen(
    viewModel: MainActivityViewModel,
    navController: NavHostController,
    fragmentManager: FragmentManager
) {
    val scaffoldState = rememberScaffoldState()
    // With skipHalfExpanded, the sheet moves only between hidden and fully expanded.
    val bottomSheetScaffoldState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val showBottomBarState: MutableState<Boolean> =
        rememberSaveable { mutableStateOf(true) }
    // In each overlay state, first is whether it is visible and second is the data it shows.
    val showDownLoadOverlayState =
        remember { mutableStateOf<Pair<Boolean, DownloadOverlayPopupType>>(Pair(false, DownloadOverlayPopupType())) }
    val showCatchupOverlayState =
        remember { mutableStateOf<Pair<Boolean, CatchupData>>(Pair(false, CatchupData("", "", ArrayList()))) }
    val showDetailOverlayState =
        remember { mutableStateOf<Pair<Boolean, DetailData>>(Pair(false, DetailData(""))) }

    val showNoInternetBanner = remember { mutableStateOf(false) }
    // Both flags start with the connection restored and the restored bar not shown.
    var networkConnectionRestored = MutableStateFlow(true)
    var shownConnectionRestoredBar = MutableStateFlow(false)

    var selectedBottomItemIndex = viewModel.highLightIndex.collectAsState()

    // The banner shows while the connection state is false. The same value is passed on to
    // handleNetworkStateChange, which drives the restored-connection flags.
    viewModel.networkConnectState.observe(LocalLifecycleOwner.current, Observer<Boolean> {
        showNoInternetBanner.value = !it
        coroutineScope.launch {
            handleNetworkStateChange(networkConnectionRestored, it, shownConnectionRestoredBar, context, viewModel)
        }
    })

    ModalBottomSheetLayout(
        modifier = Modifier.wrapContentWidth(),
        sheetState = bottomSheetScaffoldState,
        sheetContent = {
            Box(
                modifier = Modifier.defaultMinSize(minHeight = 1.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The top navigation menu appears only when the navigation items are non-null.
                viewModel.navigation.items?.let {
                    TopNavMenuOverlay(
                        navList = it,
                        selectedNavMenu = viewModel.selectedTopNavMenu,
                        clickToDetailsPage = {
                            navigateToDetailsFromTopNav(
                                navController,
                                coroutineScope,
                                bottomSheetScaffoldState
                            )
                        },
                        clickToPlayListPage = {
                            navigateToPlayListFromTopNav(
                                it,
                                navController,
                                coroutineScope,
                                bottomSheetScaffoldState
                            )
                        },
                        dismissPopupMenu = {
                            dismissTopNavMenu(
                                coroutineScope,
                                bottomSheetScaffoldState
                            )
                        }

                    )
                }
            }
        },
        sheetBackgroundColor = colorResource(R.color.primary).copy(alpha = 0.9f),
        scrimColor = Color.Transparent
    ) {

        val shownConnectionRestoredBarState = shownConnectionRestoredBar.collectAsState()
        if (shownConnectionRestoredBarState.value) {
            // LaunchedEffect(Unit) starts once when the flag turns true, and is cancelled if the
            // flag turns false before it finishes.
            LaunchedEffect(Unit) {
                showConnectionRestoredSnackbar(scaffoldState, context, shownConnectionRestoredBar)
            }
        } else {
            // When the flag is false, any snackbar still on screen is dismissed.
            scaffoldState.snackbarHostState.currentSnackbarData?.dismiss()
        }

        // This same list goes to both the bottom bar and the content.
        val items = listOf(
            NavigationItem.Home,
            NavigationItem.MyStuff,
            NavigationItem.TvGuide,
            NavigationItem.Search,
            NavigationItem.Remote
        )

        // The snackbar host slot is left empty, so the scaffold draws no snackbar of its own.
        Scaffold(
            scaffoldState = scaffoldState,
            bottomBar = {
                MainBottomBar(
                    items,
                    navController,
                    showNoInternetBanner,
                    selectedBottomItemIndex,
                    viewModel,
                    showBottomBarState
                )
            },
            snackbarHost = {
            },
            content = {
                MainContent(
                    items,
                    viewModel,
                    navController,
                    fragmentManager,
                    showNoInternetBanner,
                    bottomSheetScaffoldState,
                    coroutineScope,
                    showBottomBarState,
                    showDownLoadOverlayState,
                    showCatchupOverlayState,
                    showDetailOverlayState
                )
            }
        )
    }

    // The offsets are in pixels, so the overlay slides in from 50px below its final position.
    AnimatedVisibility(
        visible = showCatchupOverlayState.value.first,
        enter = slideInVertically(
            initialOffsetY = { 50 }),
        exit = slideOutVertically(
            targetOffsetY = { 50 })
    ) {


        // This runs each time the overlay content composes, including during its exit animation.
        updateRefreshingState(false)

        // The callbacks are remembered per state object, so CatchupScreen gets the same lambda
        // instances across recompositions.
        CatchupScreen(
            showNoInternetBanner = showNoInternetBanner,
            showCatchupOverlay = showCatchupOverlayState.value.second,
            showDetailOverlayState = remember(showDetailOverlayState) {
                { show: Boolean, detailData: DetailData ->
                    showDetailOverlayState.value = Pair(show, detailData)
                }
            },
            dismiss = remember(showCatchupOverlayState) {
                {
                    // Only the visibility flag is cleared; the catch-up data is kept so the
                    // overlay still has content while it slides out.
                    showCatchupOverlayState.value = Pair(false, showCatchupOverlayState.value.second)
                }
            }
        )
    }
    CheckShowingDetailScreen(navController, showNoInternetBanner, showDetailOverlayState)
    CheckShowingOtherView(viewModel, scaffoldState, showNoInternetBanner)

    // The download panel slides 200px. It receives the whole state, so it can change its own
    // visibility.
    AnimatedVisibility(
        visible = showDownLoadOverlayState.value.first,
        enter = slideInVertically(
            initialOffsetY = { 200 }),
        exit = slideOutVertically(
            targetOffsetY = { 200 })
    ) {

        DownloadBottomPanel(
            showDownloadOverlay = showDownLoadOverlayState
        )
    }

}
