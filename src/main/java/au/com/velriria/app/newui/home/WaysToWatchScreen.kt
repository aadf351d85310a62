/*
 * Shows a ways-to-watch panel over a detail screen, listing each viewing option held by the
 * DetailScreenInterface as a tappable card with a name, an optional second line and a logo.
 * WaysToWatchScreen decides whether to wait on the fetch state or draw at once. ShowWaysToWatch
 * lays the panel out as a bottom sheet on phones or as a side panel otherwise, and
 * BuildWaysToWatchListWithTitle parses the stored JSON and draws one BuildWtwItemLayout per entry.
 * The response held by the interface is shared state: the screen checks it for null, and the list
 * composable writes the parsed list back into it. Closing leaves through onDestroyMe, and a failed
 * app launch through onShowWatchOnPopup.
 */
package au.com.velriria.app.newui.home

import android.os.Build

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.WTWFetchSubType
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.heading4
import au.com.velriria.app.theme.heading5
import au.com.velriria.network.model.WaysToWatch
import au.com.eldatra.thirdparty.ThirdPartyAppInfo

import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

/**
 * Entry point for the panel; the caller removes it from composition in response to onDestroyMe.
 */
@Composable
fun WaysToWatchScreen(
    detailScreenInterface: DetailScreenInterface,
    onDestroyMe: () -> Unit,
    onShowWatchOnPopup: () -> Unit
) {
    // The transparent full-size surface lets the dimmed background drawn by ShowWaysToWatch cover
    // the screen beneath.
    Surface(
        color = Color.Transparent,
        modifier = Modifier.fillMaxSize()
    ) {
        // Enabled for as long as the panel is composed, so the system back action closes the panel
        // instead of leaving the detail screen.
        BackHandler(enabled = true) {
            onDestroyMe()
        }
        // With no response yet, drawing is handed to ShowUIBasedOnApiResponse with the fetch
        // state, and the list is drawn through onDrawUi. The error lambda is empty, so an error
        // state draws nothing from here. Once a response exists, the list is drawn directly.
        if (detailScreenInterface.waysToWatchResponse == null) ShowUIBasedOnApiResponse(
            detailScreenInterface.wtwApiState,
            onDrawUi = {
                ShowWaysToWatch(detailScreenInterface, onDestroyMe = onDestroyMe, onShowWatchOnPopup)
            },
            onErrorState = {}
        ) else ShowWaysToWatch(detailScreenInterface, onDestroyMe = onDestroyMe, onShowWatchOnPopup)
    }
}

@Composable
fun ShowWaysToWatch(
    detailScreenInterface: DetailScreenInterface,
    onDestroyMe: () -> Unit,
    onShowWatchOnPopup: () -> Unit
) {
    // The layout depends only on DataHolder.isPhone(), not on the orientation or the width
    // available here.
    if (DataHolder.isPhone()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.black_half_transparent)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Weight 1 takes all spare height above the card, which pushes the sheet to the
            // bottom. The column's half-transparent background shows through this gap.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .weight(1f))
            // Only the top corners are rounded (30 dp) because the sheet sits flush with the
            // bottom edge. wrapContentHeight lets the sheet grow with the number of options.
            Card(
                elevation = 0.dp,
                shape = RoundedCornerShape(30.dp, 30.dp, 0.dp, 0.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                BuildWaysToWatchListWithTitle(detailScreenInterface = detailScreenInterface, onShowWatchOnPopup, onDestroyMe)
            }
        }
    } else {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1 gives the dimmed area whatever width the fixed-width card leaves over, so
            // the panel appears on the right.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .background(colorResource(id = R.color.black_half_transparent))
            )
            Card(
                elevation = 0.dp,
                shape = RoundedCornerShape(0.dp, 0.dp, 0.dp, 0.dp),
                modifier = Modifier
                    .width(((LocalConfiguration.current.screenWidthDp) / 3).dp)
                    .fillMaxHeight()
            ) {
                BuildWaysToWatchListWithTitle(detailScreenInterface = detailScreenInterface, onShowWatchOnPopup, onDestroyMe)
            }
        }
    }
}

/**
 * Title row shared by popups: the title on the left, an optional back arrow before it, and a close
 * icon at the far end.
 */
