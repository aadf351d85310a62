/*
 * Builds the app's main Compose screen: a modal bottom sheet holding the top navigation menu, a
 * scaffold with a bottom bar and body, and catch-up, detail and download overlays, each driven by
 * a Pair state whose first value is visibility and whose second is the payload. Navigation maps
 * each route to a small content wrapper. Each wrapper installs a back handler, draws a Show*Screen
 * function and, for main tabs, updates the selected tab, analytics and the highlighted bottom
 * item. Each Show*Screen picks between real content, a progress spinner and a no-connection view
 * from the view model's network and authentication state, and can compose itself again through
 * checkRetryCompose when the user taps retry. Connectivity reaches the UI through a LiveData
 * observer that drives the no-internet banner, and authenticate publishes a logged-in event once a
 * background device authentication succeeds.
 */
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
import androidx.compose.runtime.DisposableEffect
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
import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavType
import au.com.velriria.app.newui.home.DownloadSeriesScreen
import au.com.velriria.app.newui.home.MyStuffScreen
import au.com.velriria.app.newui.home.ShowStructureTypeGridScreen
import au.com.velriria.library.app.task.analytics.generateMainPageSelectedEvent
import coil.annotation.ExperimentalCoilApi
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import kotlinx.coroutines.InternalCoroutinesApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import au.com.velriria.app.newui.home.DetailScreen
import au.com.velriria.app.newui.popup.CheckShowingPopup
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.fragment.control.ControlHomeFragment
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.EmptyStateView
import au.com.velriria.app.newui.home.ShowProgress
import au.com.velriria.app.newui.home.createCustomAppBar
import au.com.velriria.app.newui.home.viewmodel.STBConnectionStatus
import au.com.velriria.app.service.AuthenticateDeviceInterface
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import kotlin.concurrent.thread
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import au.com.velriria.app.newui.home.HomeScreen
import au.com.velriria.app.newui.home.NoConnectionView
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.Pair
import androidx.compose.material.ModalBottomSheetState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import kotlinx.coroutines.CoroutineScope
import au.com.velriria.app.activity.search.PopularSearchFragment
import au.com.velriria.app.fetchepg.TVGuideParentFragment
import androidx.navigation.NavBackStackEntry
import au.com.velriria.app.newui.home.TopNavScreen
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import android.annotation.SuppressLint
import au.com.velriria.app.newui.home.GridPageScreen

// Main screen: scaffold with bottom navigation, the top navigation bottom sheet and the
// catch-up, detail and download overlays.

@OptIn(
    ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class, ExperimentalFoundationApi::class,
    ExperimentalAnimationApi::class, InternalCoroutinesApi::class, ExperimentalCoilApi::class,
    ExperimentalComposeUiApi::class
)
/**
 * Creates every piece of UI state that the overlays, the bottom sheet and the bottom bar share,
 * and passes it down as MutableState objects, so child composables can both read and write the
 * same values.
 */
@Composable
fun MainScreen(
    viewModel: MainActivityViewModel,
    navController: NavHostController,
    fragmentManager: FragmentManager
) {
    // This one ScaffoldState is used both by the Scaffold below and by the connection-restored
    // snackbar logic, so a snackbar shown or dismissed there acts on this scaffold's host.
    val scaffoldState = rememberScaffoldState()
    // The sheet starts hidden, so the top navigation menu appears only when something shows it.
    // With skipHalfExpanded set, the sheet moves straight between hidden and fully expanded.
    val bottomSheetScaffoldState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // rememberSaveable keeps the bottom bar's visibility across configuration changes. It starts
    // visible.
    val showBottomBarState: MutableState<Boolean> =
        rememberSaveable { mutableStateOf(true) }
    // first drives the AnimatedVisibility of the download panel further down. second describes
    // which popup to show, and starts as a default DownloadOverlayPopupType.
    val showDownLoadOverlayState =
        remember { mutableStateOf<Pair<Boolean, DownloadOverlayPopupType>>(Pair(false, DownloadOverlayPopupType())) }
    // The placeholder CatchupData gives CatchupScreen a non-null payload before any caller has set
    // real data.
    val showCatchupOverlayState =
        remember { mutableStateOf<Pair<Boolean, CatchupData>>(Pair(false, CatchupData("", "", ArrayList()))) }
    // The placeholder DetailData is replaced when a caller sets the pair. While first is false the
    // detail overlay is not composed.
    val showDetailOverlayState =
        remember { mutableStateOf<Pair<Boolean, DetailData>>(Pair(false, DetailData(""))) }

    // Set to the inverse of the observed connectivity value in the observer below. The full-screen
    // no-connection views also set it back to false.
    val showNoInternetBanner = remember { mutableStateOf(false) }
    // Both flows are remembered for the lifetime of MainScreen and handed to
    // handleNetworkRestored. The second one is also collected inside the sheet content to decide
    // whether the restored snackbar runs.
    var networkConnectionRestored = remember { MutableStateFlow(true) }
    var shownConnectionRestoredBar = remember { MutableStateFlow(false) }

    // The highlight index is collected as Compose state, so the bottom bar recomposes when a
    // content wrapper resets it. The index follows the order of the items list built further down.
    var selectedBottomItemIndex = viewModel.highLightIndex.collectAsState()

    // Keying DisposableEffect on the lifecycle owner registers one observer per owner. When the
    // owner changes or MainScreen leaves composition, onDispose removes that observer before any
    // new one is added.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // A false value turns the banner on and a true value turns it off. The same value is
        // forwarded to handleNetworkRestored along with both restore flows.
        val observer = Observer<Boolean> {
            showNoInternetBanner.value = !it
            // The launch runs in the composition's coroutine scope, so the work is cancelled if
            // MainScreen leaves composition.
            coroutineScope.launch {
                handleNetworkRestored(networkConnectionRestored, it, shownConnectionRestoredBar, context, viewModel)
            }
        }
        // Because LiveData is observed with a lifecycle owner, changes are delivered only while
        // that owner is at least started, and the observer is also detached when the owner is
        // destroyed.
        viewModel.networkConnectState.observe(lifecycleOwner, observer)
        onDispose { viewModel.networkConnectState.removeObserver(observer) }
    }

    // The sheet is drawn over the scaffold. A transparent scrim leaves the content behind it
    // undimmed, and the sheet background is the primary colour at 90% opacity.
    ModalBottomSheetLayout(
        modifier = Modifier.wrapContentWidth(),
        sheetState = bottomSheetScaffoldState,
        sheetContent = {
            Box(
                modifier = Modifier.defaultMinSize(minHeight = 1.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // If the navigation items are null, the sheet holds only the empty 1dp box and no
                // menu is composed.
                viewModel.navigation.items?.let {
                    // The sheet gets the view model's selectedTopNavMenu, which ShowTopNavScreen
                    // writes, so the menu marks the page that is open. hide() is a suspend call on
                    // the sheet state, which is why onDestroyMe launches it in the coroutine
                    // scope.
                    TopNavMenuOverlay(
                        items = it,
                        selectedTopNavMenu = viewModel.selectedTopNavMenu,
                        onNavigateHome = HomeNavigationAction(navController, coroutineScope, bottomSheetScaffoldState),
                        onNavigateToTopNavScreen = TopNavigationAction(navController, coroutineScope, bottomSheetScaffoldState),
                        onDestroyMe = {
                            coroutineScope.launch { bottomSheetScaffoldState.hide() }
                        }

                    )
                }
            }
        },
        sheetBackgroundColor = colorResource(R.color.primary).copy(alpha = 0.9f),
        scrimColor = Color.Transparent
    ) {

        // Collecting the flow as state makes this branch recompose whenever handleNetworkRestored
        // or the snackbar helper changes the flag.
        val shownConnectionRestoredBarState = shownConnectionRestoredBar.collectAsState()
        // LaunchedEffect(Unit) runs once each time this branch enters composition. A flag sequence
        // of true, then false, then true runs the snackbar helper twice, and staying true runs it
        // only once.
        if (shownConnectionRestoredBarState.value) {
            LaunchedEffect(Unit) {
                showConnectionRestoredSnackbar(scaffoldState, context, shownConnectionRestoredBar)
            }
        } else {
            // When the flag is false, any snackbar still on screen is dismissed. This is done
            // during composition each time the branch runs.
            scaffoldState.snackbarHostState.currentSnackbarData?.dismiss()
        }

        // The order of this list defines the bottom bar indexes: Home is 0, MyStuff 1, TvGuide 2,
        // Search 3 and Remote 4. The content wrappers look up these same indexes with indexOf to
        // reset the highlight, so reordering the list moves both the bar and the highlight
        // together.
        val items = listOf(
            NavigationItem.Home,
            NavigationItem.MyStuff,
            NavigationItem.TvGuide,
            NavigationItem.Search,
            NavigationItem.Remote
        )

        // MainScreenBody returns a function of the scaffold's padding, and that function is called
        // at once with the padding the Scaffold provides.
        Scaffold(
            scaffoldState = scaffoldState,
            bottomBar = {
                MainScreenBottomBar(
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
            content = { padding ->
                MainScreenBody(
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
                )(padding)
            }
        )
    }

    // The catch-up overlay slides in from 50 pixels below its final position and slides out by the
    // same amount. It is shown only while the first value of its pair is true.
    AnimatedVisibility(
        visible = showCatchupOverlayState.value.first,
        enter = slideInVertically(
            initialOffsetY = { 50 }),
        exit = slideOutVertically(
            targetOffsetY = { 50 })
    ) {


        // The call runs with false every time the overlay's content composes.
        updateRefreshingState(false)

        // Each callback is remembered with its state object as the key. The lambda instance then
        // stays the same across recompositions as long as the same MutableState is used.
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
                    // Only the visibility flag is cleared. The catch-up data is kept, so the exit
                    // animation still renders the same content as it slides out.
                    showCatchupOverlayState.value = Pair(false, showCatchupOverlayState.value.second)
                }
            }
        )
    }
    // The detail overlay can be opened from inside the catch-up screen through the callback passed
    // to it above, because both read and write the same showDetailOverlayState.
    CheckShowingDetailScreen(navController, showNoInternetBanner, showDetailOverlayState)
    // Popups driven by the view model's shared fragment launch state are composed here, after the
    // detail overlay.
    CheckShowingOtherView(viewModel, scaffoldState, showNoInternetBanner)

    // The download panel slides by 200 pixels, and only while the first value of its pair is true.
    AnimatedVisibility(
        visible = showDownLoadOverlayState.value.first,
        enter = slideInVertically(
            initialOffsetY = { 200 }),
        exit = slideOutVertically(
            targetOffsetY = { 200 })
    ) {

        // The panel receives the mutable state itself rather than a callback, so it can change
        // both the visibility flag and the popup type.
        DownloadBottomPanel(
            showDownLoadOverlayState = showDownLoadOverlayState
        )
    }

}

