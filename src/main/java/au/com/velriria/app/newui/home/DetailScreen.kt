/*
 * Builds the title detail overlay in Compose. DetailScreen creates one popup state, a Pair of a
 * visible flag and a data object, and shares it with both the content and the second-layer popup.
 * DetailView starts loading through DetailScreenViewModel, keyed on the url, and hands the view
 * model's api state to ShowUIWithShimmer with four lambdas: placeholder, loaded content, server
 * error and no connection. The loaded content draws the wide image or its fallback, then an
 * information block of title art, provider icons, action text, buttons, synopsis and rating icons,
 * in a phone column or a wider two-column layout. Buttons and the synopsis open a popup by writing
 * Pair(true, data), ShowSecondLayerBasedOnData picks the screen from the data's type, and every
 * close writes Pair(false, Any()).
 */
package au.com.velriria.app.newui.home

import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.DetailData
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalConfiguration
import androidx.hilt.navigation.compose.hiltViewModel
import au.com.velriria.app.newui.home.viewmodel.DetailScreenViewModel
import androidx.compose.ui.res.stringResource
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.layout.ContentScale
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.material.MaterialTheme
import au.com.velriria.app.newui.home.viewmodel.ApiState
import androidx.compose.ui.text.TextStyle
import androidx.compose.material.Text
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.heading3
import au.com.velriria.network.model.IntegratedTitleDetail
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.bodyMediumRegular
import au.com.velriria.app.theme.heading5
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.app.theme.heading3
import java.util.Locale
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import au.com.velriria.app.theme.bodyXlargeRegular


/**
 * Entry point of the overlay. The same MutableState goes to the content and to the popup, so a
 * write from any button reaches ShowSecondLayerPopup on the next recomposition.
 */
@Composable
fun DetailScreen(
    showNoInternetBanner: MutableState<Boolean>,
    detailData: DetailData,
    navController: NavHostController,
    onDestroyMe: () -> Unit
) {
    // Closed state: the flag is false and the data is a bare Any(). remember keeps this state
    // across recompositions of DetailScreen.
    val secondPopupState = remember { mutableStateOf(Pair(false, Any())) }

    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = Color.Transparent
    ) {
        Card(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.tv_black)),
            shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            elevation = 0.dp
        ) {
            // DetailScreenContent is called with the overlay's callbacks and state, and the value
            // it returns is then invoked with no arguments, hence the trailing pair of
            // parentheses.
            DetailScreenContent(onDestroyMe, navController, detailData, secondPopupState)()

        }
        // The banner takes the caller's state as it is, so whoever owns showNoInternetBanner
        // decides when it shows.
        AnimatedBanner(showNoInternetBanner)
    }
    // Emitted after the Surface rather than inside the Card, so the popup is not clipped by the
    // card's rounded top corners.
    ShowSecondLayerPopup(secondPopupState)
}

/**
 * Shows or hides the second layer from the flag in the shared Pair. Each offset lambda returns the
 * full size, so the popup starts and ends fully off screen: below on phones and to the right
 * otherwise.
 */
@Composable
fun ShowSecondLayerPopup(secondPopupState: MutableState<Pair<Boolean, Any>>) {
    // Phones slide the popup vertically, larger screens slide it horizontally.
    if (DataHolder.isPhone()) {
        AnimatedVisibility(
            visible = secondPopupState.value.first,
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it })
        ) {
            ShowSecondLayerBasedOnData(secondPopupState)
        }
    } else {
        AnimatedVisibility(
            visible = secondPopupState.value.first,
            enter = slideInHorizontally(initialOffsetX = { it }),
            exit = slideOutHorizontally(targetOffsetX = { it })
        ) {
            ShowSecondLayerBasedOnData(secondPopupState)
        }
    }
}

