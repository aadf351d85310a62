/*
 * Draws bottom-anchored popup sheets for downloaded or downloading items and turns their button
 * taps into download actions. DownLoadOverlayPopup reads what to show from the second element of a
 * shared MutableState pair. It binds pause/resume and delete lambdas to the view model and passes
 * them, with the selected item, to overlayButtonClickEvent on every tap. That function picks a
 * single action from the item's download state and from which button was pressed. OverlayPopup is
 * a general variant that sizes the same sheet and hands its contents to OverlayPopupContent; the
 * previews render it with one or two buttons.
 */
package au.com.velriria.app.newui.home

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import au.com.velriria.app.R
import au.com.velriria.app.newui.DownloadUtils
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.heading5
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedItem

import kotlin.Pair

/**
 * Chooses one action from the item's state and the button. In PAUSED or DOWNLOADING, the main
 * button pauses or resumes and the secondary one deletes. In DOWNLOADED, the main button opens the
 * player and the secondary one deletes. In READYFORDOWNLOAD, the main button deletes and the
 * secondary does nothing. Every other state does nothing. For example, DOWNLOADED with
 * isMainButton = false calls onDelete. isMainButton defaults to true, so main-button callers can
 * leave it out.
 */
fun overlayButtonClickEvent(
    lastActivity : AppCompatActivity,
    itemTitle: String,
    itemImg: String,
    prevBookmark: Long,
    downloadedItem: DownloadedItem,
    isMainButton : Boolean = true,
    onPauseResumeClickEvent: () -> Unit,
    onDelete: () -> Unit
) {
    when(downloadedItem.state){
        Status.PAUSED -> {
            if(isMainButton){
                onPauseResumeClickEvent()
            } else{
                onDelete()
            }
        }

        Status.DOWNLOADING -> {
            if(isMainButton){
                onPauseResumeClickEvent()
            } else{
                onDelete()
            }
        }

        Status.DOWNLOADED -> {
            if(isMainButton){
                // The player is given itemImg as its image argument and a start position from
                // getPositionFromPercent, which takes prevBookmark and the item's duration.
                DownloadUtils.launchPlayer(
                    lastActivity, downloadedItem.itemID, itemTitle,
                    downloadedItem.itemSubType, itemImg, getPositionFromPercent(
                        prevBookmark, downloadedItem.duration
                    )
                )
            } else{
                onDelete()
            }
        }

        // Only the main button acts in this state; a secondary tap falls through without effect.
        Status.READYFORDOWNLOAD -> {
            if(isMainButton){
                onDelete()
            }
        }

        else -> {

        }
    }
}

/**
 * Wraps a bottom sheet in a transparent full-screen surface. Every argument goes unchanged to
 * OverlayPopupContent, which builds the sheet's contents. The subtitle, secondary name and
 * secondary modifier may be null, and the secondary click defaults to a no-op.
 */
@Composable
fun OverlayPopup(
    title: String,
    subTitle: String? = null,
    mainButtonName: String,
    mainButtonModifier: Modifier,
    onMainButtonClick: () -> Unit,
    secondaryButtonName: String? = null,
    secButtonModifier: Modifier? = null,
    onSecButtonClick : () -> Unit = {},
    onDestroyMe: () -> Unit
) {

    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = Color.Transparent
    ) {

        // On phones the sheet spans the full width. Elsewhere each side is padded by a quarter of
        // the screen width, so the sheet fills the middle half. For example, an 800dp screen gets
        // 200dp of padding per side and a 400dp sheet. Both variants round only the top corners,
        // by 30dp.
        val popupmodifier = if (DataHolder.isPhone()) {
            Modifier
                .wrapContentHeight(Alignment.Bottom)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
        } else {
            val horizontalPadding = LocalConfiguration.current.screenWidthDp.dp / 4
            Modifier
                .padding(start = horizontalPadding, end = horizontalPadding)
                .wrapContentHeight(Alignment.Bottom)
                .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
        }

        Surface(
            modifier = popupmodifier,
            color = colorResource(R.color.tv_grey_2),
        ) {
            OverlayPopupContent(
                title = title,
                subTitle = subTitle,
                mainButtonName = mainButtonName,
                mainButtonModifier = mainButtonModifier,
                onMainButtonClick = onMainButtonClick,
                secondaryButtonName = secondaryButtonName,
                secButtonModifier = secButtonModifier,
                onSecButtonClick = onSecButtonClick,
                onDestroyMe = onDestroyMe
            )
        }
    }
}