// This part of the main screen file holds three composables: the detail overlay
// check, the other-view check with its popup, and the bottom navigation bar.

@Composable
fun CheckShowingDetailScreen(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // Offsets equal to the full height make the detail overlay enter from just below the bottom
    // edge and leave the same way.
    AnimatedVisibility(
        showDetailOverlayState.value.first,
        enter = slideInVertically(initialOffsetY = { fullHeight -> fullHeight }),
        exit = slideOutVertically(targetOffsetY = { fullHeight -> fullHeight })
    ) {
        // The dismiss lambda is remembered against the state object, so DetailScreen gets the same
        // instance on each recomposition while the state stays the same.
        DetailScreen(
            showNoInternetBanner,
            showDetailOverlayState.value.second,
            navController,
            remember(showDetailOverlayState) {
                {
                    // Hides the overlay while keeping the last shown detail data
                    showDetailOverlayState.value = showDetailOverlayState.value.copy(first = false)
                }
            }
        )
    }
}

/**
 * Fills the screen inside the navigation bar insets and shows a popup chosen from the view model's
 * shared fragment launch state and its shared state parameter.
 */
@Composable
fun CheckShowingOtherView(
    viewModel: MainActivityViewModel, scaffoldState: ScaffoldState,
    showNoInternetBanner: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Both values are read from the view model on each composition and passed to the popup
        // check.
        CheckShowingPopup(
            viewModel.getSharedFragmentLaunchState(),
            viewModel.getSharedStateParameter()
        )
    }
}


/**
 * The selected item comes from the highlight index state, not from the current route. A tab is
 * highlighted only after its content wrapper resets the index.
 */
@Composable
fun BottomNavigationBar(
    navItems: List<NavigationItem>,
    navController: NavController,
    showNoInternetBanner: MutableState<Boolean>,
    currentSelectedItemIndex: State<Int>,
    viewModel: MainActivityViewModel
) {
    // Starts at the Home route and is overwritten with the tapped item's route on every click.
    val restoredNavItemRoute = remember { mutableStateOf(NavigationItem.Home.route) }

    BottomNavigation(
        modifier = Modifier.navigationBarsPadding(),
        backgroundColor = colorResource(id = R.color.primary),
        contentColor = Color.White
    ) {
        // An item is selected when its position in navItems equals the collected index. For
        // example, an index of 2 highlights TvGuide when the list is in MainScreen's order.
        navItems.forEachIndexed { index, item ->
            BottomNavigationItem(
                selected = currentSelectedItemIndex.value == index,
                onClick = {
                    restoredNavItemRoute.value = item.route
                    navController.navigate(item.route) {
                        // With launchSingleTop, tapping the tab that is already on top of the
                        // stack does not push a second copy of that destination.
                        launchSingleTop = true
                    }
                },
                icon = {
                    Icon(painterResource(id = item.icon), contentDescription = item.title)
                },
                label = {
                    Text(text = item.title)
                },
                alwaysShowLabel = true,
                selectedContentColor = Color.White,
                unselectedContentColor = colorResource(id = R.color.tv_grey_5)
            )
        }
    }
}

