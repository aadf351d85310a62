/*
 * Builds the home screen's horizontal carousels in Jetpack Compose and opens the screens their
 * items lead to. CreateCarouselList lays sections out in a LazyColumn and builds a
 * CarouselViewModel for each one, which CreateCarousel turns into a title row and a LazyRow of
 * thumbnails. HorizontalListItem draws a single thumbnail on its own. Both fill in a missing image
 * URL for standalone recordings from the recording's EPG program id, writing it back into the
 * shared item. The internal helpers open destinations in three ways: through a navigation
 * callback, through IntentManager, or by posting a ComposeFragmentLaunchState with a Bundle to a
 * SharedStateInterface.
 */
package au.com.velriria.app.newui.home

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.WTWFetchSubType
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.viewmodel.ApiState
import au.com.velriria.app.newui.home.viewmodel.CarouselViewModel
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.theme.heading4
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.task.analytics.generateWTWItemSelectedEvent
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.displayingbitmaps.ImageSize
import au.com.velriria.network.model.home.CarouselSection
import com.google.gson.Gson
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.text.substringAfter

/**
 * Draws one section from model.carouselSection. Every navigation callback defaults to a no-op
 * except onNavigateToDetailScreen, which callers must supply. The callbacks are handed on to the
 * header click and to each item's click action.
 */
@Composable
fun CreateCarousel(
    model: CarouselViewModel = hiltViewModel(),
    onNavigateToGridPage: (data: String) -> Unit = {},
    onNavigateToStructureGridPage: (homeCarouselItem: HomeCarouselItem) -> Unit = {},
    onNavigateToCatchUpScreen: (isOpenFromHomeScreen: Boolean, catchupData: CatchupData) -> Unit = { _, _ -> },
    onNavigateToDetailScreen: (isOpenFromHomeScreen: Boolean, detailData: DetailData) -> Unit
) {

    Column(
        modifier = Modifier
            .padding(bottom = 5.dp)
            .wrapContentSize(Alignment.TopStart)
    ) {

        // Only the title row depends on the name. The LazyRow below is drawn even when the name is
        // empty.
        if (!model.isCarouselNameEmpty()) {

            // The row is clickable only when the section holds 12 or more items. With 11 items a
            // tap does nothing, and the same threshold at the arrow check keeps the arrow hidden
            // too.
            Row(modifier = Modifier
                .padding(start = 12.dp)
                .clickable(model.carouselSection.size >= 12) {
                    // The section URL and its page count are joined into one string before
                    // encoding. For example, sectionUrl "list?id=4" with totalPages 3 becomes
                    // "list?id=4&pages=3".
                    var encodedNameStr = model.sectionUrl + "&pages=" + model.totalPages
                    // The whole string is encoded, so "list?id=4&pages=3" becomes
                    // "list%3Fid%3D4%26pages%3D3". Its '?', '&' and '=' then travel as a single
                    // opaque value through onNavigateToGridPage.
                    encodedNameStr =
                        URLEncoder.encode(encodedNameStr, StandardCharsets.UTF_8.toString())
                    onNavigateToGridPage(encodedNameStr)

                }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f, fill = false) lets the title take only the width it needs. A long
                // name shrinks to one ellipsized line, which leaves room for the arrow beside it.
                Text(
                    modifier = Modifier.weight(1f, fill = false),
                    text = model.name.value,
                    color = Color.White,
                    style = MaterialTheme.typography.heading4,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )

                if (model.carouselSection.size >= 12) {
                    Image(
                        modifier = Modifier.wrapContentSize(),
                        painter = painterResource(id = R.drawable.arrow_right),
                        contentDescription = null
                    )
                }

            }
        }

        // Whether the user can scroll this row comes from the model.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 13.dp, vertical = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            userScrollEnabled = model.getUserScrollableState()
        ) {

            // Each HomeCarouselItem in the section becomes one thumbnail, in list order.
            items(model.carouselSection) { homeCarouselItem ->

                val context = LocalContext.current

                // The lookup runs only for StandaloneRecording items whose URL is still empty. The
                // URL is stored on the item itself, so later compositions skip it once a non-empty
                // value is saved. An empty result is stored as "", so the lookup runs again next
                // time.
                if (homeCarouselItem.carouselInfo.imageUrl.isEmpty() && WTWFetchType.StandaloneRecording == homeCarouselItem.carouselInfo.type) {

                    homeCarouselItem.carouselInfo.imageUrl =
                        run {
                            // The item's own epgProgramId is used first. If it is null, the
                            // recording is found by baseItemId, which must parse as a Long or
                            // toLong throws NumberFormatException. The recording is then wrapped
                            // in a RecordingEntity to reach its programItem's epgProgramId. A
                            // missing title item, programItem or id makes the result null.
                            val epgProgramId = homeCarouselItem.carouselInfo.epgProgramId
                                ?: RecordingManager.getInstance()
                                    .getRecordingTitleItemFromRecordingId(homeCarouselItem.carouselInfo.baseItemId.toLong())?.let {
                                        val recordingEntity = RecordingEntity(
                                            context,
                                            VisualDataEntity.EntityViewType.Recording,
                                            2,
                                            2
                                        )
                                        recordingEntity.setTitleItem(it)
                                        recordingEntity.programItem?.epgProgramId?.toInt()
                                    }
                            // A null program id yields an empty URL rather than null.
                            epgProgramId?.let {
                                ImageHelper.getProgramImageUrl(context, it.toString(), ImageSize.SMALL)
                            } ?: ""

                        }

                }

                // The click action is built only inside the tap handler and invoked at once.
                // HorizontalListItem instead builds its action while composing and passes it to
                // ThumbnailImage directly.
                ThumbnailImage(
                    homeCarouselItem = homeCarouselItem,
                    onClickAction = {

                        HorizontalListItemClickAction(
                            onViewAllClickedEvent = CreateCarouselOpenGridPage(model, onNavigateToGridPage),
                            sharedStateManager = model.sharedStateManager,
                            isShowDetailScreenEnabled = model.isShowDetailScreenEnabled(),
                            onNavigateToStructureGridPage = onNavigateToStructureGridPage,
                            homeCarouselItem = homeCarouselItem,
                            context = context,
                            onNavigateToCatchUpScreen = onNavigateToCatchUpScreen,
                            onNavigateToDetailScreen = onNavigateToDetailScreen,
                        ).invoke()
                    }
                )

            }

        }

    }

}

