package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.DetailScreenViewModel

// The detail screen: loading shimmer, main content, connection error and close control.
@Composable
fun DetailView(
    model: DetailScreenViewModel = hiltViewModel(),
    navController: NavHostController,
    detailData: DetailData,
    secondPopupState: MutableState<Pair<Boolean, Any>>,
    onDestroyMe: () -> Unit
) {
    // Keyed on the URL, so data reloads only when the URL changes, not on every recomposition.
    LaunchedEffect(detailData.url) {
        model.loadData(detailData.url)
    }

    // The Unit key means the cleanup runs once, when the view leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            DisposeDetailView(model)
        }
    }

    val lazyListState = rememberLazyListState()

    // Runs once per entry into composition and brings the list back to its first item.
    LaunchedEffect(lazyListState) {
        lazyListState.animateScrollToItem(0)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.tv_grey_1)),
        contentAlignment = Alignment.TopStart
    ) {
        val evWidth =  LocalConfiguration.current.screenWidthDp
        // Hero height scales with screen width: a 400dp phone gives 532dp, a 1280dp tablet gives
        // 384dp.
        val evHeight = (evWidth * if (DataHolder.isPhone()) 1.33f else 0.3f)
        ShowUIWithShimmer(model.apiState,
            {
                BuildPlaceHolderBackground(evHeight.dp)
                BuildShimmerBackground(evWidth.dp,
                    LocalConfiguration.current.screenHeightDp.dp)
            },
            success = {
                model.detailData?.let { detailData ->
                    val evImageWidth = (if (DataHolder.isPhone()) 284 else 522)
                    val evImageHeight = (if (DataHolder.isPhone()) 160 else 294)
                    val evImageUrl = model.getEvImageUrl(detailData)
                    BuildEvImageLayout(evImageUrl, detailData.information?.title ?: "", evWidth.dp, evHeight.dp,
                        model.getEvFallbackImageUrl(detailData, evImageWidth, evImageHeight), evImageWidth.dp, evImageHeight.dp)
                    BuildInformationLayout(evImageUrl.isNotEmpty(), model, evHeight.dp, evImageHeight.dp, secondPopupState)
                }
            },
            error = {
                ShowCannotConnectToServerView(retry = retryLoad(model, detailData))
            },
            offLine = {
                ShowNoConnectionView(detailData.url, model, navController, onDestroyMe)
            }
            )

        // Drawn last in the Box so the close control sits above every state, including errors.
        BuildCloseImageLayout(onDestroyMe)
    }
}

private fun retryLoad(detail: DetailScreenViewModel, detailData: DetailData): () -> Unit {
    return {
        detail.loadData(detailData.url)
    }
}

private fun DisposeDetailView(model: DetailScreenViewModel) {
    // The view model outlives this composable, so this resets its shared apiState before another
    // DetailView reuses it.
    model.apiState = true
}