/**
 * Shows the remote control, a progress indicator or an empty state depending on
 * the connection status of the target set-top box.
 */
@Composable
private fun ShowUIBasedOnSTBStatus(
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager
) {
    // Any status other than the three handled here draws nothing.
    when (viewModel.targetStbConnectionStatus()) {
        STBConnectionStatus.Connecting -> {
            // While connecting, a spinner is shown together with the custom app bar, sized for
            // small devices when the boolean resource says so.
            ShowProgress()
            createCustomAppBar(
                booleanResource(R.bool.is_small_device),
                customAppBarState = viewModel
            )
        }

        // Once connected, the remote control fragment is hosted under the Remote route's tag. It
        // is passed false so that the container draws no custom app bar.
        STBConnectionStatus.Connected -> {
            val fragment = ControlHomeFragment.newInstance()
            setUpFragmentContainer(
                fragmentManager,
                viewModel,
                getCommitFunction(fragment, NavigationItem.Remote.route),
                showNoInternetBanner,
                NavigationItem.Remote.route,
                false
            )
        }

        // On timeout, the empty state names the target box in both its title and its message.
        STBConnectionStatus.Timeout -> {
            EmptyStateView(
                stringResource(R.string.label_no_connection_to, viewModel.targetBoxName),
                stringResource(R.string.label_no_connection_to_box_msg, viewModel.targetBoxName),
                R.drawable.not_connected_box,
                viewModel
            )
        }

        else -> {}
    }
}

/**
 * Hosts a fragment in a full-size container and marks [tabName] as the selected tab.
 */
@Composable
private fun setUpFragmentContainer(
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel,
    function: FragmentTransaction.(Int) -> Unit,
    showNoInternetBanner: MutableState<Boolean>,
    tabName: String,
    showCustomAppBar: Boolean = true
) {
    // The transaction function chosen by the caller decides which fragment goes into the
    // container. The banner state and the app bar flag are forwarded unchanged.
    FragmentContainer(
        Modifier.fillMaxSize(),
        fragmentManager,
        viewModel,
        showNoInternetBanner,
        function,
        showCustomAppBar
    )
    // Marks the tab as selected on every composition of this function. Tabs whose fragment
    // container is not composed, such as while a spinner shows, are not marked from here.
    viewModel.updateSelectedTab(tabName)
}

/**
 * Builds the transaction action that replaces the container's content with [fragment].
 */
private fun getCommitFunction(fragment: Fragment, tag: String): FragmentTransaction.(Int) -> Unit = {
    replace(it, fragment, tag)
}

/**
 * Holds the LiveData from the most recent authenticate call. It is written from the background
 * thread that authenticate starts.
 */
var authResponseLiveData: LiveData<AuthResponse>? = null

/**
 * Authenticates the device on a background thread and observes the response on the UI thread.
 */
fun authenticate(
    activity: MainActivity,
    authenticateInterface: AuthenticateDeviceInterface,
    authenticateDevice: AuthenticateDevice,
    onRetry: () -> Unit
) {
    // The request runs on a newly started thread. Observing LiveData must happen on the main
    // thread, so observation is moved there with runOnUiThread.
    thread {
        val requestLiveData = authenticateInterface.authenticateDevice(authenticateDevice)
        // The LiveData is stored before observation starts, so other code can reach it even if the
        // UI thread has not run the observer yet.
        authResponseLiveData = requestLiveData
        activity.runOnUiThread {
            // If the request returns null, nothing is observed and onRetry is never called. The
            // observer is bound to the activity's lifecycle, and each delivered response is
            // post-processed before its callback is validated.
            requestLiveData?.observe(activity) { response ->
                validateCallback(authenticateInterface.authenticateDevicePostProcess(authenticateDevice, response).taskCallback, onRetry)
            }
        }
    }
}

/**
 * Publishes the logged-in event and retries when authentication succeeded outside
 * the activation and login screens.
 */
internal fun validateCallback(taskCallback: TaskCallback?, onRetry: () -> Unit) {
    // Three conditions must all hold. For example, a Successful callback while the shared launch
    // state is ShowActivationFragment or ShowDefaultLoginFragment does nothing, and any other
    // callback value does nothing either.
    if (taskCallback == TaskCallback.Successful &&
        SharedStateManager.getInstance().getSharedLaunchState() != ComposeFragmentLaunchState.ShowActivationFragment &&
        SharedStateManager.getInstance().getSharedLaunchState() != ComposeFragmentLaunchState.ShowDefaultLoginFragment
    ) {
        // The logged-in event is published before onRetry runs, so subscribers to the event
        // publisher see it before the retry work starts.
        RefreshState.instance.eventPublisher.onNext(Event.LOGGEDIN)
        onRetry()
    }
}