// Shows the second-layer popup, choosing its content from the type of the
// data currently held in the popup state.
@Composable
fun ShowSecondLayerBasedOnData(secondPopupState: MutableState<Pair<Boolean, Any>>) {
    // Only the second element decides what is drawn. The bare Any() written by every close here
    // matches none of the branches, so nothing is drawn.
    when (val layerState = secondPopupState.value.second) {
        is SynopsisData -> {
            val interfaceController = (layerState).detailScreenInterface
            // Each close callback is remembered against the state object, so the same lambda
            // instance is passed on every recomposition. Calling it writes the closed Pair, which
            // hides the popup.
            SynopsisScreen(interfaceController,  remember(secondPopupState) {
                {
                    secondPopupState.value = Pair(false, Any())
                }
            })
        }
        is WaysToWatchData -> {
            // The synopsis and ways-to-watch screens get the DetailScreenInterface carried inside
            // their data, not the data object itself.
            val interfaceController = (layerState).detailScreenInterface
            WaysToWatchScreen(
                interfaceController,
                remember(secondPopupState) {
                    {
                        secondPopupState.value = Pair(false, Any())
                    }
                },
                remember(secondPopupState) {
                    {
                        // Keeps the popup flagged open but replaces its data with WatchOnData,
                        // whose branch below closes it, as no layer is drawn for it.
                        secondPopupState.value = Pair(true, WatchOnData(""))
                    }
                }
            )
        }
        is PurchaseData -> {
            // Purchase and subscribe screens get the data object itself, built by the main action
            // button from the title, rental credits, price rules or price.
            PurchaseScreen(
                data = layerState,
                onDestroyMe =
                remember(secondPopupState) {
                    {
                        secondPopupState.value = Pair(false, Any())
                    }
                }
            )
        }
        is SubscribeData -> {
            SubscribeScreen(layerState, remember(secondPopupState) {
                {
                    secondPopupState.value = Pair(false, Any())
                }
            })
        }
        is WatchOnData -> {
            // The effect is keyed on this WatchOnData instance and runs after the branch is
            // composed, so the state write happens outside composition. The Any() it writes then
            // removes this branch.
            LaunchedEffect(layerState) {
                secondPopupState.value = Pair(false, Any())
            }
        }
    }
}

// The detail screen: loading shimmer, main content, connection error and close control.
@Composable
fun DetailView(
    model: DetailScreenViewModel = hiltViewModel(),
    navController: NavHostController,
    detailData: DetailData,
    secondPopupState: MutableState<Pair<Boolean, Any>>,
    onDestroyMe: () -> Unit
) {
    // Keyed on the url, so loading runs again only when the overlay is recomposed with a different
    // url.
    LaunchedEffect(detailData.url) {
        model.loadData(detailData.url)
    }

    // Keyed on Unit, so the effect is set up once when DetailView enters composition, and
    // onDispose runs only when DetailView leaves it.
    DisposableEffect(Unit) {
        onDispose {
            // Resetting the api state to INPROGRESS means a view model that is kept after this
            // composable leaves starts in the loading state the next time a DetailView uses it.
            DisposeDetailView(model)
        }
    }

    val lazyListState = rememberLazyListState()

    LaunchedEffect(lazyListState) {
        lazyListState.animateScrollToItem(0)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.tv_grey_1)),
        contentAlignment = Alignment.TopStart
    ) {
        // Screen width in dp from the current configuration, and the image height follows from it.
        // For example, a 360 dp phone gives 360 * 1.33 = 478.8 dp, and a 1280 dp screen otherwise
        // gives 1280 * 0.3 = 384 dp.
        val evWidth =  LocalConfiguration.current.screenWidthDp
        val evHeight = (evWidth * if (DataHolder.isPhone()) 1.33f else 0.3f)
        // ShowUIWithShimmer gets the view model's api state plus one lambda per view: placeholder
        // with shimmer, loaded content, server error and no connection.
        ShowUIWithShimmer(model.apiState,
            {
                // The placeholder header uses the same evHeight as the loaded image, so the layout
                // keeps its proportions when the content replaces it.
                BuildPlaceHolderBackground(evHeight.dp)
                BuildShimmerBackground(evWidth.dp,
                    LocalConfiguration.current.screenHeightDp.dp)
            },
            onDrawUi = {
                model.detailData?.let { detailData ->
                    val evImageWidth = (if (DataHolder.isPhone()) 284 else 522)
                    // Fallback image size: 284 by 160 on phones, 522 by 294 otherwise. The height
                    // is also passed on as fallbackHeight, and the phone information layout adds
                    // 40 dp to it for its top spacer.
                    val evImageHeight = (if (DataHolder.isPhone()) 160 else 294)
                    // An empty url here selects the fallback path in BuildEvImageLayout.
                    // isNotEmpty on the same value tells BuildInformationLayout which top offsets
                    // to use.
                    val evImageUrl = model.getEvImageUrl(detailData)
                    // A missing title becomes an empty content description.
                    BuildEvImageLayout(evImageUrl, detailData.information?.title ?: "", evWidth.dp, evHeight.dp,
                        model.getEvFallbackImageUrl(detailData, evImageWidth, evImageHeight), evImageWidth.dp, evImageHeight.dp)
                    BuildInformationLayout(evImageUrl.isNotEmpty(), model, evHeight.dp, evImageHeight.dp, secondPopupState)
                }
            },
            onErrorState = {
                ShowCannotConnectToServerView(retry = retryLoad(model, detailData))
            },
            onNoConnection = {
                ShowNoConnectionView(detailData.url, model, navController, onDestroyMe)
            }
            )

        // Placed after ShowUIWithShimmer in the Box, so the close control is drawn over whichever
        // view is showing, including loading and errors.
        BuildCloseImageLayout(onDestroyMe)
    }
}

/**
 * Captures the view model and the DetailData, so each retry reloads the same url the overlay was
 * opened with.
 */
