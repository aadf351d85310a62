/*
 * Shows a structure-type grid screen, or a loading indicator or offline view, depending on network
 * and sign-in state from MainActivityViewModel. The grid itself is built by
 * LoadGridDataAndCreateCarousel from a carousel URL made of the given url plus the grid view
 * model's page value. One scroll offset state is shared by the nested scroll connection and the
 * custom app bar, so scrolling the grid moves the bar. A saveable retry flag lets the offline
 * view's retry action compose the grid through checkRetryCompose.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.app.newui.main.checkRetryCompose
import au.com.velriria.app.newui.main.noChildFragmentOpened

@Composable
fun ShowStructureTypeGridScreen(
    url: String,
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    onNavigateBack: () -> Unit,
    onNavigateToDetailScreen: (isTemplateTwoChannel: Boolean, detailData: DetailData) -> Unit
) {
    // Set by the retry action of the no-connection view to show the grid again
    val retryNoConnectionDialog = rememberSaveable { mutableStateOf(false) }
    if (viewModel.isNetworkAvailable()) {
        // The grid branch below runs when the user is authenticated or is still authenticating.
        // When neither holds, the progress indicator appears only if noChildFragmentOpened returns
        // true; otherwise this branch draws nothing.
        if (viewModel.isAuthenticated().not() && viewModel.isAuthenticating().not()) {
            if (noChildFragmentOpened()) {
                retryNoConnectionDialog.value = false
                ShowProgress()
            }
        } else {
            retryNoConnectionDialog.value = false
            StructureTypeGridScreen(
                url = url,
                showNoInternetBanner = showNoInternetBanner,
                appBarHeight = 60.dp,
                onNavigateBack = onNavigateBack,
                onNavigateToDetailScreen = { isTemplateTwoChannel, detailData ->
                    onNavigateToDetailScreen.invoke(
                        isTemplateTwoChannel,
                        detailData
                    )
                })
        }
    } else {
        retryNoConnectionDialog.value = false
        NoConnectionView(
            stringResource(id = R.string.label_no_internet_connection),
            stringResource(id = R.string.label_no_connection_msg),
            {
                retryNoConnectionDialog.value = true
            }, stringResource(id = R.string.label_dismiss),
            onNavigateBack
        )
    }

    // The retry flag is cleared above on every recomposition that shows the progress, grid or offline
    // view, so this grid block is composed only after retry is tapped and before any of those
    // branches runs again.
    checkRetryCompose(retryNoConnectionDialog.value) {
        StructureTypeGridScreen(
            url = url,
            showNoInternetBanner = showNoInternetBanner,
            appBarHeight = 60.dp,
            onNavigateBack = onNavigateBack,
            onNavigateToDetailScreen = { isTemplateTwoChannel, detailData ->
                onNavigateToDetailScreen.invoke(
                    isTemplateTwoChannel,
                    detailData
                )
            })
    }

}

@Composable
fun StructureTypeGridScreen(
    url: String,
    viewModel: GridPageScreenViewModel = hiltViewModel(),
    showNoInternetBanner: MutableState<Boolean>,
    appBarHeight: Dp,
    showHeader: Boolean = true,
    gridItemTopPadding: Dp = 90.dp,
    onNavigateBack: () -> Unit,
    onNavigateToDetailScreen: (isTemplateTwoChannel: Boolean, detailData: DetailData) -> Unit
) {

    // Plain remember, so the offset restarts at 0 whenever this screen leaves and re-enters
    // composition. The app bar reads the same state as toolbarOffsetHeightPx.
    val scrollOffset: MutableState<Float> = remember { mutableStateOf(0f) }
    val scrollConnection = createNestedScrollConnection(appBarHeight, scrollOffset)
    val pageName = remember { mutableStateOf("") }
    // Rebuilt on every recomposition and expects url to already hold a query string, since it
    // appends with an ampersand. For example, a url ending in id=5 with structureTypePages 2
    // becomes id=5&pages=2.
    val carouselUrl = url + "&pages=" + viewModel.structureTypePages
    val carouselItems = remember { mutableStateListOf<HomeCarouselItem>() }
    // Keyed on Unit, so this runs once per entry into composition and not again if url changes. It
    // is given the raw url, not carouselUrl.
    LaunchedEffect(Unit) {
        viewModel.updateCarouselItemPages(url)
    }
    // refreshData hands the new total page count to the view model. onPageNameChanged copies
    // viewModel.pageName into the local pageName state that the app bar displays.
    LoadGridDataAndCreateCarousel(
        carouselUrl, gridItemTopPadding, viewModel, carouselItems, nestedScrollConnection = scrollConnection,
        refreshData = { newTotalPages ->
            viewModel.updateCarouselItemTotalPages(newTotalPages)
        }, onPageNameChanged = { viewModel.pageName.also { pageName.value = it } }, onNavigateBack = onNavigateBack,
        onNavigateToDetailScreen = { isTemplateTwoChannel: Boolean, detailData: DetailData ->
            onNavigateToDetailScreen.invoke(isTemplateTwoChannel, detailData)
        })

    // When showHeader is false, pageName is still updated but nothing shows it.
    if (showHeader)
        createCustomAppBar(
            inTwoLines = false,
            iconId = R.drawable.arrow_left,
            pageName,
            viewModel,
            toolbarOffsetHeightPx = scrollOffset,
            onNavigateBack = onNavigateBack
        )

    // Visibility follows the caller's shared MutableState, so the banner reacts to whatever writes
    // that state elsewhere.
    AnimatedBanner(isVisible = showNoInternetBanner)

}