// Chooses between the no-connection view, the home screen with its navigation callbacks,
// and the loading progress.
@Composable
private fun ShowHomeScreen(
    model: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    controller: NavHostController,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // Saved across recreation. Retry sets it to true, and the no-connection, home and progress
    // branches reset it to false each time they are composed.
    var retryHomeScreen by rememberSaveable { mutableStateOf(false) }
    // The branch order matters. Offline with no carousel data shows the offline view. Any cached
    // carousel data shows the home screen even while offline. Empty data while authenticated or
    // authenticating triggers a load. Everything else falls through to the progress branch.
    if (!model.isNetworkAvailable() && model.homeData.carouselSection.isEmpty()) {
        // Offline with the detail overlay open draws nothing here, so the no-connection view does
        // not sit behind the detail page.
        if (!isDetailPageShowing(showDetailOverlayState)) {
            retryHomeScreen = false
            val activity = LocalContext.current as MainActivity
            NoConnectionView(
                title = stringResource(id = R.string.label_no_internet_connection),
                message = stringResource(id = R.string.label_no_connection_msg),
                onRetry = {
                    retryHomeScreen = true
                },
                secondButton = if (model.hasDownloadedItems()) stringResource(id = R.string.label_view_download) else null,
                onSecondButtonClick = {
                    controller.popBackStack()
                    controller.navigate(NavigationItem.MyStuff.route)
                }
            ) { }
            // The banner is cleared while the full-screen offline view is composed, so the two are
            // not shown together.
            showNoInternetBanner.value = false
        }
    } else if (model.homeData.carouselSection.isNotEmpty()) {
        retryHomeScreen = false
        // The home screen is skipped while a top navigation, grid or structure grid route is
        // current, or while a series or content detail fragment is the shared launch state.
        if (noChildFragmentOpened(controller)) {
            HomeScreen(
                controller,
                isSmallDevice,
                model,
                showNoInternetBanner,
                appBarHeight,
                {
                    // The selected top navigation index is placed in the path as an integer,
                    // matching the route's int argument.
                    controller.navigate("TopNavScreen/${it}")
                },
                {
                    controller.navigate("gridPageScreen/${it}")
                },
                {
                    // The target URL is form-encoded so that it fits in one path segment. For
                    // example, a/b?c=1 becomes a%2Fb%3Fc%3D1, and spaces become plus signs.
                    val encodedJson = URLEncoder.encode(it.carouselInfo.targetUrl, StandardCharsets.UTF_8.toString())
                    controller.navigate("structureTypeGridScreen/${encodedJson}")
                },
                onShowBottomSheet,
                onHideBottomSheet,
                onNavigateToDetailScreen
            )
        }
    } else if ((model.isAuthenticated() || model.isAuthenticating()) && model.homeData.carouselSection.isEmpty()) {
        // This branch is reached with empty carousel data while authenticated or authenticating.
        retryHomeScreen = false
        // loadData is called on every composition of this branch, until the carousel data becomes
        // non-empty and the branch above takes over.
        model.loadData()
        HomeScreen(
            controller,
            isSmallDevice,
            model,
            showNoInternetBanner,
            appBarHeight,
            {
                controller.navigate("TopNavScreen/${it}")
            },
            {
                controller.navigate("gridPageScreen/${it}")
            },
            {
                val encodedJson = URLEncoder.encode(it.carouselInfo.targetUrl, StandardCharsets.UTF_8.toString())
                controller.navigate("structureTypeGridScreen/${encodedJson}")
            },
            onShowBottomSheet,
            onHideBottomSheet,
            onNavigateToDetailScreen
        )
    } else {
        // Reached only online, with empty carousel data and neither authenticated nor
        // authenticating. The progress spinner then shows only when no child screen is open.
        if (!model.isAuthenticating()) {
            if (noChildFragmentOpened(controller)) {
                retryHomeScreen = false
                //Show Progress view
                ShowProgress()
            }
        }
    }

    // When the flag is true, a second ShowHomeScreen is composed inside this one. Remembered state
    // is keyed by its position in composition, so the nested copy has its own retry flag, which
    // starts false.
    checkRetryCompose(retryHomeScreen) {
        ShowHomeScreen(
            model,
            showNoInternetBanner,
            isSmallDevice,
            appBarHeight,
            controller,
            onShowBottomSheet,
            onHideBottomSheet,
            onNavigateToDetailScreen,
            showDetailOverlayState
        )
    }
}

@Composable
fun ShowRemoteScreen(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel
) {
    // Set when the user asks to retry from the no-connection view.
    val retryRemoteScreen = rememberSaveable { mutableStateOf(false) }
    // Online and authenticated or authenticating leads to the remote content. Online but not
    // authenticated shows a spinner. Offline shows the no-connection view.
    if (viewModel.isNetworkAvailable()) {
        retryRemoteScreen.value = false
        if (viewModel.isAuthenticated() || viewModel.isAuthenticating())
            RemoteScreenConnected(showNoInternetBanner, fragmentManager, viewModel)
        else {
            retryRemoteScreen.value = false
            ShowProgress()
        }
    } else {
        retryRemoteScreen.value = false
        val activity = LocalContext.current as MainActivity
        NoConnectionView(
            stringResource(R.string.label_no_internet_connection),
            stringResource(R.string.label_no_connection_msg),
            { retryRemoteScreen.value = true },
            if (viewModel.hasDownloadedItems()) {
                stringResource(R.string.label_view_download)
            } else {
                null
            },
            {
                navController.popBackStack()
                navController.navigate(NavigationItem.MyStuff.route)
            }) {}
        // Clears the banner while the full-screen offline view is composed.
        showNoInternetBanner.value = false
    }
    // A retry composes the remote content directly, without checking the network again.
    checkRetryCompose(retryRemoteScreen.value) {
        RemoteScreenConnected(showNoInternetBanner, fragmentManager, viewModel)
    }
}

/**
 * True while the first value of the detail overlay pair is set.
 */
private fun isDetailPageShowing(showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>): Boolean {
    return showDetailOverlayState.value.first
}

// Closes an open popup first; otherwise leaves the app from a main tab or goes back one screen.
internal fun onBackPressedImpl(
    isMainTab: Boolean,
    context: MainActivity,
    viewModel: MainActivityViewModel,
    navController: NavHostController
) {
    // The checks run in order and only the first match acts. For example, on a main tab with a
    // popup open, back only clears the tab's shared popup state and the activity stays open.
    when {
        viewModel.hasPopupFragment() -> {
            viewModel.clearCurrentTabSharedState()
        }

        isMainTab -> {
            context.finish()
        }

        else -> {
            // The refreshing state is reset before leaving a non-main screen.
            updateRefreshingState(false)
            navController.popBackStack()
        }
    }
}