private fun retryLoad(detail: DetailScreenViewModel, detailData: DetailData): () -> Unit {
    return {
        detail.loadData(detailData.url)
    }
}

private fun DisposeDetailView(model: DetailScreenViewModel) {
    model.apiState.value = ApiState.INPROGRESS
}

// No-connection view for the detail screen: retry reloads the url; when there are
// downloaded items, a secondary button leaves this screen for My Stuff.
@Composable
fun ShowNoConnectionView(url: String, detailScreenInterface: DetailScreenInterface, navController: NavHostController, onDestroyMe: () -> Unit) {
    // onDestroyMe runs before the back stack changes. The current destination is then popped
    // before MyStuff is navigated to, so My Stuff takes its place rather than stacking above it. A
    // null label is passed when there are no downloaded items.
    NoConnectionView(
        title = stringResource(id = R.string.label_no_internet_connection),
        message = stringResource(id = R.string.label_no_connection_msg),
        onRetry = { detailScreenInterface.loadData(url) },
        secondButton = if (detailScreenInterface.hasDownloadedItems())
            stringResource(id = R.string.label_view_download) else
            null,
        onSecondButtonClick = {
            onDestroyMe()
            navController.popBackStack()
            navController.navigate(NavigationItem.MyStuff.route)
        },
        showFetchLogo = false
    )
}

// Draws the placeholder background: a grey panel holding a header with a bar,
// a column of rounded placeholder lines, and a row of two side blocks.
@Composable
fun BuildPlaceHolderBackground(evHeight: Dp) {
    // A RoundedCornerShape given a plain Int takes a percent, so 50 gives pill-ended bars and 5
    // gives slightly rounded blocks.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.tv_grey_1)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Header sized to evHeight like the loaded image. The weighted spacer takes all free
        // height and pushes the bar to the bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(evHeight)
                .background(colorResource(R.color.tv_grey_3)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .padding(30.dp)
                    .width(232.dp)
                    .height(50.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )
        }

        // Four bars of 230, 180, 245 and 265 dp, standing in for text lines. The first is 30 dp
        // below the header and the rest are 10 dp apart.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .width(230.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )

            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(180.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )

            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(245.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )
            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(265.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )
        }

        // Each block gets half the row through weight 0.5, and the first block's end padding
        // leaves a 10 dp gap. fillMaxHeight fills the 120 dp left in the 150 dp row after its 30
        // dp top padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 30.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.5f)
                    .padding(end = 10.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(5)),
            )

            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.5f)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(5)),
            )
        }
    }
}

// Lays out the detail image: a clickable image loaded from a URL, falling back to
// the fallback image when the URL is empty or fails to load.
@Composable
fun BuildEvImageLayout(
    url: String,
    title: String,
    width: Dp,
    height: Dp,
    fallbackUrl: String,
    fallbackWidth: Dp,
    fallbackHeight: Dp
) {
    // Both the empty url case and a failed load end in BuildEvFallbackImage with the same
    // arguments, so the two paths look the same.
    if (url.isNotEmpty()) {
        // FillWidth scales the image to the width of the width-by-height box, centred by the
        // alignment.
        GlideImage(
            imageModel = { url },
            imageOptions = ImageOptions(
                contentScale = ContentScale.FillWidth,
                alignment = Alignment.Center,
                contentDescription = title
            ),
            failure = {
                BuildEvFallbackImage(height, fallbackUrl, fallbackWidth, fallbackHeight, title)
            },
            component = rememberImageComponent {  },
            modifier = Modifier
                .size(width, height)
                .clickable(onClick = {})
        )
    } else {
        BuildEvFallbackImage(height, fallbackUrl, fallbackWidth, fallbackHeight, title)
    }
}

// Fallback image: a blurred backdrop (API 31+) under a centred card showing the same image.
@Composable
fun BuildEvFallbackImage(
    evHeight: Dp,
    fallbackUrl: String,
    fallbackWidth: Dp,
    fallbackHeight: Dp,
    description: String
) {

    // An end offset at positive infinity runs the gradient from the top left to the bottom right
    // corner of the box, through three greys.
    val gradient = Brush.linearGradient(
        colors = listOf(colorResource(R.color.tv_grey_1), colorResource(R.color.tv_grey_6), colorResource(R.color.tv_grey_4)),
        start = Offset(0.0f, 0.0f),
        end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(evHeight)
            .background(gradient)
    ) {
        // Modifier.blur only takes effect from API 31, so below that the blurred copy is not drawn
        // and the gradient shows alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            GlideImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(evHeight)
                    .blur(50.dp),
                imageModel = {
                    fallbackUrl
                },
                imageOptions = ImageOptions(
                    alignment = Alignment.Center,
                    contentDescription = description,
                    contentScale = ContentScale.FillHeight,
                ),
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(evHeight)
                .background(colorResource(R.color.transparent)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The card starts 70 dp down on phones and 45 dp otherwise.
            Spacer(Modifier.height(if (DataHolder.isPhone()) 70.dp else 45.dp))

            Card(
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(6.dp))
            ) {
                // The empty failure slot leaves the backdrop and gradient visible when the
                // fallback url does not load.
                GlideImage(
                    modifier = Modifier
                        .size(fallbackWidth, fallbackHeight)
                        .clickable(
                            onClick = { },
                        ),
                    imageModel = {
                        fallbackUrl
                    },
                    component = rememberImageComponent { },
                    imageOptions = ImageOptions(
                        alignment = Alignment.Center,
                        contentDescription = description,
                        contentScale = ContentScale.FillWidth,
                    ),
                    failure = { }
                )
            }
        }
    }
}