/**
 * Does the same fallback lookup as the inline block in CreateCarousel. It returns null when no
 * title item exists for recordingId, or when the entity has no programItem or epgProgramId.
 */
private fun getProgramId(context: Context, recordingId: Long): Int? {
    return RecordingManager.getInstance().getRecordingTitleItemFromRecordingId(recordingId)?.let { titleItem ->
        val recordingEntity = RecordingEntity(context, VisualDataEntity.EntityViewType.Recording, 2, 2)
        recordingEntity.setTitleItem(titleItem)
        recordingEntity.programItem?.epgProgramId?.toInt()
    }
}

/**
 * Draws a single thumbnail clipped to 8dp rounded corners, outside any LazyRow. maxWidth and the
 * click wiring go to ThumbnailImage unchanged, and the same missing-image fill runs here.
 */
@Composable
fun HorizontalListItem(
    isShowDetailScreenEnabled: Boolean,
    onViewAllClickedEvent: () -> Unit = {},
    homeCarouselItem: HomeCarouselItem,
    maxWidth: Int = 0,
    sharedStateManager: SharedStateInterface,
    onNavigateToStructureGridPage: (homeCarouselItem: HomeCarouselItem) -> Unit = {},
    onNavigateToCatchUpScreen: (isOpenFromHomeScreen: Boolean, catchupData: CatchupData) -> Unit,
    onNavigateToDetailScreen: (isOpenFromHomeScreen: Boolean, detailData: DetailData) -> Unit,

    ) {
    Surface(modifier = Modifier.clip(RoundedCornerShape(CornerSize(8.dp)))) {
        val context = LocalContext.current

        // This is the same lazy image fill as in CreateCarousel. It writes the URL back into
        // carouselInfo and leaves it empty, to be tried again, when no program id is found.
        if (homeCarouselItem.carouselInfo.imageUrl.isEmpty() && WTWFetchType.StandaloneRecording == homeCarouselItem.carouselInfo.type) {

            // getProgramId is called only when carouselInfo.epgProgramId is null.
            val epgProgramId = homeCarouselItem.carouselInfo.epgProgramId ?: getProgramId(context, homeCarouselItem.carouselInfo.baseItemId.toLong())
            homeCarouselItem.carouselInfo.imageUrl =
                epgProgramId?.let {
                    ImageHelper.getProgramImageUrl(context, it.toString(), ImageSize.SMALL)
                } ?: ""
        }

        ThumbnailImage(
            homeCarouselItem = homeCarouselItem,
            maxWidth = maxWidth,
            // The click routes on the item's type: see HorizontalListItemClickAction.
            onClickAction = HorizontalListItemClickAction(
                homeCarouselItem, onViewAllClickedEvent, onNavigateToStructureGridPage, sharedStateManager,
                isShowDetailScreenEnabled, onNavigateToDetailScreen, context, onNavigateToCatchUpScreen
            ),
        )

    }

}