@Composable
fun Navigation(
    navItems: List<NavigationItem>,
    viewModel: MainActivityViewModel,
    navController: NavHostController,
    fragmentManager: FragmentManager,
    showNoInternetBanner: MutableState<Boolean>,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // The boolean resource is read for the current configuration, so the value can change when the
    // configuration changes.
    val isSmallDevice = booleanResource(id = R.bool.is_small_device)
    // The home app bar is 130dp on small devices and 80dp otherwise.
    val appBarHeight = (if (isSmallDevice) 130 else 80).dp
    // Top navigation and My Stuff use this fixed 150dp height instead.
    val appBarHeightInternal = 150.dp

    // Reading the back stack as state recomposes the graph on every navigation. route here is the
    // destination's route pattern, such as TopNavScreen/{selected}, not the filled-in path.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // The host context must be MainActivity; the cast throws for any other context.
    val context = LocalContext.current as MainActivity
    // The graph starts on Home, so that is the bottom of the back stack that popBackStack calls
    // return to.
    NavHost(
        navController = navController,
        startDestination = NavigationItem.Home.route,
    ) {

        // Each destination delegates to a content wrapper, which owns the back handling and the
        // tab bookkeeping for that route.
        composable(NavigationItem.Home.route) {
            homeContent(
                viewModel = viewModel,
                showNoInternetBanner = showNoInternetBanner,
                isSmallDevice = isSmallDevice,
                appBarHeight = appBarHeight,
                navController = navController,
                onShowBottomSheet = onShowBottomSheet,
                onHideBottomSheet = onHideBottomSheet,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                showDetailOverlayState = showDetailOverlayState,
                navItems = navItems,
                context = context
            )
        }

        // The selected segment is parsed as an int, so a path of TopNavScreen/3 gives the argument
        // 3.
        composable(
            "TopNavScreen/{selected}", arguments = listOf(
                navArgument(
                    "selected"
                ) { type = selectedArgument }
            )
        ) {
            topNavContent(
                appBarHeightInternal = appBarHeightInternal,
                viewModel = viewModel,
                showNoInternetBanner = showNoInternetBanner,
                isSmallDevice = isSmallDevice,
                appBarHeight = appBarHeight,
                navController = navController,
                state = state,
                scope = scope,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                showDetailOverlayState = showDetailOverlayState,
                context = context
            )
        }


        // The grid destination reads its url argument as a string, through currentEntryArgument
        // inside gridPageContent.
        composable(
            "gridPageScreen/{url}",
            arguments = listOf(navArgument("url") { type = gridPageUrlArgument })
        ) {
            gridPageContent(
                viewModel = viewModel,
                context = context,
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                showDetailOverlayState = showDetailOverlayState,
            )
        }

        // Callers form-encode the target URL before navigating here, so a URL containing slashes
        // still matches this single-segment route.
        composable(
            route = "structureTypeGridScreen/{url}",
            arguments = listOf(navArgument("url") { type = structureTypeUrlArgument })
        ) {
            structureTypeGridContent(
                viewModel = viewModel,
                showNoInternetBanner = showNoInternetBanner,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                context = context,
                navController = navController
            )
        }

        // The current route pattern is passed in so the My Stuff back handler can tell whether My
        // Stuff itself is on top.
        composable(NavigationItem.MyStuff.route) {
            myStuffContent(
                isSmallDevice = isSmallDevice,
                appBarHeightInternal = appBarHeightInternal,
                showNoInternetBanner = showNoInternetBanner,
                showDownLoadOverlayState = showDownLoadOverlayState,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                viewModel = viewModel,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context,
                navController = navController
            )
        }

        // The root parent id is taken from the path as a string and read back in
        // downloadSeriesContent.
        composable(
            "downloadSeriesScreen/{rootParentId}",
            arguments = listOf(navArgument("rootParentId") { type = rootParentIdArgument })
        ) {
            downloadSeriesContent(
                showNoInternetBanner = showNoInternetBanner,
                showDownLoadOverlayState = showDownLoadOverlayState,
                context = context,
                viewModel = viewModel,
                navController = navController
            )
        }


        // The TV guide, search and remote tabs host fragments, so they also receive the fragment
        // manager.
        composable(NavigationItem.TvGuide.route) {
            tvGuideContent(
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                fragmentManager = fragmentManager,
                viewModel = viewModel,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context
            )
        }

        // Search also gets the detail overlay state, so its offline view can stay hidden while a
        // detail page is open.
        composable(NavigationItem.Search.route) {
            searchContent(
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                fragmentManager = fragmentManager,
                viewModel = viewModel,
                showDetailOverlayState = showDetailOverlayState,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context
            )
        }

        // Remote receives the current route for its back handler, like the TV guide and search
        // tabs.
        composable(NavigationItem.Remote.route) {
            remoteContent(
                navController = navController,
                showNoInternetBanner = showNoInternetBanner,
                fragmentManager = fragmentManager,
                viewModel = viewModel,
                navItems = navItems,
                currentRoute = currentRoute,
                context = context
            )
        }
    }
}

@Composable
fun ShowTvGuideScreen(
    navController: NavHostController,
    isNavigationHidden: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    mViewModel: MainActivityViewModel
) {
    // rememberSaveable keeps the retry flag across configuration changes.
    val retryTvGuideScreen = rememberSaveable {
        mutableStateOf(false)
    }

    // Offline takes priority here: whatever the authentication state, the no-connection view is
    // shown when the network is unavailable.
    if (mViewModel.isNetworkAvailable()) {
        if (mViewModel.isAuthenticated() || mViewModel.isAuthenticating()) {
            retryTvGuideScreen.value = false
            // This check uses only the shared launch state, not the route. The guide is not hosted
            // while a series or content detail fragment is open.
            if (noChildFragmentOpened()) {
                TVGuideParentFragment.newInstance().let {
                    setUpFragmentContainer(
                        fragmentManager,
                        mViewModel,
                        function = getCommitFunction(
                            fragment = it, tag = NavigationItem.TvGuide.route
                        ),
                        isNavigationHidden,
                        tabName = NavigationItem.TvGuide.route
                    )
                }
            }
        } else {
            // The spinner is shown only when no detail fragment is open. Otherwise this branch
            // draws nothing.
            if (noChildFragmentOpened()) {
                retryTvGuideScreen.value = false
                ShowProgress()
            }
        }
    } else {
        retryTvGuideScreen.value = false
        val mainActivity = LocalContext.current as MainActivity
        NoConnectionView(
            title = stringResource(id = R.string.label_no_internet_connection),
            message = stringResource(id = R.string.label_no_connection_msg),
            onRetry = {
                retryTvGuideScreen.value = true
            },
            secondButton = if (mViewModel.hasDownloadedItems()) {
                stringResource(id = R.string.label_view_download)
            } else null,
            onSecondButtonClick = {
                /**
                 * Pop back stack and navigate to My Stuff
                 * */
                navController.popBackStack()
                navController.navigate(NavigationItem.MyStuff.route)
            },
            reDoAuthentication = {}
        )
        // tvGuideContent passes the banner state into this parameter, so this line clears the
        // no-internet banner while the offline view shows.
        isNavigationHidden.value = false

    }
    // Runs after every branch. The flag is set only by the retry button and cleared whenever the
    // offline, progress or connected branch renders, so a retry can't outlive the state that caused it.
    checkRetryCompose(retryTvGuideScreen.value) {
        TVGuideParentFragment.newInstance().let {
            setUpFragmentContainer(
                fragmentManager,
                mViewModel,
                function = getCommitFunction(
                    it,
                    tag = NavigationItem.TvGuide.route
                ),
                isNavigationHidden,
                NavigationItem.TvGuide.route
            )
        }
    }
    // Runs on every composition, whichever branch was taken above.
    checkViewDownloads(mViewModel, navController)
}

/**
 * Reads and writes the view model's flag during composition. It acts at most once per request
 * because the flag is cleared straight after navigating.
 */
private fun checkViewDownloads(
    viewModel: MainActivityViewModel,
    navController: NavController
) {
    // Navigates to My Stuff once when downloads were requested, then clears the request
    if (viewModel.viewDownloads.value) {
        // Popping before navigating replaces the current screen with My Stuff instead of stacking
        // My Stuff on top of it.
        navController.popBackStack()
        navController.navigate(NavigationItem.MyStuff.route)
        // Without this reset, the next recomposition would navigate to My Stuff again.
        viewModel.viewDownloads.value = false
    }

}