// Builds the information section of the detail screen, laying out the title image, icons,
// action text, buttons and synopsis over a gradient for phone and non-phone layouts.
@Composable
fun BuildInformationLayout(
    evUrlExist: Boolean,
    detailScreenInterface: DetailScreenInterface,
    evHeight: Dp,
    fallbackHeight: Dp,
    secondPopupState: MutableState<Pair<Boolean, Any>>
) {
    // Height of the gradient band the title block sits on: 285 dp on phones, 248 dp otherwise.
    val gradientHeight = if (DataHolder.isPhone()) 285.dp else 248.dp

    // Both ends have x 0 and the end y is infinite, so the gradient runs top to bottom:
    // tv_grey_1_00, then tv_grey_1_B0, then tv_grey_1.
    val brush = Brush.linearGradient(
        listOf(
            colorResource(id = R.color.tv_grey_1_00),
            colorResource(id = R.color.tv_grey_1_B0),
            colorResource(id = R.color.tv_grey_1)
        ), start = Offset(0f, 0f), end = Offset(0f, Float.POSITIVE_INFINITY)
    )

    if (DataHolder.isPhone()) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With a wide image, the block starts gradientHeight above the image's bottom, plus 2
            // dp: 478.8 - 285 + 2 = 195.8 dp. With the fallback it starts 40 dp plus the fallback
            // height, e.g. 40 + 160 = 200 dp.
            Spacer(
                Modifier.height(
                    if (evUrlExist) evHeight - gradientHeight + 2.dp else 40.dp + fallbackHeight
                )
            )

            // The Box stacks the gradient spacer and the content column from the same top, so the
            // gradient lies behind the first 285 dp of the content.
            Box {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(gradientHeight)
                        .background(brush)
                )
                Column(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title art begins 70 dp into the gradient band.
                    Spacer(Modifier.fillMaxWidth().height(70.dp))

                    BuildEvTitleImage(evUrlExist, detailScreenInterface)

                    BuildProvidersIcons(detailScreenInterface)

                    BuildActionText(detailScreenInterface.detailData)

                    Spacer(Modifier.height(25.dp))
                    Column(
                        Modifier.padding(start = 15.dp, end = 15.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // On phones the buttons come before the synopsis and the rating icons, all
                        // inside 15 dp side padding.
                        BuildButtonsLayout(
                            detailScreenInterface,
                            secondPopupState
                        )
                        BuildSynopsisLayout(
                            detailScreenInterface,
                            secondPopupState
                        )
                        Spacer(Modifier.height(15.dp))
                        BuildParentalAndReviewIcons(detailScreenInterface)
                    }
                }
            }
        }

    } else {
        Column(
            Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // For a 1280 dp screen this is 384 - 248 = 136 dp, so the gradient band ends exactly
            // at the image's bottom edge.
            Spacer(Modifier.height(evHeight - gradientHeight))
            //gradient box
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(gradientHeight)
                    .background(brush),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )
            {
                // Leaves 70 dp rather than 40 dp above the title art when there is no wide image.
                Spacer(Modifier.fillMaxWidth().height(if (evUrlExist) 40.dp else 70.dp))
                BuildEvTitleImage(evUrlExist, detailScreenInterface)
            }
            // Weights 2 and 1 split the row into two thirds for text and one third for actions,
            // inside 48 dp side padding. The right column also has 48 dp start padding.
            Row(
                modifier = Modifier
                    .padding(start = 48.dp, end = 48.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    Modifier.weight(2f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(Modifier.fillMaxWidth().height(if (evUrlExist) 0.dp else 10.dp))
                    BuildActionText(detailScreenInterface.detailData)

                    BuildParentalAndReviewIcons(detailScreenInterface)

                    BuildSynopsisLayout(detailScreenInterface, secondPopupState)
                }
                Column(
                    Modifier
                        .weight(1f)
                        .padding(start = 48.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(Modifier.fillMaxWidth().height(35.dp))

                    BuildProvidersIcons(detailScreenInterface)

                    BuildButtonsLayout(detailScreenInterface, secondPopupState)
                }
            }
        }
    }
}

