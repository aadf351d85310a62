/*
 * Composes a screen that lists the downloads under one root parent id in a scrolling column, with
 * an app bar that has back and edit controls and a no-internet banner. DownloadSeriesScreen owns
 * the shared state: the toolbar offset, page name, edit mode and delete index. It passes this
 * state to two branches. The data branch asks the view model to load, waits on its API state, and
 * then copies the view model's download list into a snapshot list that the rows and the delete
 * check read. The app bar reads the same edit-mode and offset states, so both branches stay in
 * step. When the list becomes empty, the screen navigates back once.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.DownloadSeriesViewModel

import kotlin.math.roundToInt

@Composable
fun DownloadSeriesScreen(rootParentId: String, viewModel: DownloadSeriesViewModel = hiltViewModel(),
                         showNoInternetBanner:MutableState<Boolean>, appBarHeight: Dp, onNavigateBack:() -> Unit,
                         showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>) {
    // Pixel offset shared by the nested scroll connection and the app bar's offset modifier; it
    // starts at 0, the bar's resting position.
    val toolbarOffsetHeightPx = remember { mutableStateOf(0f) }
    val nestedScrollConnection = createNestedScrollConnection(appBarHeight, toolbarOffsetHeightPx)
    // Starts empty and is filled from viewModel.pageName only once the page content is drawn,
    // through the callback passed below.
    val pageName = remember { mutableStateOf("")}
    val inEditMode = remember{ mutableStateOf(false)}
    // Shared by the list rows and CheckDeleteDownload; it starts at -1.
    val startDeleteDownload = remember { mutableStateOf(-1)}
    LoadDownloadSeriesDataAndShowUi(rootParentId, inEditMode, startDeleteDownload, viewModel,
        nestedScrollConnection, { pageName.value = viewModel.pageName }, onNavigateBack,
        showDownLoadOverlayState)
    // Reads the same edit-mode and offset states as the list content.
    createCustomAppBarWithBackAndEdit(pageName, inEditMode, true, toolbarOffsetHeightPx,
        onNavigateBack)
    AnimatedBanner(showNoInternetBanner)
}

@Composable
fun LoadDownloadSeriesDataAndShowUi(rootParentId: String, inEditMode: MutableState<Boolean>,
                                    startDeleteDownload:MutableState<Int>,
                                    viewModel: DownloadSeriesViewModel, nestedScrollConnection: NestedScrollConnection,
                                    onPageNameChanged:() -> Unit, onNavigateBack:() -> Unit,
                                    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>) {
    // Requests the data for rootParentId each time this function composes, before the page reads
    // the view model's state.
    viewModel.loadDownloadData(rootParentId)
    CreateDownloadSeriesPage(inEditMode,  startDeleteDownload, viewModel, nestedScrollConnection,
        onPageNameChanged, onNavigateBack, showDownLoadOverlayState)
}

@Composable
fun CreateDownloadSeriesPage(inEditMode: MutableState<Boolean>, startDeleteDownload: MutableState<Int>,
                             viewModel: DownloadSeriesViewModel, nestedScrollConnection: NestedScrollConnection,
                             onPageNameChanged:() -> Unit, onNavigateBack:() -> Unit,
                             showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>) {
    // The lambda runs only when ShowUIBasedOnApiResponse chooses to draw content for
    // viewModel.apiState, and the page name is refreshed at that point.
    ShowUIBasedOnApiResponse(viewModel.apiState, onDrawUi = {
        onPageNameChanged()
        val isNavigatedBack = remember { mutableStateOf(false) }
        val isDownloadPaused = remember {
            // Computed from the repository only when first remembered; after that, only writes to
            // this state change it.
            mutableStateOf(viewModel.isDownloadPaused(viewModel.downloadRepository))
        }
        val downloadList = remember { viewModel.downloadList.toMutableStateList() }
        val context = LocalContext.current
        downloadList.clear()
        downloadList.addAll(viewModel.downloadList)
        if (downloadList.isEmpty()) {
            // Leave the screen once, when the last download of the series is gone
            if (!isNavigatedBack.value) {
                // Set before onNavigateBack so that a recomposition while the list is still empty
                // does not navigate a second time.
                isNavigatedBack.value = true
                onNavigateBack()
            }
        } else {
            // Tied to this branch's composition, so coroutines launched with it are cancelled when
            // the branch leaves.
            val coroutineScope = rememberCoroutineScope()
            Box(modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)) {
                // Top padding keeps the first row clear of the app bar: 60 dp on a phone, 70 dp
                // otherwise.
                LazyColumn(contentPadding = PaddingValues(top = if (DataHolder.isPhone()) 60.dp else 70.dp)) {
                    // DownloadSeriesLazyListContent returns a function over the LazyListScope, and
                    // invoking it with this adds the rows.
                    DownloadSeriesLazyListContent(downloadList, viewModel, inEditMode, startDeleteDownload,
                        coroutineScope, showDownLoadOverlayState, isDownloadPaused, context)(this)
                }
            }
            // Gets the same delete index and snapshot list that the rows use.
            CheckDeleteDownload(startDeleteDownload, downloadList, viewModel,
                viewModel.visualOnManager, viewModel.downloadRepository)
        }
    })
}

@Composable fun createCustomAppBarWithBackAndEdit(pageName: MutableState<String>, inEditMode:MutableState<Boolean>,
                                               withBackground:Boolean = true,
                                               toolbarOffsetHeightPx : MutableState<Float> = mutableStateOf(0f), onNavigateBack:() -> Unit = {}) {
    val brush=Brush.verticalGradient(
        0f to if (withBackground) Color.Black else Color.Transparent,
        0.7f to if (withBackground) Color.Black else Color.Transparent,
        1f to Color.Transparent
    )
    // The offset rounds the float state to whole pixels, so -32.6f becomes -33 and moves the 80 dp
    // bar up by that amount.
    Row (modifier = Modifier
        .height(80.dp)
        .offset { IntOffset(0, toolbarOffsetHeightPx.value.roundToInt()) },
         horizontalArrangement = Arrangement.Center,
         verticalAlignment = Alignment.CenterVertically) {
        Row (modifier =
            Modifier
                .fillMaxSize()
                .padding(start = 20.dp, end = 20.dp, top = if (DataHolder.isPhone()) 15.dp else 19.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // weight(1f) lets the back arrow and title take the remaining width, which pushes the
            // edit icon to the end of the row.
            createAppBarLogo(R.drawable.arrow_left, pageName.value, onNavigateBack, Modifier.weight(1f))
            BuildEditIcon(inEditMode)
        }
    }
}

@Composable
fun BuildEditIcon(inEditMode: MutableState<Boolean>){
    // Shows Done while editing and Edit otherwise; each tap flips inEditMode, which is also passed
    // to the list content.
    if (inEditMode.value){
        buildDoneOption(true, {
            inEditMode.value = false
        })
    }else{
        buildEditOption(true, true, {
            inEditMode.value = true
        }, 0.dp)
    }
}