@Composable
fun ShowSearchScreen(
    navController: NavHostController,
    isNavigationHidden: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    mViewModel: MainActivityViewModel,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // The retry flag survives configuration changes.
    val retrySearchScreen = rememberSaveable {
        mutableStateOf(false)
    }

    // The branches mirror the TV guide screen. The difference is that the offline view is
    // suppressed while the detail overlay shows.
    if (mViewModel.isNetworkAvailable()) {
        if (mViewModel.isAuthenticated() || mViewModel.isAuthenticating()) {
            retrySearchScreen.value = false
            if (noChildFragmentOpened()) {
                // A fresh PopularSearchFragment is built for the transaction each time this branch
                // composes, and it is tagged with the Search route.
                setUpFragmentContainer(
                    fragmentManager,
                    mViewModel,
                    function = getCommitFunction(
                        fragment = PopularSearchFragment.newInstance(),
                        tag = NavigationItem.Search.route
                    ),
                    isNavigationHidden,
                    tabName = NavigationItem.Search.route
                )
            }
        } else {
            if (noChildFragmentOpened()) {
                retrySearchScreen.value = false
                ShowProgress()
            }
        }
    } else {
        // Skip the no connection view while the detail page is showing, so it doesn't render behind it
        if (!isDetailPageShowing(showDetailOverlayState)) {
            retrySearchScreen.value = false
            val mainActivity = LocalContext.current as MainActivity
            NoConnectionView(
                title = stringResource(id = R.string.label_no_internet_connection),
                message = stringResource(id = R.string.label_no_connection_msg),
                onRetry = {
                    retrySearchScreen.value = true
                },
                secondButton = if (mViewModel.hasDownloadedItems()) {
                    stringResource(id = R.string.label_view_download)
                } else null,
                onSecondButtonClick = {
                    /**
                     * Pop back stack and navigate to My Stuff
                     * */
                    navController.popBackStack()
                    navController.navigate(NavigationItem.MyStuff.route)
                },
                reDoAuthentication = {}
            )
            // Here isNavigationHidden is the banner state passed by searchContent. Clearing it
            // hides the banner behind the full-screen offline view.
            isNavigationHidden.value = false
        }

    }
    // A retry hosts the search fragment directly, without checking the network again.
    checkRetryCompose(retrySearchScreen.value) {
        setUpFragmentContainer(
            fragmentManager,
            mViewModel,
            function = getCommitFunction(
                PopularSearchFragment.newInstance(),
                tag = NavigationItem.Search.route
            ),
            isNavigationHidden,
            tabName = NavigationItem.Search.route
        )
    }
}
/**
 * Returns false only when the shared launch state is ShowSeriesDetailFragment or
 * ShowContentDetailFragment. Every other state returns true.
 */
fun noChildFragmentOpened(): Boolean {
    return SharedStateManager.getInstance().getSharedLaunchState() !=
            ComposeFragmentLaunchState.ShowSeriesDetailFragment
            && SharedStateManager.getInstance().getSharedLaunchState() !=
            ComposeFragmentLaunchState.ShowContentDetailFragment
}
/**
 * Adds route checks to the shared-state checks. For example, with gridPageScreen/{url} on top it
 * returns false, so ShowHomeScreen does not draw the home screen. The route patterns must match
 * the strings registered in Navigation exactly.
 */
fun noChildFragmentOpened(navController: NavHostController): Boolean {
    // A null current entry gives a null route, which matches none of the patterns and so passes
    // the route checks.
    val currentRoute = navController.currentBackStackEntry?.destination?.route
    return currentRoute != "TopNavScreen/{selected}"
            && currentRoute != "gridPageScreen/{url}"
            && currentRoute != "structureTypeGridScreen/{url}"
            && SharedStateManager.getInstance().getSharedLaunchState() !=
            ComposeFragmentLaunchState.ShowSeriesDetailFragment
            && SharedStateManager.getInstance().getSharedLaunchState() !=
            ComposeFragmentLaunchState.ShowContentDetailFragment
}

@Suppress(
    "LongMethod",
    "LongParameterList",
    "CyclomaticComplexMethod"
)
/**
 * Draws the top navigation page for the index in the back stack entry, with the same online,
 * spinner and offline branches as the tab screens, plus a self-retry.
 */