/**
 * Only the second element of the shared pair is read here, as the popup type. The view model is
 * supplied through Hilt unless a caller passes one.
 */
@Composable
fun DownLoadOverlayPopup(
    viewModel: MyStuffScreenViewModel = hiltViewModel(),
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>
) {

    // The popup type is read once per composition, and the lambdas below capture it. A new type in
    // the state therefore reaches them only after recomposition.
    val downloadPopUpType = showDownLoadOverlayState.value.second

    // Toggles isPaused first, so that the stored status and pauseDownloader both see the new
    // value. The progress written is the larger of the view model's current progress (truncated to
    // an Int) and the item's stored progress. For example, current 40 and stored 55 writes 55. The
    // lambda needs isPaused and selectedDownloadItem to be non-null; the !! throws otherwise.
    val onPauseResumeClickEvent: () -> Unit = {
        downloadPopUpType.isPaused!!.value = !downloadPopUpType.isPaused.value

        val status = if (downloadPopUpType.isPaused.value) Status.PAUSED else Status.DOWNLOADING
        viewModel.updateDownload(
            downloadPopUpType.selectedDownloadItem!!.downloadedItem.itemID,
            status,
            viewModel.downloadProgress.value.toFloat().toInt()
                .coerceAtLeast(downloadPopUpType.selectedDownloadItem.downloadedItem.progress),
            viewModel.downloadRepository
        )

        viewModel.pauseDownloader(
            downloadPopUpType.isPaused.value,
            viewModel.visualOnManager,
            downloadPopUpType.selectedDownloadItem.downloadedItem
        )
    }

    // Deletes nothing itself; it only writes an index into startDeleteDownload, and writes nothing
    // when that holder is null. For an episode, the index comes from getPositionInEpisodeList,
    // with empty strings for a missing ID or root parent. Otherwise it is the selected item's
    // index in downloadDataList, which indexOf gives as -1 when the item is absent.
    val onDelete: () -> Unit = {
        val downloadedItem = downloadPopUpType.selectedDownloadItem?.downloadedItem
        if (downloadedItem?.itemSubType == ContentSubType.Episode.value) {
            downloadPopUpType.startDeleteDownload?.value =
                viewModel.getPositionInEpisodeList(
                    downloadedItem?.itemID
                        ?: "",
                    downloadedItem?.rootParentID
                        ?: ""
                )
        } else {
            downloadPopUpType.startDeleteDownload?.value =
                viewModel.downloadDataList.value.indexOf(downloadPopUpType.selectedDownloadItem)
        }
    }

    // The composition's context must be an AppCompatActivity or this cast throws. The activity is
    // needed to launch the player.
    val lastActivity = LocalContext.current as AppCompatActivity

    // Same sizing as OverlayPopup: full width on phones, the middle half of the screen otherwise.
    val popupModifier = if (DataHolder.isPhone()) {
        Modifier
            .wrapContentHeight(Alignment.Bottom)
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
    } else {
        val horizontalPadding = LocalConfiguration.current.screenWidthDp.dp / 4
        Modifier
            .padding(start = horizontalPadding, end = horizontalPadding)
            .wrapContentHeight(Alignment.Bottom)
            .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
    }

    // The background is applied after the clip, so it stays within the rounded top corners.
    Card(
        modifier = popupModifier.background(colorResource(id = R.color.tv_grey_2))
    ) {
        Column(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, top = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title takes all the remaining width through weight(1f), which keeps the close
            // icon at the right edge even for long titles.
            Row(
                verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
            ) {

                Text(
                    text = showDownLoadOverlayState.value.second.title,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    color = colorResource(id = R.color.tv_white),
                    textAlign = TextAlign.Left,
                    style = MaterialTheme.typography.heading5
                )

                Image(
                    painter = painterResource(id = R.drawable.cross_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(start = 10.dp)
                        .clickable {
                            // DownLoadOverlayDismissAction returns a function, and that function
                            // is invoked on each tap of the close icon.
                            DownLoadOverlayDismissAction(showDownLoadOverlayState)()
                        },
                )
            }

            // The subtitle is drawn only when it is both non-null and non-empty.
            showDownLoadOverlayState.value.second.subTitle?.let { subTitle ->
                if (subTitle.isNotEmpty()) {
                    Text(
                        text = subTitle,
                        modifier = Modifier
                            .padding(top = 16.dp),
                        color = colorResource(id = R.color.tv_grey_6),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyLargeRegular
                    )
                }
            }

            // Holds the action buttons. The End alignment has no visible effect, because each
            // button fills the width.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 40.dp, bottom = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {

                // Does nothing when no item is selected. The local URL and the watched percentage
                // are looked up at tap time, so they reflect the repositories at that moment.
                Button(
                    onClick = {
                        val selectedItem = downloadPopUpType.selectedDownloadItem
                        if (selectedItem != null) {
                            overlayButtonClickEvent(
                                lastActivity,
                                showDownLoadOverlayState.value.second.title,
                                viewModel.getLocalUrl(selectedItem.downloadedItem.itemID, viewModel.downloadRepository),
                                viewModel.getPercentWatched(selectedItem.downloadedItem.itemID, viewModel.bookmarkRepository).toLong(),
                                selectedItem.downloadedItem,
                                onPauseResumeClickEvent = onPauseResumeClickEvent,
                                onDelete = onDelete
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                ) {
                    // DownLoadOverlayMainButtonLabel returns a composable that is invoked with the
                    // button's RowScope as receiver.
                    DownLoadOverlayMainButtonLabel(showDownLoadOverlayState)(this)
                }

                // The secondary button appears only for a non-null, non-empty name. It passes the
                // same arguments as the main button but with isMainButton = false, so
                // overlayButtonClickEvent routes it to the secondary branch.
                showDownLoadOverlayState.value.second.secondBtnName?.let { secondBtnName ->
                    if (secondBtnName.isNotEmpty()) {
                        Button(
                            onClick = {
                                val selectedItem = downloadPopUpType.selectedDownloadItem
                                if (selectedItem != null) {
                                    // With isMainButton = false, this reaches onDelete in the
                                    // PAUSED, DOWNLOADING and DOWNLOADED states and does nothing
                                    // in the others.
                                    overlayButtonClickEvent(
                                        lastActivity,
                                        showDownLoadOverlayState.value.second.title,
                                        viewModel.getLocalUrl(selectedItem.downloadedItem.itemID, viewModel.downloadRepository),
                                        viewModel.getPercentWatched(selectedItem.downloadedItem.itemID, viewModel.bookmarkRepository).toLong(),
                                        selectedItem.downloadedItem,
                                        isMainButton = false,
                                        onPauseResumeClickEvent = onPauseResumeClickEvent,
                                        onDelete = onDelete
                                    )
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 15.dp)
                                .height(50.dp),
                            shape = RoundedCornerShape(50),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(
                                    id = R.color.tv_grey_4
                                )
                            ),
                        ) {
                            // The secondary label comes from DownLoadOverlaySecondaryButtonLabel
                            // and is invoked with the button's RowScope as receiver.
                            DownLoadOverlaySecondaryButtonLabel(secondBtnName)(this)
                        }
                    }
                }
            }
        }

    }

}

/**
 * Previews a sheet with a title, subtitle and two buttons. The trailing lambda fills onDestroyMe,
 * and onSecButtonClick keeps its no-op default.
 */
@Preview(showBackground = true)
@Composable
fun PreviewOverlayPopup2Button() {
    OverlayPopup(
        "Bdf dad afsd fasd fasd asd afsd asdf adf asdf sd fasd sadf sdf ",
        "S1E1 - The downoad one",
        "Resume Download",
        Modifier
            .fillMaxWidth()
            .height(50.dp),
        { },
        "Cancel Download",
        Modifier
            .fillMaxWidth()
            .padding(top = 15.dp)
            .height(50.dp)
    ) {}
}

/**
 * Passes null for the subtitle, secondary name and secondary modifier, leaving OverlayPopupContent
 * to handle a sheet with only the main button.
 */
@Preview(showBackground = true)
@Composable
fun PreviewOverlayPopup1ButtonMiddle() {
    OverlayPopup(
        "Bdf dad afsd fasd fasd asd afsd asdf adf asdf sd fasd sadf sdf ",
        null,
        "Resume Download",
        Modifier
            .fillMaxWidth()
            .height(50.dp),
        { },
        null,
        null
    ) {}
}

/**
 * Gives the main button wrapContentWidth and a 40dp height instead of full width, to preview a
 * narrow single button beside a short title.
 */
@Preview(showBackground = true)
@Composable
fun PreviewOverlayPopup1ButtonRight() {
    OverlayPopup(
        "Bdf dad afsd fasd fas",
        " make asdf asdf asdf asdf asdf asdf asd",
        "Resume adfasdf",
        Modifier
            .wrapContentWidth()
            .height(40.dp),
        { },
        null,
        null
    ) {}
}
