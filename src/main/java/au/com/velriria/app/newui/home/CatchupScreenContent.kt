/*
 * Shows the catch-up overlay of one channel. CatchupScreen keeps a saveable string naming the open
 * grid page, where empty means none. The channel view loads the carousels for catchupData and sets
 * that string through ShowGridPageSetter when one is opened. While the string is non-empty,
 * CheckShowingCatchupGridPage draws the grid page on top, loads it and adds later pages as the
 * user scrolls. Back is handled at two levels: the grid page's handler clears the string, and the
 * outer CatchupBackHandler closes a detail page or dismisses the overlay.
 */
package au.com.velriria.app.newui.home

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import kotlin.jvm.internal.Ref
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.DetailData

/**
 * Returns the content as a lambda instead of composing it directly; CatchupScreen invokes it
 * straight away. The grid page is composed after the channel view, so its BackHandler is
 * registered later and gets back presses first while it is shown.
 */
internal fun CatchupScreenContent(
    catchupData: CatchupData,
    showCatchupGridPageState: MutableState<String>,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    onDestroyMe: () -> Unit,
): @Composable () -> Unit = {
    val catchupScreenViewModel = hiltViewModel<CatchupScreenViewModel>()
    BackHandler(enabled = true, CatchupBackHandler(catchupScreenViewModel, onDestroyMe))
    CatchupChannelView(catchupScreenViewModel, catchupData, remember(showCatchupGridPageState) {
        // Keying remember on the state object keeps one setter instance across recompositions, so
        // the channel view receives a stable callback.
        ShowGridPageSetter(showCatchupGridPageState)
    }, onNavigateToDetailScreen, onDestroyMe)
    CheckShowingCatchupGridPage(showCatchupGridPageState.value, remember(showCatchupGridPageState) {
        ClearGridPageAction(showCatchupGridPageState)
    }, onNavigateToDetailScreen, onDestroyMe)
}

/**
 * The catch-up overlay of one channel: its carousels, and over them the grid page of the one the
 * user opens.
 */
@Composable
fun CatchupScreen(
    showNoInternetBanner: MutableState<Boolean>,
    showCatchupOverlay: CatchupData,
    showDetailOverlayState: (Boolean, DetailData) -> Unit,
    dismiss: () -> Unit
) {
    // Survives configuration changes, so an open grid page reopens with the same url after
    // recreation.
    val showCatchupGridPageState = rememberSaveable { mutableStateOf("") }
    CatchupScreenContent(showCatchupOverlay, showCatchupGridPageState, showDetailOverlayState, dismiss)()
    AnimatedBanner(showNoInternetBanner)
}

@Composable
private fun CatchupChannelView(
    viewModel: CatchupScreenViewModel,
    catchupData: CatchupData,
    onNavigateToCatchupGridPage: (String) -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    onDestroyMe: () -> Unit
) {
    LaunchedEffect(catchupData) { CatchupChannelLoadAction(viewModel, catchupData)() }
    // The Unit key makes this run once for as long as the channel view is composed; the disposal
    // result runs when it leaves.
    DisposableEffect(Unit) { CatchupChannelDisposableResult(viewModel) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.tv_grey_1))
    ) {
        // apiState chooses between the carousel list, the server error view and the no-connection
        // view; both failure views retry with the same channel reload.
        ShowUIBasedOnApiResponse(
            viewModel.apiState,
            onDrawUi = {
                LazyColumn(content = CatchupChannelContent(catchupData, viewModel, onNavigateToCatchupGridPage, onNavigateToDetailScreen))
            },
            onErrorState = { ShowCannotConnectToServerView(CatchupChannelReloadAction(viewModel, catchupData)) },
            onNoConnection = { ShowNoConnectionView(CatchupChannelReloadAction(viewModel, catchupData)) }
        )
        // Drawn after the content in the Box, so the close image sits above the carousels.
        BuildCloseImageLayout(onDestroyMe)
    }
}

/**
 * Adds one lazy item holding the channel logo, centred and fitted within a 120×68 dp box. The
 * channel name serves as its content description.
 */
internal fun buildChannelImage(lazyListScope: LazyListScope, catchupData: CatchupData) {
    lazyListScope.item {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 60.dp, bottom = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            GlideImage(
                imageModel = { catchupData.imageUrl },
                modifier = Modifier
                    .width(120.dp)
                    .height(68.dp),
                imageOptions = ImageOptions(contentScale = ContentScale.Fit, contentDescription = catchupData.channelName)
            )
        }
    }
}

/**
 * The grid page of one catch-up carousel, shown while [url] is set; back clears it.
 */
@Composable
private fun CheckShowingCatchupGridPage(
    url: String,
    onNavigateBack: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    onDestroyMe: () -> Unit
) {
    // An empty url means no grid page is open. Returning early drops this page's state, back
    // handler and effects from composition, which runs their disposal.
    if (url.isEmpty()) return
    // The view model is scoped to the current ViewModelStoreOwner, not to this page, so the same
    // instance can serve successive urls; that is why the disposal below is keyed on url.
    val viewModel = hiltViewModel<GridPageScreenViewModel>()
    // Holds the title shown by the app bar; CatchupGridContent writes the view model's page name
    // into it.
    val pageName = remember { mutableStateOf("") }
    // Keyed on url so that opening another carousel starts with an empty item list.
    val dataList = remember(url) { mutableStateListOf<HomeCarouselItem>() }
    // A fresh ref is built on each recomposition, but it always points at the same remembered
    // pageName state.
    val pageNameRef = Ref.ObjectRef<MutableState<String>>().apply { element = pageName }
    BackHandler(true, CatchupGridBackAction(onNavigateBack))
    // Loads the first page with the loader shown, and again whenever url changes.
    LaunchedEffect(url) { CatchupGridLoadAction(viewModel)(url, true) }
    DisposableEffect(url) { CatchupGridDisposableResult(viewModel, pageName) }
    // The failure views retry the view model's updatedUrl when one is set, and fall back to the
    // url that opened the page.
    ShowUIBasedOnApiResponse(
        viewModel.apiState,
        onDrawUi = CatchupGridContent(pageNameRef, viewModel, dataList, onNavigateToDetailScreen),
        onErrorState = CatchupCannotConnectContent(viewModel, viewModel.updatedUrl ?: url),
        onNoConnection = CatchupNoConnectionContent(viewModel, viewModel.updatedUrl ?: url)
    )
    // Composed after the page content, so the app bar is drawn above it; its back arrow clears the
    // url the same way the back key does.
    createCustomAppBar(false, R.drawable.arrow_left, pageName, viewModel, onNavigateBack = onNavigateBack)
}

/**
 * Loads the next page of a catch-up grid as it scrolls to its end.
 */
internal class PaginationLoadLambda(private val viewModel: GridPageScreenViewModel) : (String, Boolean) -> Unit {
    override fun invoke(url: String, showLoader: Boolean) {
        viewModel.loadDataWithPagination(url, showLoader, false)
    }
}