/**
 * Opens the catch-up series detail through IntentManager with the fixed Shows/CatchUpSeries type.
 * baseItemId is passed in both id positions. A null childrenCount is sent as 0.
 */
internal fun launchCatchupDetailPage(homeCarouselItem: HomeCarouselItem) {
    val entryId = homeCarouselItem.carouselInfo.baseItemId
    // Send the ID to the details screen
    IntentManager.getInstance().intentChannelDetailCompose(
        ContentType.Shows,
        ContentSubType.CatchUpSeries,
        homeCarouselItem.carouselInfo.childrenCount?.toInt() ?: 0,
        entryId,
        entryId,
        0,
        "",
        homeCarouselItem.title
    )

    // The analytics event is sent after the navigation request. It carries the item type's string
    // value and the same id.
    generateWTWItemSelectedEvent(homeCarouselItem.carouselInfo.type.value, entryId)
}

/**
 * Opens cast-and-crew search by posting a launch state to sharedStateManager. The only data passed
 * is the item title, under "name".
 */
internal fun showCastAndCrewFragment(homeCarouselItem: HomeCarouselItem, sharedStateManager: SharedStateInterface) {
    val bundle = Bundle()
    bundle.putString("name", homeCarouselItem.title)
    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSearchCastAndCrewFragment, bundle)
}

/**
 * Opens the ways-to-watch fragment for application items. Unlike showWtwFragment, it also sends
 * item_id and a fixed "type" of WTWFetchType.Application.value, but no serialized wtw_response.
 */
internal fun showApplicationWtwFragment(homeCarouselItem: HomeCarouselItem, sharedStateManager: SharedStateInterface) {
    val bundle = Bundle()
    bundle.run {
        putString("item_id", homeCarouselItem.carouselInfo.baseItemId)
        putString("url", homeCarouselItem.carouselInfo.wtwUrl)
        putString("integrated_title_url", homeCarouselItem.carouselInfo.integratedTitleUrl)
        // substringAfter keeps only the text after the first '=', so "img?src=a=b" becomes "a=b".
        // A URL with no '=' is passed whole, and an empty URL stays empty.
        putString("image_url", homeCarouselItem.carouselInfo.imageUrl.substringAfter("="))
        putString("name", homeCarouselItem.title)
        putString("type", WTWFetchType.Application.value)
    }

    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowWaysToWatchFragment, bundle)
}

/**
 * Picks the destination for a tapped item. The detail screen is used only when the feature flag is
 * on and the item has a non-empty integratedTitleUrl. Every other case falls back to the
 * ways-to-watch fragment.
 */
internal fun onCarouselItemClickImpl(
    isShowDetailScreenEnabled: Boolean,
    homeCarouselItem: HomeCarouselItem,
    sharedStateManager: SharedStateInterface,
    onNavigateToDetailScreen: (isOpenFromHomeScreen: Boolean, detailData: DetailData) -> Unit,
) {
    if (isShowDetailScreenEnabled) {

        // A null integratedTitleUrl makes this comparison false, so null and empty are treated
        // alike.
        if (homeCarouselItem.carouselInfo.integratedTitleUrl?.isNotEmpty() == true) {
            onNavigateToDetailScreen(true, DetailData(homeCarouselItem.carouselInfo.integratedTitleUrl))
            return
        }

    }

    showWtwFragment(homeCarouselItem, sharedStateManager)
}

/**
 * Sends the same url, integrated_title_url, image_url and name keys as showApplicationWtwFragment.
 * It adds the ways-to-watch result as JSON but has no item_id or type.
 */
private fun showWtwFragment(homeCarouselItem: HomeCarouselItem, sharedStateManager: SharedStateInterface) {
    val bundle = Bundle()
    bundle.run {
        putString("url", homeCarouselItem.carouselInfo.wtwUrl)
        putString("integrated_title_url", homeCarouselItem.carouselInfo.integratedTitleUrl)
        putString("image_url", homeCarouselItem.carouselInfo.imageUrl.substringAfter("="))

        putString("name", homeCarouselItem.title)
        // Gson turns a null waysToWatchResult into the string "null", so the key is always present
        // in the bundle.
        putString("wtw_response", Gson().toJson(homeCarouselItem.carouselInfo.waysToWatchResult))
    }

    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowWaysToWatchFragment, bundle)
}