@Composable
fun DrawPopupHeader(
    title: String,
    addMoreSpace: Boolean = false,
    showBackArrow: Boolean = false,
    onBackPressed: () -> Unit = {},
    onDestroyMe: () -> Unit
) {
    // Adds 20 dp above the row for callers that want the header lower; this screen uses the
    // default false.
    if (addMoreSpace) {
        Spacer(modifier = Modifier.height(20.dp))
    }
    Row(
        modifier = Modifier.height(45.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showBackArrow) {
            Image(
                painter = painterResource(id = R.drawable.arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .wrapContentSize()
                    .clickable { onBackPressed() }
            )
        }
        // Weight 1 with single-line ellipsis lets a long title shrink instead of pushing the close
        // icon out of the 45 dp row.
        Text(
            text = title,
            color = colorResource(id = R.color.tv_white),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier
                .padding(bottom = 2.dp)
                .weight(1f),
            style = MaterialTheme.typography.heading4
        )
        // The close icon calls onDestroyMe directly, the same callback that the back handler uses.
        Image(
            painter = painterResource(id = R.drawable.close_whiter),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .clickable { onDestroyMe() }
        )
    }
}

@Composable
fun BuildWaysToWatchListWithTitle(
    detailScreenInterface: DetailScreenInterface,
    onShowWatchOnPopup: () -> Unit,
    onDestroyMe: () -> Unit
) {
    // Read once per composition; if it is null, only the header and the bottom spacer are drawn.
    val waysToWatchResponse = detailScreenInterface.waysToWatchResponse
    Column(
        modifier = Modifier.padding(start = 15.dp, top = 20.dp, end = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DrawPopupHeader(stringResource(id = R.string.ways_to_watch), onDestroyMe = onDestroyMe)
        Spacer(modifier = Modifier.height(10.dp))
        // Both the response and its JSON object must be non-null for any item to be drawn.
        waysToWatchResponse?.waysToWatchJsonObject?.let {
            // Parsing runs on every recomposition of this composable, and each time it replaces
            // the list stored on the response object, so other readers of waysToWatch see the
            // latest parse.
            waysToWatchResponse.waysToWatch = detailScreenInterface.parseWaysToWatch(it)
            waysToWatchResponse.waysToWatch?.forEach {
                BuildWtwItemLayout(
                    wtwData = it,
                    detailScreenInterface = detailScreenInterface,
                    onShowWatchOnPopup = onShowWatchOnPopup
                )
            }
        }
        // Extra bottom space on phones keeps the last card clear of the bottom edge of the screen.
        if (DataHolder.isPhone()) {
            var height = 50
            // Build.VERSION_CODES.R is API 30, so devices on API 31 or later get 100 dp and older
            // ones 50 dp.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                height = 100
            }
            Spacer(modifier = Modifier.height(height.dp))
        }
    }
}

/**
 * One 80 dp card for a single option. A tap does nothing for VOD entries; for other types with an
 * app id, it tries to open that app.
 */
@Composable
fun BuildWtwItemLayout(
    wtwData: WaysToWatch,
    detailScreenInterface: DetailScreenInterface,
    onShowWatchOnPopup: () -> Unit
) {
    // Captured outside the click lambda so that the tap handler and the card share the same value.
    val appId = wtwData.details?.applicationId
    val context = LocalContext.current
    Card(
        elevation = 0.dp,
        modifier = Modifier
            .padding(top = 15.dp)
            .fillMaxWidth()
            .height(80.dp)
            .clickable {
                // The type match ignores case, so "vod" and "VOD" both count as VOD.
                if (wtwData.type?.equals(
                        WTWFetchType.VOD.value,
                        true
                    ) == true
                ) {
                    // VOD options trigger no action here
                    if (wtwData.details?.fullyEntitled != true) {
                        wtwData.type?.equals(
                            WTWFetchType.StandaloneRecording.value,
                            true
                        )
                    }
                } else {
                    if (appId != null) {
                        // The app id is not a package name: the stored schema gives its scheme
                        // and package.
                        val launched = detailScreenInterface.isPackageInstalled(appId.toString()) &&
                                ThirdPartyAppInfo.openThirdPartyApp(context, null, appId.toString())
                        // Either failure falls back to the caller's popup. A null app id skips
                        // both the launch and the popup.
                        if (!launched) {
                            onShowWatchOnPopup()
                        }
                    }
                }
            },
        shape = RoundedCornerShape(9.dp, 9.dp, 9.dp, 9.dp)
    ) {
        Row(
            modifier = Modifier.background(colorResource(id = R.color.tv_grey_3)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // first is the heading line; second is an optional subtitle that is drawn only when it
            // is non-null.
            val wtwNamePair = detailScreenInterface.getWtwNamePair(wtwData)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 15.dp, end = 15.dp)
            ) {
                // weight(1f, false) shares the column's height without forcing each text to fill
                // it, so the two lines fit within the 80 dp card.
                Text(
                    text = wtwNamePair.first,
                    color = colorResource(id = R.color.tv_white),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.weight(1f, false),
                    style = MaterialTheme.typography.heading5
                )
                if (wtwNamePair.second != null) {
                    Text(
                        text = wtwNamePair.second!!,
                        color = colorResource(id = R.color.tv_grey_7),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .padding(top = 5.dp)
                            .weight(1f, false),
                        style = MaterialTheme.typography.bodyLargeRegular
                    )
                }
            }
            // The size string expands to "80x44", matching the 80×44 dp slot; the logo fills the
            // slot's height. The empty failure slot leaves the area blank when loading fails.
            GlideImage(
                imageModel = { detailScreenInterface.getWtwLogoUrl(wtwData, "${80}x${44}") },
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(80.dp, 44.dp),
                imageOptions = ImageOptions(
                    alignment = Alignment.Center,
                    contentScale = ContentScale.FillHeight
                ),
                failure = {}
            )
        }
    }
}
