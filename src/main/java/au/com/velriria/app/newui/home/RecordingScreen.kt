/*
 * Builds the Compose screens for the recordings lists: a plain lazy list of recording rows, and a
 * reorderable priority list keyed by series link id. CreateRecordingItem chooses the row behaviour
 * by recordingType. Ordinary rows swipe left to uncover a delete button that lies under the
 * content layer, and in edit mode the content is shifted left by a fixed amount. Deleting sets
 * local isPending, marks the entity pending and asks the view model to delete, which dims the row
 * and shows "Deleting...". The view model is shared state: the pages clear
 * hideEditIconDueToEmptyItem during composition, the no-STB view sets it, and
 * disableScrollableStateForRecordingList gates scrolling, clicks, swipes and deletes.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.fetchepg.EPGUtils
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.miscellaneous.getImageUrlForEPGItems
import au.com.velriria.app.newui.home.viewmodel.MyStuff
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.heading6
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.displayingbitmaps.ImageSize
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import kotlinx.coroutines.launch
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.ReorderableLazyListState
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

/**
 * Lays out the given recordings in a lazy column over a grey background, with one item per entity
 * in list order.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CreateRecordingsPage(
    isPhone: Boolean,
    viewModel: MyStuffScreenViewModel,
    recordingList: List<RecordingEntity>,
    nestedScrollConnection: NestedScrollConnection? = null,
    inEditMode: Boolean,
    recordingType: String
) {

    // Written on every composition of this page, so the edit icon flag is cleared again whenever
    // the list is shown after ShowNoSTBView has set it.
    viewModel.hideEditIconDueToEmptyItem = false
    // The top content padding leaves room above the first row, 130 dp on phones and 140 dp
    // otherwise; the same values are used by the priority page.
    val topPadding = if (isPhone)
        130.dp
    else
        140.dp
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.tv_grey_1)),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(modifier = Modifier.background(colorResource(id = R.color.tv_grey_1)),
            contentPadding = PaddingValues(top = topPadding),
            userScrollEnabled = !viewModel.disableScrollableStateForRecordingList()) {
            // Keys must be unique within the column, so the entities in recordingList need
            // distinct hash codes. Each item builds a RecordingsPageItemContent for the whole list
            // and invokes it with this index inside the item scope.
            items(recordingList.size, key = { recordingList[it].hashCode() }) { index ->
                with(RecordingsPageItemContent(
                    items = recordingList,
                    recordingType = recordingType,
                    viewModel = viewModel,
                    inEditMode = inEditMode
                )) { invoke(index) }
            }
        }
    }
}

/**
 * One recording row made of two layers in a Box: a delete control underneath and the programme
 * content on top. The content is moved by the swipe offset or by the edit mode shift.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CreateRecordingItem(
    entity: RecordingEntity,
    viewModel: MyStuffScreenViewModel,
    inEditMode: Boolean,
    recordingType: String,
    state: ReorderableLazyListState? = null){

    // Saved across configuration changes, so a row whose delete has started stays dimmed after
    // recreation.
    var isPending by rememberSaveable { mutableStateOf(false) }

    // Also sets the row height, so priority rows are 65 dp square-ish at the delete end and other
    // rows are 90 dp.
    val iconWidth = if (recordingType == MyStuff.RecordingPriority.value) 65 else 90

    // Starts closed at LEFT, which is the 0 offset anchor defined on the swipeable modifier.
    val swipeState = rememberSwipeableState(States.LEFT)
    val density = LocalDensity.current
    // Negative because the open position is reached by dragging left. For example, 90 dp at a
    // density of 2 gives −180 px.
    val swipeThreshold = with(density) { -(iconWidth.dp).toPx() }

    // The recently-deleted and priority branches build the same modifier, with no swipe. Only the
    // remaining types get the swipeable modifier.
    val modifier = when {
        recordingType == MyStuff.RecentlyDeleted.value -> {
            Modifier
                .clickable(
                    enabled = !viewModel.disableScrollableStateForRecordingList()
                ) {
                    viewModel.launchRecordingSlidePage(entity)
                }
                .fillMaxWidth()
                .height(iconWidth.dp)
                .alpha(
                    if (isPending) {
                        0.5f
                    } else {
                        1.0f
                    }
                )
        }

        recordingType == MyStuff.RecordingPriority.value -> {
            Modifier
                .clickable(enabled = !viewModel.disableScrollableStateForRecordingList()) {
                    viewModel.launchRecordingSlidePage(entity)
                }
                .fillMaxWidth()
                .height(iconWidth.dp)
                .alpha(
                    if (isPending) {
                        0.5f
                    } else {
                        1.0f
                    }
                )
        }

        else -> {
            // The anchors map offset 0 to LEFT and swipeThreshold to RIGHT. With
            // FractionalThreshold(0.3f), a release past 30% of the gap settles on the other
            // anchor; for a −180 px gap that is 54 px of drag.
            Modifier
                .clickable(enabled = !viewModel.disableScrollableStateForRecordingList()) {
                    viewModel.launchRecordingSlidePage(entity)
                }
                .swipeable(
                    state = swipeState,
                    anchors = mapOf(
                        0f to States.LEFT,
                        swipeThreshold to States.RIGHT
                    ),
                    orientation = Orientation.Horizontal,
                    enabled = !viewModel.disableScrollableStateForRecordingList(),
                    thresholds = { _, _ -> FractionalThreshold(0.3f) }
                )
                .fillMaxWidth()
                .height(iconWidth.dp)
                .alpha(
                    if (isPending) {
                        0.5f
                    } else {
                        1.0f
                    }
                )
        }
    }

    // Children are drawn in order, so whatever comes first sits underneath the later full-size
    // layer.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {

        // A priority row without a reorder state falls through to the swipe and delete layout
        // below.
        if (recordingType == MyStuff.RecordingPriority.value && state != null) {

            // The lambda form of offset reads swipeState during layout, so the layer moves with
            // the offset without recomposing this row.
            SetPriorityItemTopLayer(
                modifier = Modifier
                    .fillMaxSize()
                    .offset {
                        IntOffset(
                            swipeState.offset.value
                                .toInt(), 0
                        )
                    }
                    .background(colorResource(id = R.color.tv_grey_1)),
                entity = entity,
                viewModel = viewModel,
                inEditMode = inEditMode,
                state = state,
                onDelete = {
                    isPending = true
                    entity.setPending()
                    viewModel.deleteRecordingItem(entity)
                })
        } else {
            // The icon takes taps only when the row is swiped fully open or the list is in edit
            // mode, and never while the list is disabled.
            SetDeleteIcon(
                clickable = (swipeState.currentValue == States.RIGHT || inEditMode) && !viewModel.disableScrollableStateForRecordingList(),
                iconWidth = iconWidth,
                onDelete = {
                    isPending = true
                    entity.setPending()
                    viewModel.deleteRecordingItem(entity)
                }
            )

            // In edit mode the content layer is shifted left by exactly the icon width, which
            // uncovers the delete column. Otherwise it follows the swipe offset, which becomes
            // negative as the row is dragged open.
            val contentModifier = if (inEditMode) {
                Modifier
                    .fillMaxSize()
                    .offset(x = -iconWidth.dp)
                    .background(colorResource(id = R.color.tv_grey_1))
            } else {
                Modifier
                    .fillMaxSize()
                    .offset {
                        IntOffset(
                            swipeState.offset.value
                                .toInt(), 0
                        )
                    }
                    .background(colorResource(id = R.color.tv_grey_1))
            }

            SetRecordingItemTopLayer(modifier = contentModifier, entity = entity, viewModel = viewModel)
        }
    }

}

/**
 * Lays out the thumbnail on the left, a weighted title and subtitle column in the middle, and the
 * status labels on the right.
 */