@Composable
private fun ShowTopNavScreen(
    backStackEntry: NavBackStackEntry,
    appBarHeightInternal: Dp,
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    navController: NavHostController,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    onNavigateToCatchUpScreen: (show: Boolean, catchupData: CatchupData) -> Unit,
    onNavigateToDetailScreen: (show: Boolean, detailData: DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // When set, the screen is composed again to retry loading it
    val retryTopNavScreen = rememberSaveable { mutableStateOf(false) }

    // Offline with the detail overlay open matches neither branch and draws nothing.
    if (viewModel.isNetworkAvailable()) {
        if (viewModel.isAuthenticated() || viewModel.isAuthenticating()) {
            retryTopNavScreen.value = false
            // If the navigation items are null, nothing is drawn, even while authenticated.
            viewModel.navigation.items?.let { items ->
                val selected = backStackEntry.arguments?.getInt("selected") ?: 0
                // Writing the index back to the view model lets the top navigation menu in the
                // bottom sheet mark the page that is open. A missing arguments bundle gives 0, so
                // the first item is used.
                viewModel.selectedTopNavMenu = selected
                TopNavScreen(
                    itemList = items,
                    selectedMenu = selected,
                    isSmallDevice = isSmallDevice,
                    appBarHeight = appBarHeightInternal,
                    showNoInternetBanner = showNoInternetBanner,
                    onNavigateHome = {
                        navController.navigate(NavigationItem.Home.route)
                        viewModel.setScreenName(NavigationItem.Home.route)
                    },
                    onNavigateToGridPage = { targetUrl ->
                        navController.navigate("gridPageScreen/$targetUrl")
                    },
                    onNavigateToStructureTypeGridPage = { carousel: HomeCarouselItem ->
                        val encodedUrl =
                            URLEncoder.encode(
                                carousel.carouselInfo.targetUrl,
                                StandardCharsets.UTF_8.toString()
                            )
                        navController.navigate("structureTypeGridScreen/$encodedUrl")
                    },
                    state = sheetState,
                    scope = scope,
                    onNavigateToDetailScreen = onNavigateToDetailScreen,
                    onNavigateToCatchUpScreen = onNavigateToCatchUpScreen
                )
            }
        } else {
            // While not yet authenticated, the spinner shows only when no detail fragment is open.
            if (noChildFragmentOpened()) {
                retryTopNavScreen.value = false
                // Show a spinner while authentication is pending
                ShowProgress()
            }
        }
    } else if (!isDetailPageShowing(showDetailOverlayState)) {
        retryTopNavScreen.value = false
        // Unlike the tab screens, this offline view always offers a dismiss button, which pops
        // this page off the back stack.
        NoConnectionView(
            title =
            stringResource(
                R.string.label_no_internet_connection
            ),
            message = stringResource(R.string.label_no_connection_msg),
            onRetry = { retryTopNavScreen.value = true },
            secondButton = stringResource(R.string.label_dismiss),
            onSecondButtonClick = {
                navController.popBackStack()
            }
        )
    }

    // A retry composes a nested copy with the same arguments. Remembered state is positional, so
    // that copy keeps its own retry flag.
    checkRetryCompose(retryTopNavScreen.value) {
        ShowTopNavScreen(
            backStackEntry,
            appBarHeightInternal,
            viewModel,
            showNoInternetBanner,
            isSmallDevice,
            appBarHeight,
            navController,
            sheetState,
            scope,
            onNavigateToCatchUpScreen,
            onNavigateToDetailScreen,
            showDetailOverlayState
        )
    }
}

/**
 * Draws a grid page for the URL passed in, with the same online, spinner and offline branches and
 * self-retry as the top navigation page.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun ShowGridPageScreen(
    url: String,
    viewModel: MainActivityViewModel,
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    onNavigateBack: () -> Unit,
    onNavigateToCatchUpScreen: (show: Boolean, catchupData: CatchupData) -> Unit = { show, catchupData -> Unit },
    onNavigateToDetailScreen: (show: Boolean, detailData: DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // The flag survives configuration changes. The retry button sets it, and the connected,
    // spinner and offline branches clear it when they compose.
    var retryGridPageScreen = rememberSaveable { mutableStateOf(false) }
    if (viewModel.isNetworkAvailable()) {
        if (viewModel.isAuthenticated() || viewModel.isAuthenticating()) {
            retryGridPageScreen.value = false
            // Grid pages use a fixed 60dp app bar height rather than the heights Navigation
            // computes.
            val topBarVisible = 60.dp
            GridPageScreen(
                url,
                appBarHeight = topBarVisible,
                showNoInternetBanner = showNoInternetBanner,
                onNavigateToStructureTypeGridPage = { carouselItem ->
                    val encodedUrl = URLEncoder.encode(
                        carouselItem.carouselInfo.targetUrl,
                        java.nio.charset.StandardCharsets.UTF_8.toString()
                    )
                    navController.navigate("structureTypeGridScreen/" + encodedUrl)
                },
                onNavigateBack = {
                    onNavigateBack()
                },
                onNavigateToDetailScreen = onNavigateToDetailScreen,
                onNavigateToCatchUpScreen = onNavigateToCatchUpScreen
            )
        } else {
            if (noChildFragmentOpened()) {
                retryGridPageScreen.value = false
                ShowProgress()
            }
        }

    } else if (!isDetailPageShowing(showDetailOverlayState)) {
        retryGridPageScreen.value = false
        // The dismiss button runs the same back action the caller passed in, so it behaves like
        // pressing back on this page.
        NoConnectionView(
            stringResource(id = R.string.label_no_internet_connection),
            stringResource(id = R.string.label_no_connection_msg),
            {
                retryGridPageScreen.value = true
            },
            stringResource(id = R.string.label_dismiss),
            {
                onNavigateBack()
            }
        )
    }
    checkRetryCompose(retryGridPageScreen.value) {
        // A retry composes a nested grid page for the same URL, and that copy has its own
        // remembered retry flag.
        ShowGridPageScreen(
            url = url,
            viewModel = viewModel,
            navController = navController,
            showNoInternetBanner = showNoInternetBanner,
            onNavigateBack = onNavigateBack,
            onNavigateToDetailScreen = onNavigateToDetailScreen,
            showDetailOverlayState = showDetailOverlayState
        )
    }
}
/**
 * Composes the given content only while the flag is true. When the flag turns false, that content
 * leaves composition on the next recomposition.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun checkRetryCompose(retryTabScreen: Boolean, onRetryFunc: @Composable() (() -> Unit)) {
    if (retryTabScreen) {
        onRetryFunc()
    }
}
/**
 * A signed-out user gets the sign-in empty state. A restricted account gets an alert. Any other
 * logged-in user gets the set-top box flow.
 */
@Composable
private fun RemoteScreenConnected(
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel
) {
    // Logged-in status is checked before any set-top box work, so signed-out users never trigger a
    // ping.
    if (viewModel.isLoggedIn) {
        if (viewModel.isRestrictedAccount()) {
            EmptyStateView(
                title = stringResource(id = R.string.label_restricted_account),
                message = stringResource(id = R.string.label_restricted_account_msg),
                icon = R.drawable.icon_alert,
                viewModel = viewModel
            )
        } else {
            // The target box is pinged on every composition of this branch. The status read next
            // decides between the spinner, the remote control and the timeout view.
            viewModel.pingTargetSTB()
            ShowUIBasedOnSTBStatus(viewModel, showNoInternetBanner, fragmentManager)
        }
    } else {
        EmptyStateView(
            title = stringResource(id = R.string.label_remote),
            message = stringResource(id = R.string.label_sign_in_remote_control),
            icon = R.drawable.union,
            viewModel = viewModel
        )
    }
}

// The argument types of the navigation graph's routes: the top navigation index, and the grid,
// structure and download series ids, which come URL-encoded in one path segment.
private val selectedArgument = NavType.IntType
/**
 * Grid URLs, structure grid URLs and download series ids are all plain strings, read back through
 * currentEntryArgument.
 */
private val gridPageUrlArgument = NavType.StringType
private val structureTypeUrlArgument = NavType.StringType
private val rootParentIdArgument = NavType.StringType

// Inside a NavHost destination the view model store owner is that destination's back stack entry.
@Composable
private fun currentEntryArgument(name: String): String? =
    (LocalViewModelStoreOwner.current as? NavBackStackEntry)?.arguments?.getString(name)

/**
 * Passes true for isMainTab, so back on Home closes the activity unless a popup is open, in which
 * case it only clears the popup state.
 */
internal fun HomeBackPressHandler(
    context: MainActivity,
    viewModel: MainActivityViewModel,
    navController: NavHostController
): () -> Unit = { onBackPressedImpl(true, context, viewModel, navController) }

/**
 * Runs in order: registers back handling, draws the home screen, marks Home as the selected tab,
 * sends the page-selected analytics event, and resets the bottom bar highlight.
 */
@Composable
private fun homeContent(
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    navController: NavHostController,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>,
    navItems: List<NavigationItem>,
    context: MainActivity
) {
    // An always-enabled BackHandler in this destination takes back presses while it is the most
    // recently added enabled handler.
    BackHandler(true, HomeBackPressHandler(context, viewModel, navController))
    ShowHomeScreen(
        viewModel, showNoInternetBanner, isSmallDevice, appBarHeight, navController,
        onShowBottomSheet, onHideBottomSheet, onNavigateToDetailScreen, showDetailOverlayState
    )
    // The tab, the analytics event and the highlight are updated on every recomposition of this
    // destination, not only on first entry.
    viewModel.updateSelectedTab(NavigationItem.Home.route)
    generateMainPageSelectedEvent(NavigationItem.Home.title)
    // Home is at index 0 in the list MainScreen builds, so that item is highlighted.
    viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.Home))
}

/**
 * Wraps the top navigation page. Back here is never treated as a main tab.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun topNavContent(
    appBarHeightInternal: Dp,
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    isSmallDevice: Boolean,
    appBarHeight: Dp,
    navController: NavHostController,
    state: ModalBottomSheetState,
    scope: CoroutineScope,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>,
    context: MainActivity
) {
    // With isMainTab false, back clears an open popup or else pops this page.
    BackHandler(true) { onBackPressedImpl(false, context, viewModel, navController) }
    // This hard cast requires the composition to sit inside a NavHost destination. Anywhere else
    // it throws.
    ShowTopNavScreen(
        LocalViewModelStoreOwner.current as NavBackStackEntry, appBarHeightInternal, viewModel,
        showNoInternetBanner, isSmallDevice, appBarHeight, navController, state, scope,
        onNavigateToCatchUpScreen, onNavigateToDetailScreen, showDetailOverlayState
    )
}

/**
 * Wraps the grid page. Both the system back press and the page's own back action go through the
 * same non-main-tab logic.
 */