/**
 * Draws the title treatment art only when the wide image exists; otherwise nothing is drawn here.
 * The size is kept as text for getImageUrl and converted to Int for the dp size: 247 by 120 on
 * phones, 311 by 165 otherwise.
 */
@Composable
fun BuildEvTitleImage(evUrlExist: Boolean, detailScreenInterface: DetailScreenInterface) {

    val tileWidth = if (DataHolder.isPhone()) "247" else "311"
    val tileHeight = if (DataHolder.isPhone()) "120" else "165"

    val detailData = detailScreenInterface.detailData
    detailData?.let {
        // The image key is title_ followed by the vodTitleId. String concatenation turns a null id
        // into the text null.
        val url =
            detailScreenInterface.getImageUrl(
                it,
                "title_" + it.information?.vodTitleId,
                "title_treatment",
                tileWidth,
                tileHeight
            )

        if (evUrlExist) {
            // A null or empty url shows the title instead, as up to two lines of text in the same
            // width.
            if (!url.isNullOrEmpty()) {
                BuildGlideImageWithoutShimmering(
                    topMargin = if (DataHolder.isPhone()) 0.dp else 30.dp,
                    url = url,
                    width = tileWidth.toInt().dp,
                    height = tileHeight.toInt().dp,
                    title = it.information?.title ?: ""
                )
            } else {
                Text(
                    text = it.information?.title ?: "",
                    modifier = Modifier.padding(top = if (DataHolder.isPhone()) 0.dp else 140.dp)
                        .width(tileWidth.toInt().dp),
                    color = colorResource(R.color.tv_white),
                    style = MaterialTheme.typography.heading3,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * Draws one icon per ways-to-watch entry in a centred row. Each image is requested at 60 by 34 on
 * phones and 62 by 35 otherwise.
 */
@Composable
fun BuildProvidersIcons(detailScreenInterface: DetailScreenInterface) {
    val width = if (DataHolder.isPhone()) "60" else "62"
    val height = if (DataHolder.isPhone()) "34" else "35"

    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val data = detailScreenInterface.detailData
        data?.information?.waysToWatchIcons?.forEach {
            var id = ""
            // The id comes from the image name. utility_ is checked first, so a name containing
            // both parts gets utility_logo_onState. A name with neither part, or a null image,
            // keeps the empty id.
            if (it.image?.contains("utility_") == true) {
                id = "utility_logo_onState"
            } else if (it.image?.contains("application_") == true) {
                id = "app_logo_search"
            }
            // A null image name is passed as an empty string.
            val url = detailScreenInterface.getImageUrl(
                data, it.image ?: "",
                id,
                width,
                height
            )
            BuildGlideImageWithoutShimmering(
                topMargin = 0.dp, url = url,
                width = width.toInt().dp, height = height.toInt().dp
            )
        }
    }
}

/**
 * Shows the prepared information string, or empty text when the detail or its information is
 * missing.
 */
@Composable
fun BuildActionText(detail: IntegratedTitleDetail?) {
    Text(
        text = detail?.information?.preparedInformationString ?: "",
        color = colorResource(R.color.tv_grey_8),
        style = MaterialTheme.typography.bodyLargeRegular
    )
}


/**
 * Shows either the coming-soon dates or the main action button. When there is more than one way to
 * watch, a ways-to-watch button follows. Every click that opens a popup writes into
 * secondPopupState.
 */
@Composable
fun BuildButtonsLayout(
    detailScreenInterface: DetailScreenInterface,
    secondPopupState: MutableState<Pair<Boolean, Any>>,
) {
    Column(
        modifier = Modifier
            .padding(
                top = if (DataHolder.isPhone()) 0.dp else 15.dp,
                bottom = 15.dp
            )
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        val actionButton = detailScreenInterface.detailData?.actionButton
        // Coming-soon titles without early buy only show the dates they become available
        val isComingSoon = actionButton?.wayToWatch?.details?.earlyBuy != true &&
                actionButton?.comingSoon == true

        // isComingSoon needs comingSoon true and earlyBuy not true. A null earlyBuy counts as not
        // true, so only an explicit early buy turns a coming-soon title back to the main button.
        if (isComingSoon) {
            OutlinedButton(
                onClick = {

                },

                modifier = Modifier
                    .padding(bottom = 15.dp)
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(25),
                border = BorderStroke(1.dp, colorResource(R.color.tv_grey_8)),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.transparent))
            )
            {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    actionButton?.buyFrom?.let {
                        // The formatted text is cut to the first space plus the next three
                        // characters. For example, ab cdefg has its space at index 2, and
                        // substring(0, 6) gives ab cde. With no space, indexOf returns -1 and the
                        // first three characters are kept. The text must reach the end index, or
                        // substring throws.
                        var purchaseDateModified = Functionality.getDateString(it)
                        var successIndex = purchaseDateModified.indexOf(" ")
                        purchaseDateModified = purchaseDateModified.substring(0, successIndex + 4)
                        Text(
                            text = "${"Buy from"}: $purchaseDateModified",
                            color = colorResource(id = R.color.tv_grey_8),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLargeRegular
                        )
                    }
                    // Same trimming as the buy date. When both dates exist they sit side by side,
                    // 20 dp apart.
                    actionButton?.rentFrom?.let {
                        var purchaseDateModified = Functionality.getDateString(it)
                        var successIndex = purchaseDateModified.indexOf(" ")
                        purchaseDateModified = purchaseDateModified.substring(0, successIndex + 4)
                        Text(
                            text = "${"Rent from"}: $purchaseDateModified",
                            color = colorResource(id = R.color.tv_grey_8),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLargeRegular
                        )
                    }
                }
            }
        } else {
            Button(
                onClick = {
                    if (detailScreenInterface.showPurchaseButton()) {
                        // The purchase popup opens only when priceRules exist. When purchase is
                        // allowed but there are no price rules, the click does nothing and the
                        // subscribe check is not reached.
                        detailScreenInterface.detailData?.information?.priceRules?.let { priceRules ->
                            val purchaseData = PurchaseData(
                                title = detailScreenInterface.detailData?.information?.title ?: "",
                                rentalCredits = detailScreenInterface.detailData?.actionButton?.rentalCredits,
                                priceRuleMap = priceRules,
                                type = detailScreenInterface.detailData?.type ?: "movie"
                            )

                            // The new Pair with true shows the popup, and the PurchaseData type
                            // selects PurchaseScreen.
                            secondPopupState.value = Pair(true, purchaseData)
                        }

                    } else if (detailScreenInterface.showSubscribeButton()) {
                        // The cost is joined as text, e.g. a cost of 9.99 gives $9.99/month.
                        val subscriptionCost = "$" + detailScreenInterface.detailData?.actionButton?.movieBoxSubscriptionCost + "/month"
                        val subscriptionData = SubscribeData(
                            title = detailScreenInterface.detailData?.information?.title ?: "",
                            price = subscriptionCost
                        )
                        secondPopupState.value = Pair(true, subscriptionData)
                    }
                },

                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.fetch_blue)),
                contentPadding = PaddingValues(top = 0.dp, bottom = 2.dp, start = 0.dp, end = 0.dp)
            ) {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = getActionButtonMainText(detailScreenInterface.detailData),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = colorResource(id = R.color.pure_white),
                        style = MaterialTheme.typography.heading5,
                    )
                    Text(
                        text = getActionButtonSubText(detailScreenInterface.detailData),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = colorResource(id = R.color.pure_white),
                        style = MaterialTheme.typography.bodyMediumRegular,
                    )
                }
            }
        }

        // The count is zero when any link in the chain is null, so the button stays hidden until
        // data is loaded.
        val totalWaysToWatchIcons = detailScreenInterface.detailData?.information?.waysToWatchIcons?.size ?: 0
        if (totalWaysToWatchIcons > 1) {
            // The schemas are requested before the popup state is set, with a new
            // FirebaseRemoteConfigRepository on each click.
            Button(
                onClick = {
                    detailScreenInterface.fetchThirdPartyAppSchemas(FirebaseRemoteConfigRepository())
                    secondPopupState.value = Pair(true, WaysToWatchData(detailScreenInterface = detailScreenInterface))
                },

                modifier = Modifier
                    .padding(top = 15.dp)
                    .fillMaxWidth()
                    .height(buttonHeight),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.tv_grey_4)),
            ) {
                Text(
                    text = stringResource(id = R.string.view_ways_to_watch),
                    style = getButtonTextStyle(color = R.color.pure_white),
                )
            }
        }
    }
}