@Composable
fun SetRecordingItemTopLayer(
    modifier: Modifier,
    entity: RecordingEntity,
    viewModel: MyStuffScreenViewModel
) {
    // The same padding is used before the thumbnail and after the labels, so both row ends stay
    // symmetric.
    val padding = if (DataHolder.isPhone()) {
        5.dp
    } else {
       15.dp
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        /**
         * Set the Image for the programme.
         */
        ThumbnailImage(entity = entity, viewModel = viewModel, padding = padding)

        // Weight 1 gives the text column all width left over after the fixed-size thumbnail and
        // the labels, so long titles ellipsize instead of pushing the labels off screen.
        Column(
            modifier = Modifier
                .padding(start = 10.dp)
                .weight(1F),
            horizontalAlignment = Alignment.Start) {
            /**
             * Set Title for the programme
             */
            var title = viewModel.getTitle(entity)
            Text(
                title,
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
                style = MaterialTheme.typography.heading6
            )

            // The entity's pending flag is read directly rather than from Compose state, so the
            // "Deleting..." line appears the next time this row recomposes.
            if (entity.isPending()) {
                Text(
                    text = "Deleting...",
                    modifier = Modifier
                        .padding(top = 8.dp),
                    color = colorResource(id = R.color.tv_grey_6),
                    style = MaterialTheme.typography.bodyLargeRegular
                )
            } else {
                // A null subtitle leaves the column with the title only.
                val subtitle = viewModel.getSubtitle(entity)
                subtitle?.run {
                    Text(
                        text = subtitle,
                        modifier = Modifier
                            .padding(top = 8.dp),
                        color = colorResource(id = R.color.tv_grey_6),
                        style = MaterialTheme.typography.bodyLargeRegular
                    )
                }

            }
        }

        /**
         * Adding small icons like series record and recording
         */
        SetLabels(entity = entity, viewModel = viewModel, padding = padding)
    }
}