/**
 * Opens the recording detail side page for the recording whose id is baseItemId. That id must
 * parse as a Long, or toLong throws NumberFormatException.
 */
internal fun launchRecordingDetailPage(context: Context, homeCarouselItem: HomeCarouselItem, sharedStateManager: SharedStateInterface){
    val entryId = homeCarouselItem.carouselInfo.baseItemId
    // Send the ID to the details screen
    val titleItem = RecordingManager.getInstance().getRecordingTitleItemFromRecordingId(entryId.toLong())
    // A null title item means RecordingManager holds no recording for this id. In that case only a
    // short toast is shown and no launch state is posted.
    if (titleItem != null) {
        val recordingEntity =
            RecordingEntity(context, VisualDataEntity.EntityViewType.Recording, 2, 2)
        recordingEntity.setTitleItem(titleItem)
        val bundle = Bundle()
        // The entity travels in the bundle through Java serialization under the "recording_entity"
        // key.
        bundle.putSerializable("recording_entity", recordingEntity)
        sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowRecordingDetailSidePage, bundle)
    } else {
        Toast.makeText(context, "Connection to Mighty is lost. Turn it on to access recordings.", Toast.LENGTH_SHORT).show();
    }
}

/**
 * Draws all home sections as a vertical list of carousels. The list is drawn through
 * ShowUIBasedOnApiResponse, which receives loadingState. Each CarouselSection becomes one keyed
 * CreateCarousel.
 */
@Composable
fun CreateCarouselList(
    isPhone : Boolean,
    loadingState: MutableState<ApiState>,
    carouselList: List<CarouselSection>,
    connection: NestedScrollConnection? = null,
    userScrollableState: Boolean,
    onNavigateToGridPage: (data: String) -> Unit,
    onNavigateToStructureGridPage: (homeCarouselItem: HomeCarouselItem) -> Unit,
    onNavigateToCatchUpScreen: (isOpenFromHomeScreen: Boolean, catchupData: CatchupData) -> Unit,
    onNavigateToDetailScreen: (isOpenFromHomeScreen: Boolean, detailData: DetailData) -> Unit,
) {

    // The outer modifier fills the space with the primary colour. The Box inside layers tv_grey_1
    // on top of it.
    var modifier = Modifier
        .fillMaxSize()
        .background(colorResource(id = R.color.primary))
    // Nested scrolling is attached only when a connection is given. Without one, the list scrolls
    // on its own.
    if (connection != null) modifier = modifier.nestedScroll(connection)

    ShowUIBasedOnApiResponse(
        apiState = loadingState,
        onDrawUi = {
            Box(
                modifier = modifier
                    .background(
                        colorResource(
                            id = R.color.tv_grey_1
                        )
                    )
            ) {
                // The top content padding is 130dp on phones and 140dp otherwise, so the first
                // carousel starts below that space. userScrollableState switches user scrolling of
                // the whole column on or off.
                LazyColumn(modifier = Modifier
                    .fillMaxSize(), contentPadding = PaddingValues(
                    top = if ( isPhone ) 130.dp else 140.dp
                ),
                userScrollEnabled = userScrollableState,
                content = {
                    items(carouselList){
                        // Keying on the tab id ties each carousel's composition state to its
                        // section rather than its list position.
                        androidx.compose.runtime.key(
                            CreateCarouselListKey(it)
                        ){

                            // The model is constructed here directly rather than through
                            // hiltViewModel. Each section gets its own SharedStateManager and
                            // FirebaseRemoteConfigRepository, while ChannelsManager is the shared
                            // singleton. The detail callback always forwards true and ignores the
                            // flag it receives.
                            CreateCarousel(
                                model = CarouselViewModel(
                                    carouselTab = it,
                                    isPhone = isPhone,
                                    sharedStateManager = SharedStateManager(),
                                    channelsManager = ChannelsManager.getInstance(),
                                    featureToggle = FirebaseRemoteConfigRepository()
                                ),
                                onNavigateToGridPage = {
                                    onNavigateToGridPage(it)
                                },
                                onNavigateToStructureGridPage = {
                                   onNavigateToStructureGridPage(it)
                                },
                                onNavigateToCatchUpScreen = { isOpenFromHomeScreen, catchupData ->
                                    onNavigateToCatchUpScreen(isOpenFromHomeScreen, catchupData)
                                },
                                onNavigateToDetailScreen = { _, detailData ->
                                    onNavigateToDetailScreen( true, detailData )
                                }
                            )
                        }



                    }
                })
            }
        }
    )

}