// Helpers that derive the action button's main and sub texts, and a glide image with a click action.

private fun getActionButtonMainText(data: IntegratedTitleDetail?): String {
    // Movie Box titles get a fixed label based on entitlement. Every other title uses the prepared
    // primary text, or an empty string.
    return if (data?.actionButton?.titleInMovieBox == true) {
        if (data.actionButton?.movieBoxEntitled == true) {
            "Watch"
        } else {
            "Subscription required"
        }
    } else {
        data?.actionButton?.preparedText?.primary ?: ""
    }
}

/**
 * Builds the line under the main action. Entitled titles show offer type, content format and days
 * to expiry. Otherwise Movie Box, then early buy, then the plain prepared secondary text are tried
 * in that order.
 */
private fun getActionButtonSubText(data: IntegratedTitleDetail?): String {
    val actionButton = data?.actionButton
    val details = actionButton?.wayToWatch?.details
    return if (actionButton?.entitled == true) {
        // Entitlements are looked up by the vodTitleId of the same details object.
        val entitlement = details?.entitlements?.get(actionButton.wayToWatch?.details?.vodTitleId)
        // Lowercases the type, then upper-cases its first character, e.g. RENTAL becomes Rental.
        val offerType = details?.entitlementType?.lowercase(Locale.ROOT)
            ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        val contentFormat = entitlement?.priceRule?.contentFormat
        val entitlementExpiryDate = actionButton.entitlementExpiry

        if (entitlementExpiryDate == null) {
            "$offerType ($contentFormat)"
        } else {
            // A day is 86,400,000 ms, and half a day is added before dividing. With whole-number
            // division, 1.6 days left (138,240,000 ms) gives (138,240,000 + 43,200,000) /
            // 86,400,000 = 2.
            val millisecondsInADay = 24 * 60 * 60 * 1000
            // Days left until expiry, rounded to the nearest whole day
            val calculatedDateTime =
                (entitlementExpiryDate - Functionality.currentTimeAccordingToServer() + (millisecondsInADay / 2)) / millisecondsInADay

            // Only exactly 1 uses the singular; 0 and negative counts use days.
            if (calculatedDateTime.toInt() == 1) {
                "$offerType ($contentFormat) - Expires in $calculatedDateTime day"
            } else {
                "$offerType ($contentFormat) - Expires in $calculatedDateTime days"
            }
        }
    } else if (details?.titleInMovieBox == true) {
        if (details.movieBoxEntitled == true) {
            // Entitled Movie Box titles fall back to the text Movie Box when there is no secondary
            // text.
            details.preparedText?.secondary ?: "Movie Box"
        } else {
            val primaryText = details.preparedText?.primary
            // Only the /mth suffix is expanded, e.g. 9.99/mth becomes 9.99/month.
            val secondaryText = details.preparedText?.secondary?.replace("/mth", "/month")
            "$primaryText - $secondaryText"
        }
    } else if (details?.earlyBuy == true) {
        // Early buy shows the rental start date in the pattern d MMM when rentFrom is set.
        // Otherwise it uses the prepared secondary text, and then an empty string.
        actionButton?.rentFrom?.let { "Rent available " + Functionality.getDate(it, "d MMM") }
            ?: details.preparedText?.secondary ?: ""
    } else {
        details?.preparedText?.secondary ?: ""
    }
}