/**
 * The full-row background of the swipe layout. Its right end holds a grey delete column of
 * iconWidth dp that the content layer uncovers.
 */
@Composable
fun SetDeleteIcon(
    clickable: Boolean,
    iconWidth: Int,
    onDelete: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weighted spacer that pushes the delete column to the right edge of the row.
        Spacer(Modifier.weight(1f))

        // Inset 5 dp top and bottom within the row height. For a 90 dp row, the icon column is 80
        // dp tall and 90 dp wide.
        Column(modifier = Modifier
            .padding(top = 5.dp, bottom = 5.dp)
            .width(iconWidth.dp)
            .fillMaxHeight()
            .background(colorResource(id = R.color.tv_grey_3))
            .clickable(enabled = clickable) {
                // The column takes the click only when the flag is true. Taps on a hidden icon
                // therefore pass on to the row, and onDelete runs only when the flag allows.
                if (clickable) {
                    onDelete()
                }
            },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(id = R.drawable.ic_delete),
                contentDescription = null,
                modifier = Modifier.wrapContentSize()
            )
        }
    }
}

/**
 * Shows at most one status icon for the recording, chosen from its live recording state and its
 * series or team tag.
 */
@Composable
fun SetLabels(
    entity: RecordingEntity,
    viewModel: MyStuffScreenViewModel,
    padding: Dp
) {
    Row(
        modifier = Modifier
            .padding(end = padding)
            .wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // When the view model has no recording for the entity, the row gets no icon, and the
        // pending flag below is not touched.
        val recording = viewModel.getRecording(entity)

        recording?.let {
            // While recording, a series-tagged entity gets the series recording icon and any other
            // entity gets the plain recording icon.
            if (recording.isCurrentlyRecording) {
                if (entity.hasSeriesTagBeenSet()) {
                    Image(
                        painter = painterResource(id = R.drawable.series_recording),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .wrapContentSize()
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.recording),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .wrapContentSize()
                    )
                }
            } else {

                //Check if this is a team tag or just regular series tag
                if (EPGUtils.checkExistingTeamTag(
                        entity.programItem.teamOneId,
                        entity.programItem.teamTwoId
                    )
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_series_record),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .wrapContentSize()
                    )
                } else if (entity.hasSeriesTagBeenSet()) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_series_record),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .wrapContentSize()
                    )
                }
            }

            // This sets the entity pending during composition. Because SetLabels runs after the
            // title column in SetRecordingItemTopLayer, the "Deleting..." text only reflects it on
            // a later recomposition. Nothing here clears the flag.
            if (recording.isPending) {
                entity.setPending()
            }
        }
    }
}

/**
 * A fixed 143×80 dp card with the programme image and, when there is playback progress, a thin
 * progress bar along its bottom edge.
 */
