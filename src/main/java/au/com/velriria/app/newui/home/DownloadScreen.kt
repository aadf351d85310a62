/*
 * Builds the Compose list of downloaded items, with a full-screen panel that hosts the overlay for
 * a selected download. CreateDownloadPage collects the view model's download flow and draws one
 * swipeable row per item. Each row has a thumbnail, text and a status icon. Tapping the icon fills
 * the shared overlay state through prepareDownLoadSettings, and DownloadBottomPanel draws the
 * overlay from that same state. A delete request only stores the row index in startDeleteDownload,
 * where -1 means none. On the next composition CheckDeleteDownload reads that index,
 * DeleteDownloads releases the downloads through the view model, and the index goes back to -1.
 */
package au.com.velriria.app.newui.home

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Observer
import au.com.velriria.app.R
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.newui.DownloadUtils
import au.com.velriria.app.newui.home.viewmodel.DownloadedItemWithChildren
import au.com.velriria.app.newui.home.viewmodel.MyStuffDownloadInterface
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.heading6
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.model.DisableResponse
import au.com.velriria.network.repository.ConcurrencyRepository
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import kotlinx.coroutines.launch

@Composable
fun CreateDownloadPage(
    isPhone: Boolean,
    viewModel: MyStuffScreenViewModel,
    nestedScrollConnection: NestedScrollConnection? = null,
    inEditMode: Boolean,
    onCancelAndHideEdit: () -> Unit,
    onNavigateToDownloadSeriesPage: (id: String) -> Unit,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>
) {
    // Holds the index of the row waiting to be deleted, or -1 when nothing is pending. It is
    // shared with the rows, with the overlay settings and with CheckDeleteDownload, so any of them
    // can start a deletion by storing an index.
    val startDeleteDownload = remember {
        mutableStateOf(-1)
    }

    // collectAsState subscribes to the view model's flow, so each new emission recomposes the page
    // with the new list.
    val downloadList = viewModel.downloadDataList.collectAsState().value

    // The paused flag is read from the repository only on the first composition; after that it
    // changes only through this state, which is handed to the overlay settings.
    val isPaused = remember {
        mutableStateOf(viewModel.isDownloadPaused(viewModel.downloadRepository))
    }
    // Top content padding for the list: 130dp on phones and 140dp on larger devices.
    val topPadding = if (isPhone) {
        130.dp
    } else {
        140.dp
    }

    val iconClickScope = rememberCoroutineScope()
    val context = LocalContext.current
    // If the list has shrunk so that selectedPos no longer points at an item (for example, 3 items
    // left with selectedPos 3), selection falls back to the first row.
    if (downloadList.size <= viewModel.selectedPos) {
        viewModel.selectedPos = 0
    }

    // With no downloads the page leaves edit mode, flags the edit icon to be hidden and asks the
    // view model for a dummy list. The dummy list is built from an empty copy and selectedPos + 1.
    if (downloadList.isEmpty()) {
        onCancelAndHideEdit()
        viewModel.hideEditIconDueToEmptyItem = true
        viewModel.generateDummyDownloadList(downloadList.toMutableList(), viewModel.selectedPos+1)
    } else {
        viewModel.hideEditIconDueToEmptyItem = false
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            LazyColumn(
                contentPadding = PaddingValues(top = topPadding),
            ) {
                // Rows are keyed by itemID, so list updates keep each row's remembered swipe and
                // progress state. The index comes from indexOf on the current list and is used
                // both for selection and for deletion.
                items(downloadList, key = { it.downloadedItem.itemID }) { item ->
                    val index = downloadList.indexOf(item)
                    // Each row gets its local URL and watched percentage from the view model's
                    // repositories, so both are fetched again on every recomposition of the row.
                    CreateDownloadItem(
                        item = item,
                        localUrl = viewModel.getLocalUrl(item.downloadedItem.itemID, viewModel.downloadRepository),
                        bookmarkPercent = viewModel.getPercentWatched(item.downloadedItem.itemID, viewModel.bookmarkRepository).toLong(),
                        downloadProgress = remember { mutableStateOf(0f) },
                        viewModel = viewModel,
                        inEditMode = inEditMode,
                        onDelete = {
                            viewModel.selectedPos = index
                            startDeleteDownload.value = index
                        },
                        onNavigateToDownloadSeriesPage = onNavigateToDownloadSeriesPage,
                        onIconClick = {
                            viewModel.selectedPos = index
                            iconClickScope.launch {
                                // The overlay settings are built inside a coroutine and stored in
                                // showDownLoadOverlayState with true as the first value. They
                                // carry the same delete and pause state holders, so actions taken
                                // in the overlay come back to this page.
                                showDownLoadOverlayState.value = Pair(
                                    true,
                                    prepareDownLoadSettings(
                                        downloadList,
                                        index,
                                        viewModel,
                                        startDeleteDownload,
                                        isPaused,
                                        context
                                    )
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    // Runs on every composition, including when the list is empty. It receives a mutable copy of
    // the list, so the preprocessing step works on that copy and not on the collected state.
    CheckDeleteDownload(
        startDeleteDownload,
        downloadList.toMutableList(),
        viewModel,
        viewModel.visualOnManager,
        viewModel.downloadRepository
    )
}

/**
 * Builds the overlay description for the row at selectedPos, which must be a valid index into
 * downloadList.
 */
fun prepareDownLoadSettings(
    downloadList: List<DownloadedItemWithChildren>,
    selectedPos: Int,
    viewModel: MyStuffDownloadInterface,
    startDeleteDownload: MutableState<Int>,
    isPaused: MutableState<Boolean>,
    context: Context
): DownloadOverlayPopupType {
    // The title is the series name when the item has one; otherwise it is the item's own name.
    val item = downloadList[selectedPos]
    var title: String

    if (item.downloadedItem.seriesName.isEmpty()) {
        title = item.downloadedItem.itemName
    } else {
        title = item.downloadedItem.seriesName
    }

    // The view model returns button text as resource ids, resolved here with the context. The
    // primary button must resolve to a non-null id, because the !! below throws if it is null. The
    // secondary button may be null.
    val subTitle = viewModel.getOverlayPopupSubTitle(item)
    val btn1Txt = viewModel.getOverlayButtonsRes(item.downloadedItem.state)?.let { resId -> context.getString(resId) }
    val btn2Txt = viewModel.getOverlayButtonsRes(item.downloadedItem.state, false)?.let { resId -> context.getString(resId) }

    // indexOfList records the position used to build this popup, so a later delete can store it in
    // startDeleteDownload.
    return DownloadOverlayPopupType(
        title = title,
        subTitle = subTitle,
        mainBtnName = btn1Txt!!,
        secondBtnName = btn2Txt,
        selectedDownloadItem = item,
        startDeleteDownload = startDeleteDownload,
        isPaused = isPaused,
        indexOfList = selectedPos
    )
}

/**
 * Acts only when an index is pending and still within the current list. A deletion stored for a
 * row that has since gone away is skipped and stays pending.
 */
@Composable
fun CheckDeleteDownload(
    startDeleteDownload: MutableState<Int>,
    downloadList: MutableList<DownloadedItemWithChildren>,
    viewModel: MyStuffDownloadInterface,
    visualOnManager: VisualOnManager,
    downloadRepository: DownloadedRepoInterface
) {
    // Deletion starts during composition. Setting the index back to -1 right after it triggers one
    // more recomposition, in which this check fails and the deletion is not repeated.
    if (startDeleteDownload.value != -1 && startDeleteDownload.value < downloadList.size) {
        DeleteDownloads(downloadList, viewModel, downloadList.get(startDeleteDownload.value), visualOnManager, downloadRepository)
        startDeleteDownload.value = -1
    }
}

/**
 * Releases and deletes one list entry together with its children. It collects the device and
 * session values needed for the release request and sends the result to the view model's success
 * or failure handler.
 */
@Composable
private fun DeleteDownloads(
    list: MutableList<DownloadedItemWithChildren>,
    viewModel: MyStuffDownloadInterface,
    children: DownloadedItemWithChildren,
    visualOnManager: VisualOnManager,
    downloadRepository: DownloadedRepoInterface
) {
    val context = LocalContext.current
    // Preprocessing runs first, with the entry and the list copy. Only after that are the ids to
    // release taken from the entry.
    viewModel.deleteDownloadsPreprocess(children, list, visualOnManager, downloadRepository)
    val idList = viewModel.getDeleteDownloadsIdList(children)
    // The request parameters are the DRM identifier, app label, OS, base URL, cookie, HTTP
    // capabilities and device id.
    val apiParam = APIParameterImpl(context)
    val drmUniqueIdentifier = VisualOnCommonFunctionality.getDRMUniqueIdentifier(context)
    val versionNumber = DeviceManager.getInstance().getLabel(context)
    val osVersion = DeviceManager.getInstance().getOs(context)
    val lifecycleOwner = LocalLifecycleOwner.current

    // The returned LiveData is observed with the current lifecycle owner, so the callback stops
    // once that owner is destroyed.
    viewModel.releaseAndDeleteDownloads(
        idList, drmUniqueIdentifier,
        versionNumber, osVersion, au.com.velriria.app.BuildConfig.BASE_URL,
        apiParam.getCookie(), apiParam.getHttpCapabilities(), apiParam.getDeviceId(), ConcurrencyRepository()
    ).observe(lifecycleOwner, Observer<DisableResponse> { response ->
        if (response != null && response.meta!!.error == null) {
            // Success requires a non-null response whose meta has no error. A null meta throws
            // here instead of taking the failure branch.
            viewModel.releaseConcurrencySuccessForDownload(idList, downloadRepository, visualOnManager)
        } else {
            // A null response or an error in meta leads to the failure handler, which gets the
            // same ids, repository and manager.
            viewModel.releaseConcurrencyFailForDownload(idList, downloadRepository, visualOnManager)
        }
    })
}

/**
 * Stacks a delete icon under the row content, which slides 90dp left to reveal it. Edit mode fixes
 * the content at that offset; otherwise it follows the user's horizontal swipe.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CreateDownloadItem(
    item: DownloadedItemWithChildren,
    localUrl: String,
    bookmarkPercent: Long,
    downloadProgress: MutableState<Float>,
    viewModel: MyStuffDownloadInterface,
    inEditMode: Boolean,
    onDelete: () -> Unit,
    onNavigateToDownloadSeriesPage: (id: String) -> Unit,
    onIconClick: () -> Unit,
) {
    // LEFT means the content is at rest and RIGHT means it is swiped open.
    val swipeState = rememberSwipeableState(States.LEFT)
    // The open anchor is -90dp in pixels, negative because the content moves left. At a density of
    // 2 that is -180px.
    val swipeWidth = with(LocalDensity.current) {
        (-90.dp).toPx()
    }
    // Swiping across 30% of the gap between anchors is enough to settle on the other one. With
    // 180px between them that is 54px.
    val anchors = mapOf(0f to States.LEFT, swipeWidth to States.RIGHT)
    val boxModifier = Modifier
        .swipeable(
            swipeState,
            anchors,
            Orientation.Horizontal,
            thresholds = { _, _ -> FractionalThreshold(0.3f) }
        )
        .fillMaxWidth()
        .height(90.dp)
    // Later children of a Box draw on top, so the content layer covers the delete icon until it is
    // offset.
    Box(
        boxModifier
    ) {
        // The delete icon is enabled while editing or while the row is swiped open. Its width of
        // 90 matches the slide distance.
        SetDeleteIcon(inEditMode || (swipeState.currentValue == States.RIGHT), 90, onDelete)
        SetDownloadItemTopLayer(
            if (inEditMode) {
                Modifier
                    .fillMaxSize()
                    .offset(x = (-90).dp)
                    .background(colorResource(id = R.color.tv_grey_1))
            } else {
                Modifier
                    .fillMaxSize()
                    .offset { IntOffset(swipeState.offset.value.toInt(), 0) }
                    .background(colorResource(id = R.color.tv_grey_1))
            },
            item,
            localUrl,
            bookmarkPercent,
            viewModel,
            downloadProgress,
            onNavigateToDownloadSeriesPage,
            onIconClick
        )
    }
}

/**
 * Draws the visible part of a row: the thumbnail, the title column and the status icon. A tap on
 * the title column opens the series page or starts playback.
 */
@Composable
fun SetDownloadItemTopLayer(
    modifier: Modifier,
    item: DownloadedItemWithChildren,
    localUrl: String,
    bookmarkPercent: Long,
    viewModel: MyStuffDownloadInterface,
    downloadProgress: MutableState<Float>,
    onNavigateToDownloadSeriesPage: (id: String) -> Unit,
    onIconClick: () -> Unit
) {
    // This value is passed to ThumbnailImage as its start padding: 5dp on phones and 15dp
    // otherwise.
    val end = if (DataHolder.isPhone()) 5.dp else 15.dp
    Row(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //device start padding is kept in ThumbnailImage
        val activity = LocalContext.current as AppCompatActivity
        ThumbnailImage(item.downloadedItem, end, localUrl, bookmarkPercent, onNavigateToDownloadSeriesPage)
        Column(
            modifier = Modifier
                .padding(start = 10.dp)
                .weight(1f)
                .clickable {
                    // Series and season rows open their series page using rootParentID, not their
                    // own itemID.
                    if (item.downloadedItem.itemSubType == ContentSubType.Series.value || item.downloadedItem.itemSubType == ContentSubType.Season.value) {
                        onNavigateToDownloadSeriesPage(item.downloadedItem.rootParentID)
                    } else {
                        // Other items play only once fully downloaded. Playback starts at the
                        // position derived from the watched percentage and the item's duration.
                        if (item.downloadedItem.state == Status.DOWNLOADED) {
                            DownloadUtils.launchPlayer(
                                activity,
                                item.downloadedItem.itemID,
                                viewModel.getPlayTitle(
                                    item.downloadedItem
                                ),
                                item.downloadedItem.itemSubType,
                                localUrl,
                                getPositionFromPercent(
                                    bookmarkPercent, item.downloadedItem.duration
                                )
                            )
                        }
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = viewModel.getTitle(item),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.heading6
            )
            Text(
                text = viewModel.getMetadata(item),
                modifier = Modifier.padding(top = 8.dp),
                color = colorResource(id = R.color.tv_grey_6),
                style = MaterialTheme.typography.bodyLargeRegular
            )
            // The status line appears only when the view model returns text. AddIcons treats a
            // null status as finished.
            val downloadStatus = viewModel.getDownloadStatus(item)
            downloadStatus?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 8.dp),
                    color = colorResource(id = R.color.white),
                    style = MaterialTheme.typography.bodyLargeRegular
                )
            }
        }
        AddIcons(item, viewModel, downloadProgress, onIconClick)
    }
}

/**
 * To add icons based on the status of the downloadedItem
 */
@Composable
private fun AddIcons(
    item: DownloadedItemWithChildren,
    viewModel: MyStuffDownloadInterface,
    downloadProgress: MutableState<Float>,
    onIconClick: () -> Unit
) {
    // Only movies and episodes get a trailing icon, so series and season rows end after the text
    // column.
    if (item.downloadedItem.itemSubType == ContentSubType.Movie.value || item.downloadedItem.itemSubType == ContentSubType.Episode.value) {
        // Right padding for the icon: 10dp on phones and 20dp otherwise.
        val end = if (DataHolder.isPhone()) 10.dp else 20.dp
        // A null status means the download has finished
        when (viewModel.getDownloadStatus(item)) {
            null -> {
                Image(
                    painter = painterResource(id = R.drawable.download_finished),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(end = end)
                        .clickable { onIconClick() }
                )
            }

            "Paused" -> {
                // A paused download shows the paused icon inside the progress ring and stays
                // clickable.
                DownloadingOrPauseWithProgress(item, end, downloadProgress, R.drawable.download_paused, onIconClick)
            }

            "Queued" -> {
                Image(
                    painter = painterResource(id = R.drawable.download_queued),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(end = end)
                        .clickable { onIconClick() }
                )
            }

            "Download Failed" -> Image(
                painter = painterResource(id = R.drawable.download_failed),
                contentDescription = null,
                modifier = Modifier.wrapContentSize().padding(end = end)
            )

            else -> {
                // Any other status text, such as one for an active download, shows the square icon
                // with the progress ring.
                DownloadingOrPauseWithProgress(item, end, downloadProgress, R.drawable.square, onIconClick)
            }
        }
    }
}

/**
 * Draws a 29dp status button that layers a canvas, the given icon and a circular progress ring. A
 * click anywhere in it calls onClickEvent.
 */
@Composable
fun DownloadingOrPauseWithProgress(
    item: DownloadedItemWithChildren,
    endPadding: Dp,
    downloadProgress: MutableState<Float>,
    resource: Int,
    onClickEvent: () -> Unit
) {
    val modifier = Modifier
        .padding(end = endPadding)
        .size(29.dp)
        .clickable { onClickEvent() }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The canvas sits at the end of the box, 20dp in size with 8dp of end padding, and is
        // drawn by DownloadingProgressCanvas.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.CenterEnd
        ) {
            Canvas(
                modifier = Modifier
                    .size(20.dp)
                    .padding(end = 8.dp)
            ) {
                DownloadingProgressCanvas(this)
            }
        }
        Box(
            modifier = Modifier.wrapContentSize(),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = resource),
                contentDescription = null
            )
        }

        // Both progress sources use a 0 to 100 scale, and the ring shows the larger of the two.
        // For example, live progress 40 and stored progress 55 give 0.55, so the ring never drops
        // below the stored value.
        CircularProgressIndicator(
            progress = (downloadProgress.value / 100f).coerceAtLeast(
                item.downloadedItem.progress / 100f
            ),
            modifier = Modifier.size(28.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    }
}

/**
 * Thumbnail of the downloaded item with a play overlay and the bookmark progress bar
 */
@Composable
fun ThumbnailImage(item: DownloadedItem, padding: Dp, localUrl: String, bookmarkPercent: Long, onNavigateToDownloadSeriesPage: (id: String) -> Unit) {
    // The start padding comes from the caller, and the thumbnail is clipped to 8dp corners at 143
    // by 80dp.
    val modifier = Modifier
        .padding(start = padding)
        .size(width = 143.dp, height = 80.dp)
        .clip(RoundedCornerShape(8.dp))
    Box(modifier = modifier) {
        Card(
            Modifier.fillMaxSize()
        ) {
            val activity = LocalContext.current as AppCompatActivity
            // Episode titles take the form S<season> E<episode> <name>, for example S2 E5 Pilot;
            // other types use the item name alone.
            val title = if (item.itemSubType == ContentSubType.Episode.value) {
                "S${item.seasonNumber} E${item.episodeNumber} ${item.itemName}"
            } else item.itemName
            // If the image fails to load, the item name is shown in its place. previewPlaceholder
            // applies only in tooling previews.
            GlideImage(
                imageModel = { item.imageURL },
                modifier = Modifier
                    .background(colorResource(id = R.color.dark_banner_background))
                    .fillMaxSize()
                    .clickable {
                        // Series and season thumbnails open their series page, as the title column does.
                        if (item.itemSubType == ContentSubType.Series.value || item.itemSubType == ContentSubType.Season.value) {
                            onNavigateToDownloadSeriesPage(item.rootParentID)
                        } else if (item.state == Status.DOWNLOADED) {
                            DownloadUtils.launchPlayer(
                                activity,
                                item.itemID,
                                title,
                                item.itemSubType,
                                localUrl,
                                getPositionFromPercent(bookmarkPercent, item.duration)
                            )
                        }
                    },
                component = rememberImageComponent { },
                imageOptions = ImageOptions(
                    alignment = Alignment.Center, contentScale = ContentScale.FillHeight
                ),
                previewPlaceholder = R.drawable.vertical_poster,
                failure = {
                    Text(text = item.itemName)
                }
            )

            // The play overlay appears only on downloaded episodes and movies. It starts the same
            // playback as tapping the thumbnail.
            if (item.state == Status.DOWNLOADED && (item.itemSubType == ContentSubType.Episode.value
                        || item.itemSubType == ContentSubType.Movie.value)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.download_play),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentSize()
                        .clickable {
                            DownloadUtils.launchPlayer(
                                activity,
                                item.itemID,
                                title,
                                item.itemSubType,
                                localUrl,
                                getPositionFromPercent(bookmarkPercent, item.duration)
                            )
                        }
                )
            }
        }
        // The bookmark bar appears only when some of the item has been watched. A percentage of 25
        // fills a quarter of the width.
        if (bookmarkPercent > 0) {
            LinearProgressIndicator(
                progress = bookmarkPercent / 100f,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .align(Alignment.BottomCenter),
                color = colorResource(id = R.color.blue),
                backgroundColor = colorResource(id = R.color.tv_grey_9)
            )
        }
    }
}

/**
 * Converts a watched percentage into a playback position. It multiplies by 1000 before dividing by
 * 100, so integer division truncates only at the end. For example, 50 percent of a duration of 600
 * gives 50 * 600 * 1000 / 100 = 300000.
 */
fun getPositionFromPercent(percent: Long, duration: Long) = percent * duration * 1000 / 100

/**
 * Covers the screen with a 60% black scrim and pins the download overlay near the bottom end
 * corner, above the navigation bar.
 */
@Composable
fun DownloadBottomPanel(showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>) {
    ConstraintLayout(modifier = Modifier
        .navigationBarsPadding()
        .fillMaxSize()
        .background(color = Color.Black.copy(alpha = 0.6f))
        .clickable(enabled = false) { }
    ) {
        val (box, panel) = createRefs()

        // This box is linked to all four parent edges and fills the layout behind the panel.
        Box(
            modifier = Modifier
                .constrainAs(box) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
                .fillMaxSize()
        )

        Box(
            modifier = Modifier
                .constrainAs(panel) {
                    // The panel is placed 42dp above the bottom and 24dp from the end, and sizes
                    // itself to the popup.
                    bottom.linkTo(parent.bottom, 42.dp)
                    end.linkTo(parent.end, 24.dp)
                }
                .wrapContentSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The popup receives the same state holder that the row icons fill in
            // CreateDownloadPage.
            DownLoadOverlayPopup(showDownLoadOverlayState = showDownLoadOverlayState)
        }
    }
}