/**
 * Loads an image at a fixed size with no loading placeholder. On failure the title appears as up
 * to two lines of text, so with the default empty title a failed load leaves the space blank.
 */
@Composable
fun BuildGlideImageWithoutShimmering(
    topMargin: Dp = 0.dp,
    url: String,
    width: Dp,
    height: Dp,
    backgroundColour: Color = Color.Transparent,
    title: String = "",
    onClickAction: () -> Unit = {}
) {
    // Padding comes before background and size, so the colour and the width-by-height box sit
    // below the top margin. The whole element is topMargin taller than height.
    GlideImage(
        imageModel = {
            url
        },
        modifier = Modifier
            .padding(top = topMargin)
            .background(backgroundColour)
            .size(width, height)
            .clickable(onClick = onClickAction),
        imageOptions = ImageOptions(
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit,
            contentDescription = title
        ),
        failure = {
            Text(
                text = title,
                modifier = Modifier
                    .width(width),
                color = colorResource(id = R.color.tv_white),
                style = MaterialTheme.typography.heading3,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    )
}

/**
 * Computed once when the file's top-level properties are initialised. Only devices above API 33
 * get the 60 dp height.
 */
val buttonHeight = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) 60.dp else 50.dp

/**
 * Shows the mapped information icons, then the rottenTomatoes critics and audience icons, each
 * with its score.
 */
@Composable
fun BuildParentalAndReviewIcons(detailScreenInterface: DetailScreenInterface) {
    val detailData = detailScreenInterface.detailData

    //Row to display the information icons that have an image resource in the icon map
    val spaceBetween = if (DataHolder.isPhone()) 0.dp else 20.dp
    // On phones the row has no vertical padding; otherwise it has 20 dp above and below.
    Row (
        modifier = Modifier.padding(top = spaceBetween, bottom = spaceBetween),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val iconSpacing = 15.dp
        val icons = detailData?.information?.informationIcons
        if(icons != null) {
            for(iconName in icons) {
                // Icon names without an entry in integratedIconMap are skipped without leaving
                // space.
                val resID : Int? = detailScreenInterface.integratedIconMap[iconName]
                if(resID != null) {
                    Image(
                        painter = painterResource(id = resID),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = iconSpacing)
                            .wrapContentSize()
                    )
                }
            }
        }

        //Rotten Tomato scores
        val rt = detailData?.reviews?.rottenTomatoes
        if(rt != null) {
            val rtCriticsIcon = rt.critics
            // Critics and audience are drawn independently, each only when present. An icon name
            // missing from the map falls back to a default drawable.
            if(rtCriticsIcon != null) {
                //Rotten Tomatoes logo for critics
                val rtResId = detailScreenInterface.integratedIconMap.get(rtCriticsIcon.icon)
                Image(
                    painter = painterResource(id = rtResId?:R.drawable.rt_tomato_rotten),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .wrapContentSize()
                )
                //Rotten tomato score
                Text(
                    text = "${rt?.critics?.score}%", //percentage
                    color = colorResource(id = R.color.tv_grey_7),
                    style = MaterialTheme.typography.bodyLargeRegular,
                )
            }
            val rtAudienceIcon = rt.audience
            if(rtAudienceIcon != null) {
                //Popcorn icon, looked up from the audience icon name
                val rtResId = detailScreenInterface.integratedIconMap.get(rtAudienceIcon.icon)
                // The 15 dp start padding separates the audience pair from the critics score.
                Image(
                    painter = painterResource(id = rtResId?:R.drawable.rt_popcorn_up),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 15.dp, end = 8.dp)
                        .wrapContentSize()
                )
                //Audience score
                Text(
                    text = "${rtAudienceIcon.score}%", //percentage
                    color = colorResource(id = R.color.tv_grey_7),
                    style = MaterialTheme.typography.bodyLargeRegular,
                )
            }
        }
    }
}