@Composable
fun ThumbnailImage(
    entity: RecordingEntity,
    viewModel: MyStuffScreenViewModel,
    padding: Dp
) {
    val context = LocalContext.current

    Card(
        modifier = Modifier
            .padding(start = padding)
            .size(143.dp, 80.dp)
    ) {
        // A non-empty team image id takes precedence; otherwise the URL comes from the EPG image
        // lookup for the entity.
        val imageUrl = if (!ObjectTool.isNullOrEmpty(entity.titleItem.teamImageId)) {
            ImageHelper.getTeamImageUrl(
                context,
                entity.titleItem.teamImageId,
                ImageSize.THUMBNAIL
            )
        } else {
            getImageUrlForEPGItems(context, entity, ImageSize.THUMBNAIL)
        }

        // Failure rendering is delegated to ThumbnailImageFailure, which is called with the
        // image's box scope and the failure state.
        GlideImage(
            imageModel = { imageUrl },
            modifier = Modifier
                .background(colorResource(id = R.color.dark_banner_background))
                .clip(RoundedCornerShape(8.dp))
                .fillMaxSize(),
            component = rememberImageComponent {
            },
            imageOptions = ImageOptions(
                alignment = Alignment.Center,
                contentScale = ContentScale.FillHeight
            ),
            previewPlaceholder = R.drawable.vertical_poster,
        ) {
            ThumbnailImageFailure(entity)(this, it)
        }

        // Zero or negative progress draws no bar. LinearProgressIndicator treats progress as a
        // fraction from 0 to 1.
        val progress = viewModel.getProgress(entity)

        if (progress > 0) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The weighted spacer takes the card's remaining height, pushing the 4 dp bar down
                // to the bottom of the image.
                Spacer(Modifier.weight(1F))

                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(4.dp),
                    color = Color.White,
                    backgroundColor = colorResource(id = R.color.black_main_background_75)
                )
            }
        }
    }
}

/**
 * Shown instead of a list when there is no connection to the STB. It sets the edit icon flag,
 * which stays set until a list page composes and clears it.
 */
