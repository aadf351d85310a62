package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.library.app.common.VirtualChannelFilter
import au.com.velriria.library.app.common.generateChannelEntityList
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import kotlinx.coroutines.launch

private val headerStartPadding = 20.dp
private val twoLineHeaderHeight = 130.dp
private val oneLineHeaderHeight1ft = 60.dp
private val oneLineHeaderHeight2ft = 60.dp

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeScreen(
    navController: NavHostController,
    isSmallDevice: Boolean,
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    appBarHeight: Dp,
    onNavigateToTopNavScreen: (String) -> Unit,
    onNavigateToGridPage: (String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
) {
    val apiState = viewModel.apiState
    val homeData = viewModel.homeData
    val navigation = viewModel.navigation

    // Shared by the nested scroll connection and the body so both read the same offset. It starts
    // at 0f.
    val toolbarOffsetHeightPx = remember { mutableStateOf(0f) }

    val connection = createNestedScrollConnection(appBarHeight, toolbarOffsetHeightPx)
    // With skipHalfExpanded, the sheet only moves between Hidden and Expanded.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    val lazyListState = rememberLazyListState()
    // Keyed on the remembered list state, so this runs once per entry into composition and scrolls
    // back to item 0.
    LaunchedEffect(lazyListState) {
        lazyListState.animateScrollToItem(0)
    }

    // Reruns whenever the sheet settles into a new value, but calls onShowBottomSheet only once it
    // has settled at Hidden.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            onShowBottomSheet()
        }
    }

    // Calls onShowBottomSheet again when HomeScreen leaves composition, so the callback still runs
    // if the screen goes away while the sheet is showing.
    DisposableEffect(Unit) {
        onDispose {
            onShowBottomSheet()
        }
    }

    // Tied to this composition, so sheet animations started here or by the box events are
    // cancelled when the screen leaves.
    val boxConScope = rememberCoroutineScope()
    registerSTBEvents(sheetState, boxConScope, viewModel, onShowBottomSheet, onHideBottomSheet)

    ModalBottomSheetLayout(
        sheetState = sheetState,
        modifier = Modifier.wrapContentWidth(),
        sheetBackgroundColor = colorResource(id = R.color.primary).copy(alpha = 0.9f),
        scrimColor = Color.Transparent,
        sheetContent = {
            Box(
                modifier = Modifier
                    .navigationBarsPadding()
                    .defaultMinSize(minHeight = 1.dp)
            ) {
                // Both buttons do the same thing. hide() animates inside boxConScope, and
                // onShowBottomSheet is called at once without waiting for the animation to finish.
                OverlayPopup(
                    stringResource(
                        R.string.label_connection_lost,
                        viewModel.targetBoxName
                    ),
                    stringResource(R.string.label_connection_lost_message),
                    stringResource(R.string.connect_now),
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(40.dp),
                    confirmationClick = {
                        boxConScope.launch { sheetState.hide() }
                        onShowBottomSheet()
                    },
                    dismissClick = {
                        boxConScope.launch { sheetState.hide() }
                        onShowBottomSheet()
                    }
                )
            }
        }) {

        // Hand the loaded channels over to the channel manager.
        if (viewModel.channelTitleItemList.isNotEmpty()) {
            // LocalContext must be a MainActivity here, because the cast throws otherwise.
            val channelEntityList: List<ChannelEntity> =
                generateChannelEntityList(
                    LocalContext.current as MainActivity,
                    viewModel.channelTitleItemList,
                    viewModel.channelMap
                )
            val channelItems = viewModel.channelTitleItemList
            val ctx = LocalContext.current
            // This sits in the layout content, so it runs on every recomposition while the channel
            // list is non-empty.
            viewModel.saveAllChannelsToChannelManager(
                channelEntityList,
                VirtualChannelFilter.getVirtualChannel(channelItems, ctx)
            )
        }

        // The body renders only on success. An empty response shows the navigation overlay
        // instead.
        ShowUIBasedOnApiResponse(apiState, success = {
            homeScreenBody(
                connection,
                homeData,
                isSmallDevice,
                appBarHeight,
                viewModel,
                lazyListState,
                toolbarOffsetHeightPx,
                showNoInternetBanner,
                onNavigateToGridPage,
                onNavigateToStructureTypeGridPage,
                onNavigateToDetailScreen,
                navigation,
                onNavigateToTopNavScreen
            )
        }, empty = {
            navigationOverlay(viewModel, navController)
        })

    }
}