/**
 * Shows up to three lines of synopsis. Past 125 characters on phones, or 280 otherwise, the text
 * is cut and made clickable to open the synopsis popup.
 */
@Composable
fun BuildSynopsisLayout(detailScreenInterface: DetailScreenInterface, secondPopupState: MutableState<Pair<Boolean, Any>>) {
    val synopsisSize = if (DataHolder.isPhone()) 125 else 280
    // Remembered so the same interaction source is reused across recompositions. With indication
    // null, the tap shows no ripple.
    val source = remember { MutableInteractionSource() }
    val detailData = detailScreenInterface.detailData
    if(detailData != null) {
        val synopsis = detailData.information?.synopsis ?: ""
        // Only lengths above the limit are cut. On a phone a 125-character synopsis shows whole,
        // while a 300-character one shows its first 125 characters and then ... more.
        if (synopsis.length > synopsisSize) {
            //Long synopsis is cut off with a bold "more" that opens the full text in a popup
            val trimmedSynopsis: String = detailData.information?.synopsis ?: ""
            val trimmedSynopsisStart = trimmedSynopsis.substring(0, synopsisSize)
            val synopsisString = buildAnnotatedString {
                append(trimmedSynopsisStart)
                withStyle(SpanStyle(fontWeight = FontWeight.Black)) {
                    append(" ... more")
                }
            }
            // A click writes SynopsisData, holding the loaded detail and the interface, into the
            // shared state, which opens SynopsisScreen.
            Text(
                text = synopsisString,
                color = colorResource(id = R.color.tv_grey_white),
                modifier = Modifier
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        onClick = {
                            val synopsisData = SynopsisData(
                                detailData,
                                detailScreenInterface,
                            )
                            secondPopupState.value = Pair(true, synopsisData)
                    }),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.bodyXlargeRegular,
            )
        }else{
            // Short synopses are not clickable and rely on maxLines 3 alone, with no ellipsis set.
            Text(
                text = detailData.information?.synopsis ?: "",
                color = colorResource(id = R.color.tv_grey_white),
                maxLines = 3,
                style = MaterialTheme.typography.bodyXlargeRegular,
            )
        }
    }
}

/**
 * The second layer's data for the "watch on" choice of the ways to watch list.
 */
data class WatchOnData(var url: String)

/**
 * Close control at the top end, 20 dp from the top and 15 dp from the end. A tap calls
 * onDestroyMe.
 */
@Composable
fun BuildCloseImageLayout(onDestroyMe: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp, end = 15.dp),
        contentAlignment = Alignment.TopEnd
    ) {
        Image(
            painter = painterResource(id = R.drawable.close_whiter),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .clickable { onDestroyMe() }
        )
    }
}

/**
 * Error view for failed loads. It passes the title and message by position, with no second button
 * arguments.
 */
@Composable
fun ShowCannotConnectToServerView(retry: () -> Unit) {
    NoConnectionView(
        stringResource(R.string.label_cannot_connect_to_fetch),
        stringResource(R.string.label_cannot_connect_to_fetch_msg),
        onRetry = retry
    )
}

/**
 * Overload without a url or a second button; it only retries through the given callback.
 */
@Composable
fun ShowNoConnectionView(onRetry: () -> Unit) {
    NoConnectionView(
        stringResource(R.string.label_no_internet_connection),
        stringResource(R.string.label_no_connection_msg),
        onRetry = onRetry
    )
}

// The text style of the detail overlay's full-width buttons, in the given colour.
@Composable
fun getButtonTextStyle(color: Int): TextStyle =
    MaterialTheme.typography.heading5.copy(color = colorResource(id = color))