@Composable
fun ShowNoSTBView(viewModel: MyStuffScreenViewModel) {
    viewModel.hideEditIconDueToEmptyItem = true

    Column(modifier = Modifier
        .padding(top = 60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LimitedAccessView(
            title = stringResource(id = R.string.label_no_connection_to_stb),
            message = stringResource(id = R.string.label_no_connection_to_stb_msg),
            icon = R.drawable.stb_no_connection,
            customAppBarState = viewModel
        )
    }

}

/**
 * Content layer of a priority row, built as a horizontal row with these parts in order: a pinned
 * marker, the title and subtitle, an optional pin toggle, and then either a drag handle or, in
 * edit mode, a delete box.
 */
@Composable
fun SetPriorityItemTopLayer(
    modifier: Modifier,
    entity: RecordingEntity,
    viewModel: MyStuffScreenViewModel,
    inEditMode: Boolean,
    state: ReorderableLazyListState,
    onDelete: () -> Unit
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .padding()
                .fillMaxSize()
                .weight(1F),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            /** Show a marker if priority item is pinned to TOP   */
            if (entity.isPinned()) {
                Image(
                    painter = painterResource(id = R.drawable.rectangle),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                )
            }

            val context = LocalContext.current
            // Pinned rows use 5 dp less start padding because the marker image already occupies
            // the left edge. For example, 15 dp instead of 20 dp on small devices.
            val paddingValue = if (DeviceManager.isSmallDevice(context)) {
                if (entity.isPinned()) 15.dp else 20.dp
            } else {
                if (entity.isPinned()) 25.dp else 30.dp
            }

            Column(
                modifier = Modifier
                    .padding(start = paddingValue)
                    .weight(1F),
                horizontalAlignment = Alignment.Start
            ) {
                // A null title is shown as an empty line, so the row height stays the same.
                val title = entity.title ?: ""
                Text(
                    title,
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 2,
                    style = MaterialTheme.typography.heading6
                )
                if (entity.isPending())
                    Text(
                        text = "Deleting...",
                        modifier = Modifier
                            .padding(top = 8.dp),
                        color = colorResource(id = R.color.tv_grey_6),
                        style = MaterialTheme.typography.bodyLargeRegular
                    )
                else {
                    val subtitle = viewModel.getSubtitle(entity)
                    subtitle?.run {
                        Text(
                            text = subtitle,
                            modifier = Modifier
                                .padding(top = 8.dp),
                            color = colorResource(id = R.color.tv_grey_6),
                            style = MaterialTheme.typography.bodyLargeRegular
                        )
                    }
                }
            }

            // The pin toggle exists only when the view model enables pinning. The coroutine scope
            // is tied to this composition and is used to scroll after a toggle.
            if (viewModel.isPriorityPinnedEnabled()) {
                val coroutineScope = rememberCoroutineScope()

                Image(
                    painter = painterResource(
                        id = if (entity.isPinned()) {
                            R.drawable.pinned
                        } else {
                            R.drawable.pin
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .wrapContentSize()
                        .clickable {
                            // The pin state is flipped first, so that updatePinnedPos and the
                            // series tag copy below both see the new value. The scroll to the top
                            // is launched asynchronously.
                            entity.setPinned(!entity.isPinned())
                            viewModel.updatePinnedPos(entity.titleItem)
                            coroutineScope.launch {
                                scrollPriorityToTop(state)
                            }

                            /**
                             * Update the pinned status of the series tag
                             */
                            val seriesTag = viewModel.retrieveSeriesTag(entity.seriesLinkId)
                            // With no series tag for this series link id, only the entity and the
                            // pinned position change; otherwise the tag is given the same pin
                            // state and saved again under its programme id.
                            if (seriesTag != null) {
                                seriesTag.isPinned = entity.isPinned()
                                viewModel.setSeriesTag(seriesTag, seriesTag.epgProgramId)
                            }
                        }
                )
            }

            val endPadding = if (DeviceManager.isSmallDevice(context)) 10.dp else 20.dp
            // Outside edit mode the reorder icon is the drag handle: detectReorder starts drags
            // only from it. Pinned rows show it at 0.3 alpha.
            if (inEditMode == false) {
                Image(
                    painter = painterResource(id = R.drawable.reorder),
                    contentDescription = null,
                    modifier = Modifier
                        .alpha(
                            if (entity.isPinned()) {
                                0.3f
                            } else {
                                1.0f
                            }
                        )
                        .padding(start = 10.dp, end = endPadding)
                        .wrapContentSize()
                        .detectReorder(state)
                )
            } else {

                // The edit mode delete box is 65 dp wide, matching iconWidth for priority rows. It
                // calls the onDelete passed from CreateRecordingItem unless the list is disabled.
                Box(modifier = Modifier
                    .padding(start = 10.dp, top = 5.dp, end = endPadding, bottom = 5.dp)
                    .width(65.dp)
                    .fillMaxHeight()
                    .background(colorResource(id = R.color.tv_grey_3))
                    .clickable(enabled = !viewModel.disableScrollableStateForRecordingList()) {
                        onDelete()
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier.wrapContentSize()
                    )
                }
            }
        }

    }
}

/**
 * Reorderable list of recording priorities, one item per series link id. The drag state is shared
 * between the list and each row's drag handle.
 */
@Composable
fun CreateRecordingsPriorityPage(
    isPhone: Boolean,
    viewModel: MyStuffScreenViewModel,
    nestedScrollConnection: NestedScrollConnection? = null,
    inEditMode: Boolean,
    recordingType: String,
    modifier: Modifier = Modifier
) {

    // Cleared on each composition, as on the plain recordings page, so the edit icon can show
    // again.
    viewModel.hideEditIconDueToEmptyItem = false

    // Moves, drop targets and drag end are all handled by the view model. The state's listState is
    // also the column's scroll state, so the reorder logic sees the real item positions.
    val state = rememberReorderableLazyListState(
        onMove = viewModel::onMove,
        canDragOver = viewModel::canDragOver,
        onDragEnd = viewModel::onDragEnd
    )

    val topPadding = if (isPhone)
        130.dp
    else
        140.dp

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.tv_grey_1)),
        contentAlignment = Alignment.TopStart
    ) {


        // The caller's modifier is extended with reorderable(state), which handles the drag
        // gestures started from the rows' handles.
        LazyColumn(modifier = modifier
            .reorderable(state),
            state = state.listState,
            contentPadding = PaddingValues(top = topPadding)) {
            // Fetched inside the list content lambda, so the tag list is read again whenever the
            // column's items are rebuilt.
            val seriesTagList = viewModel.getSeriesTagList()

            val seriesLinkIdList = viewModel.seriesLinkIdList

            // Series link ids are the item keys and must be unique. Each item builds a
            // RecordingPriorityItem for the whole id list and invokes it with this item scope and
            // index.
            items(seriesLinkIdList.size, key = { seriesLinkIdList[it] }) { index ->
                RecordingPriorityItem(
                    items = seriesLinkIdList,
                    state = state,
                    viewModel = viewModel,
                    seriesList = seriesTagList,
                    inEditMode = inEditMode,
                    recordingType = recordingType, dirty = 0)(this, index)
            }
        }
    }
}