@Composable
private fun gridPageContent(
    viewModel: MainActivityViewModel,
    context: MainActivity,
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // Back clears an open popup first; otherwise it pops the grid page.
    BackHandler(true) { onBackPressedImpl(false, context, viewModel, navController) }
    // A missing url argument becomes an empty string rather than null.
    ShowGridPageScreen(
        currentEntryArgument("url") ?: "", viewModel, navController, showNoInternetBanner,
        { onBackPressedImpl(false, context, viewModel, navController) },
        onNavigateToCatchUpScreen, onNavigateToDetailScreen, showDetailOverlayState
    )
}

/**
 * Wraps the structure grid page, with back handled the same way as the grid page.
 */
@Composable
private fun structureTypeGridContent(
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    context: MainActivity,
    navController: NavHostController
) {
    BackHandler(true) { onBackPressedImpl(false, context, viewModel, navController) }
    // A missing url argument is passed on as an empty string.
    ShowStructureTypeGridScreen(
        currentEntryArgument("url") ?: "", viewModel, showNoInternetBanner,
        { onBackPressedImpl(false, context, viewModel, navController) }, onNavigateToDetailScreen
    )
}

/**
 * Wraps My Stuff and wires its grid, download series and structure grid navigation.
 */
@Composable
private fun myStuffContent(
    isSmallDevice: Boolean,
    appBarHeightInternal: Dp,
    showNoInternetBanner: MutableState<Boolean>,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    onNavigateToCatchUpScreen: (Boolean, CatchupData) -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    viewModel: MainActivityViewModel,
    navItems: List<NavigationItem>,
    currentRoute: String?,
    context: MainActivity,
    navController: NavHostController
) {
    // The handler is always enabled but acts only when My Stuff itself is the current route. Then
    // it behaves as a main tab: it clears a popup or closes the activity. On any other route it
    // consumes the back press and does nothing.
    BackHandler(true) {
        if (currentRoute == NavigationItem.MyStuff.route) onBackPressedImpl(true, context, viewModel, navController)
    }
    // My Stuff gets the shared 150dp internal app bar height and can open the download overlay
    // through its state.
    MyStuffScreen(
        isSmallDevice = isSmallDevice,
        appBarHeight = appBarHeightInternal,
        showNoInternetBanner = showNoInternetBanner,
        onNavigateToGridPage = {
            navController.navigate("gridPageScreen/" + URLEncoder.encode(it, StandardCharsets.UTF_8.toString()))
        },
        onNavigateToDownloadSeriesPage = { navController.navigate("downloadSeriesScreen/$it") },
        onNavigateToStructureTypeGridPage = {
            val encodedUrl = URLEncoder.encode(it.carouselInfo.targetUrl, StandardCharsets.UTF_8.toString())
            navController.navigate("structureTypeGridScreen/$encodedUrl")
        },
        showDownLoadOverlayState = showDownLoadOverlayState,
        onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
        onNavigateToDetailScreen = onNavigateToDetailScreen
    )
    // My Stuff marks itself as the selected tab here, because it hosts no fragment container that
    // would do so.
    viewModel.updateSelectedTab(NavigationItem.MyStuff.route)
    generateMainPageSelectedEvent(NavigationItem.MyStuff.title)
    // My Stuff is at index 1 in MainScreen's item list.
    viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.MyStuff))
}

/**
 * Wraps the download series page for the root parent id taken from the route.
 */
@Composable
private fun downloadSeriesContent(
    showNoInternetBanner: MutableState<Boolean>,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    context: MainActivity,
    viewModel: MainActivityViewModel,
    navController: NavHostController
) {
    // DownloadBackPressHandler builds the back action for this page from the activity, the view
    // model and the nav controller.
    BackHandler(true, DownloadBackPressHandler(context, viewModel, navController))
    // A missing rootParentId becomes an empty string, and the page uses a fixed 60dp app bar
    // height.
    DownloadSeriesScreen(
        rootParentId = currentEntryArgument("rootParentId") ?: "",
        showNoInternetBanner = showNoInternetBanner,
        appBarHeight = 60.dp,
        onNavigateBack = DownloadDismissAction(navController),
        showDownLoadOverlayState = showDownLoadOverlayState
    )
}

/**
 * Wraps the TV guide tab. The tab is not marked selected here; setUpFragmentContainer does that
 * when the guide fragment is hosted.
 */
@Composable
private fun tvGuideContent(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel,
    navItems: List<NavigationItem>,
    currentRoute: String?,
    context: MainActivity
) {
    // A null current route is passed to the back handler as an empty string.
    BackHandler(true, TvGuideBackPressHandler(currentRoute ?: "", context, viewModel, navController))
    ShowTvGuideScreen(navController, showNoInternetBanner, fragmentManager, viewModel)
    // Analytics and the highlight are updated on every composition, even while the spinner or
    // offline view shows.
    generateMainPageSelectedEvent(NavigationItem.TvGuide.title)
    // The TV guide is at index 2 in MainScreen's item list.
    viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.TvGuide))
}

/**
 * Wraps the search tab. As with the TV guide, selecting the tab happens inside
 * setUpFragmentContainer once the search fragment is hosted.
 */
@Composable
private fun searchContent(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>,
    navItems: List<NavigationItem>,
    currentRoute: String?,
    context: MainActivity
) {
    // A null current route is passed to the back handler as an empty string.
    BackHandler(true, SearchBackPressHandler(currentRoute ?: "", context, viewModel, navController))
    ShowSearchScreen(navController, showNoInternetBanner, fragmentManager, viewModel, showDetailOverlayState)
    generateMainPageSelectedEvent(NavigationItem.Search.title)
    // Search is at index 3 in MainScreen's item list.
    viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.Search))
}

/**
 * Wraps the remote tab. Remote is marked selected only when the remote control fragment is hosted,
 * which happens once the set-top box reports Connected.
 */
@Composable
private fun remoteContent(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel,
    navItems: List<NavigationItem>,
    currentRoute: String?,
    context: MainActivity
) {
    // A null current route is passed to the back handler as an empty string.
    BackHandler(true, RemoteBackPressHandler(currentRoute ?: "", context, viewModel, navController))
    ShowRemoteScreen(navController, showNoInternetBanner, fragmentManager, viewModel)
    generateMainPageSelectedEvent(NavigationItem.Remote.title)
    // Remote is at index 4 in MainScreen's item list.
    viewModel.resetHighLightBottomItemIndex(navItems.indexOf(NavigationItem.Remote))
}
