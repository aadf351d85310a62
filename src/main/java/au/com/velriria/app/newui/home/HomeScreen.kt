/*
 * Builds the home screen and its top app bar in Compose. HomeScreen wraps the body in a modal
 * bottom sheet and subscribes to STB timeout and alive events. It passes loaded channels to the
 * channel manager and chooses the body from the view model's ApiState: home content on success,
 * and the cannot-connect view under the app bar on failure. createCustomAppBar lays out the logo,
 * the top navigation and the trailing options in one or two lines, and reads a LiveData network
 * flag to choose them. createNestedScrollConnection writes a pixel offset that createCustomAppBar
 * reads to slide itself up. The hero banner stacks an image, two gradients and an action button
 * that asks the shared state manager for a fragment.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.app.newui.home.viewmodel.HomeData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.library.utility.uistate.RefreshState
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import androidx.lifecycle.Observer
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import au.com.velriria.app.R
import au.com.velriria.app.theme.heading6
import android.os.Bundle
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.app.newui.home.viewmodel.STBConnectionStatus
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import au.com.velriria.app.theme.heading4
import au.com.velriria.network.model.home.Item
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import au.com.velriria.app.newui.home.viewmodel.HeroImage
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.text.style.TextAlign
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.newui.home.viewmodel.ApiState
import au.com.velriria.app.theme.heading5
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.library.app.common.VirtualChannelFilter
import au.com.velriria.library.app.common.generateChannelEntityList
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Horizontal inset applied on both sides of the app bar's icon row, in the one-line and the
 * two-line layout.
 */
val headerStartPadding: Dp = 20.dp
/**
 * Full height of the two-line app bar; the icon row takes oneLineHeaderHeight (42dp or 38dp),
 * leaving 88dp or 92dp for the top navigation strip.
 */
val twoLineHeaderHeight: Dp = 130.dp

// Reacts to set-top box timeout and alive events by updating the bottom sheet.
private fun registerSTBEvents(
    state: ModalBottomSheetState,
    boxConScope: CoroutineScope,
    viewModel: MainActivityViewModel,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
) {
    // The timeout event's Boolean acts as a first-time flag: only a true value with a logged-in
    // view model launches the action, and every other event is ignored.
    val targetSTBTimeoutPublisher: PublishSubject<Boolean> =
        RefreshState.instance.stbTimeoutPublisher
        val timeoutSubscription = targetSTBTimeoutPublisher.subscribe { firstTime ->
            if (firstTime && viewModel.isLoggedIn) {
                // The action runs in boxConScope with the sheet state and the hide callback, so it
                // belongs to the screen's composition scope.
                boxConScope.launch {
                    RegisterSTBEventsTimeoutAction(
                        viewModel = viewModel,
                        onHideBottomSheet = onHideBottomSheet,
                        state = state,
                    ).execute()
                }
            }
        }

    val targetSTBAlivePublisher: PublishSubject<Boolean> =
        RefreshState.instance.targetSTBAlivePublisher
        // Every alive emission launches the action, whatever its value and whether or not a user
        // is logged in, unlike the timeout branch.
        val aliveSubscription = targetSTBAlivePublisher.subscribe {
            boxConScope.launch {
                RegisterSTBEventsHideAction(
                    state = state,
                    onShowBottomSheet = onShowBottomSheet,
                ).execute()
            }
        }

    // The subscriptions are held nowhere else; tying their disposal to the scope's Job, which ends
    // when a rememberCoroutineScope scope leaves composition, is what stops them, so the caller's
    // onDispose can stay empty.
    boxConScope.coroutineContext[Job]?.invokeOnCompletion {
        timeoutSubscription.dispose()
        aliveSubscription.dispose()
    }
}

internal fun LazyListScope.buildHeroImage(
    homeData: HomeData,
) {
    // Adds exactly one list item when the hero image is present; with a null hero image nothing is
    // added, and later items take the first index.
    homeData.heroImage?.let { info ->
        item {
            HeroLayout(info)
        }
    }
}

@Composable
fun buildEditOption(
    showEditIcon: Boolean,
    enabled: Boolean,
    onEditClick: () -> Unit,
    endPadding: Dp = 15.dp
) {
    // With showEditIcon false nothing is drawn and no space is used; with enabled false the icon
    // stays visible but taps are ignored. endPadding, 15dp by default, separates it from the
    // options to its right.
    if (showEditIcon) {
        Image(
            painter = painterResource(R.drawable.edit),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .padding(top = 5.dp, end = endPadding)
                .clickable(
                    enabled = enabled,
                    onClick = { onEditClick() },
                )
        )
    }
}

@Composable
fun buildDoneOption(enabled: Boolean, onDoneClick: () -> Unit) {
    // Shown instead of the edit icon while the app bar is in edit mode; the whole label is the tap
    // target, and taps are ignored when enabled is false.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            stringResource(R.string.label_done),
            modifier = Modifier
                .clickable(
                    enabled = enabled,
                    onClick = { onDoneClick() },
                ),
            color = Color.White,
            style = MaterialTheme.typography.heading6
        )
    }
}

/**
 * Header row heights in dp, stored as Float so they can be halved for icon placement: 42 when
 * DeviceManager.isSmallDevice is true, 38 otherwise.
 */
private val oneLineHeaderHeight1ft: Float = 42.0f
private val oneLineHeaderHeight2ft: Float = 38.0f

@Composable
fun buildSettingOption(sharedStateManager: SharedStateInterface, enabled: Boolean, isLoggedInState: Boolean, activationCode: String?, isRestrictedAccount: Boolean, networkConnected: Boolean) {

    // Logged-out users get a Sign in button in place of the settings icon.
    if (isLoggedInState == false) {
        var context = LocalContext.current
        var showNoConnectionDialog by remember { mutableStateOf(false) }
        Button(
            onClick = {
                if (networkConnected) {
                    // The activation code may be null; it goes unchanged into the bundle that asks
                    // the shared state manager for the default login fragment.
                    val bundle = Bundle()
                    bundle.putString("activation_code", activationCode)
                    sharedStateManager.updateSharedFragmentLaunchState(
                        ComposeFragmentLaunchState.ShowDefaultLoginFragment,
                        bundle
                    )
                } else {
                    // An offline tap only raises the flag; the dialog is shown by the block below
                    // when the flag change recomposes this function.
                    showNoConnectionDialog = true
                }
            },
            modifier = Modifier
                .wrapContentSize()
                .height(36.dp),
            shape = RoundedCornerShape(50), // = 50% percent
            colors = ButtonDefaults.buttonColors(colorResource(R.color.fetch_blue)),
        ) {
            Text(text = stringResource(R.string.label_sign_in), color = colorResource(R.color.white))
        }
        // showAlertDialog is called from composition once per tap; the flag is cleared after.
        if (showNoConnectionDialog) {
            // The cast needs this composable to be hosted by MainActivity, and any other host
            // makes it throw. Clearing the flag triggers one more recomposition, in which this
            // block is skipped.
            var alertDialog = Notification.getInstance()
            alertDialog.showAlertDialog(
                context as MainActivity,
                context.getString(R.string.label_no_connection),
                context.getString(R.string.label_please_check_the_internet_connection_first),
                Notification.NotificationDialogSize.SIZE_MEDIUM
            )
            showNoConnectionDialog = false
        }
    } else {
        val context = LocalContext.current
        // Icons are placed from half the header height: the settings icon's top padding is 42/2 −
        // 10 = 11dp on small devices and 38/2 − 10 = 9dp otherwise.
        val tvHeight = if (DeviceManager.isSmallDevice(context)) oneLineHeaderHeight1ft else oneLineHeaderHeight2ft

        Box(modifier = Modifier
            .padding(start = 10.dp)
            .fillMaxHeight(),
            contentAlignment = Alignment.TopStart) {
            // A remembered interaction source with indication set to null means the settings tap
            // shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }

            Image(
                painter = painterResource(id = R.drawable.settings),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = ((tvHeight / 2).dp - 10.dp))

                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = enabled
                    ) {
                        // Settings need no arguments, so null is passed in place of a bundle.
                        sharedStateManager.updateSharedFragmentLaunchState(
                            ComposeFragmentLaunchState.ShowSettingsFragment,
                            null
                        )
                    }

            )

            // Restricted accounts get a yellow dot 15dp in from the icon's start and 21 − 18 = 3dp
            // from the top on small devices, or 19 − 18 = 1dp otherwise.
            if (isRestrictedAccount == true) {
                Box(modifier = Modifier
                    .fillMaxHeight(1f)) {
                    Image(
                        painter = painterResource(id = R.drawable.ellipse_yellow),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 15.dp, top = ((tvHeight / 2).dp - 18.dp))
                            .wrapContentSize()
                    )
                }
            }
        }
    }
}

@Composable
fun buildMultiRoomOption(
    isMultiRoomState: Boolean,
    enabled: Boolean,
    lostNetWorkConnection: Boolean,
    sharedStateManager: SharedStateInterface,
    targetSTBConnectionStatus: STBConnectionStatus
) {

    // Nothing is drawn and no space is taken unless multi-room is enabled.
    if (isMultiRoomState) {
        val context = LocalContext.current
        val oneLineHeaderHeight =
            if (DeviceManager.isSmallDevice(context)) oneLineHeaderHeight1ft else oneLineHeaderHeight2ft
        Box(
            modifier = Modifier
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            val interactionSource = remember { MutableInteractionSource() }
            // The toggle's top padding is 42/2 − 13 = 8dp on small devices and 38/2 − 13 = 6dp
            // otherwise; a tap asks for the discovered set-top box fragment and shows no ripple.
            Image(
                painter = painterResource(R.drawable.multiroom_toggle),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        top = (oneLineHeaderHeight / 2).dp - 13.dp
                    )
                    .clickable(interactionSource = interactionSource, indication = null, onClick = {
                        sharedStateManager.updateSharedFragmentLaunchState(
                            ComposeFragmentLaunchState.ShowSetTopBoxDiscoveredFragment,
                            null
                        )
                    }, enabled = enabled),
            )

            // Status indicator drawn over the multi-room toggle
            if (targetSTBConnectionStatus == STBConnectionStatus.Timeout || !lostNetWorkConnection) {
                // The dot appears when the box status is Timeout or when lostNetWorkConnection is
                // false. createCustomAppBar passes its networkConnected value here, so in the app
                // bar the dot shows on a timeout or while offline. It sits 22dp in on small
                // devices and 20dp otherwise, and 5dp or 3dp from the top (half height minus 16).
                Box(
                    modifier = Modifier
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    val context = LocalContext.current
                    val paddingStart = 20
                    Image(
                        painter = painterResource(R.drawable.ellipse_yellow),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                start = (if (DeviceManager.isSmallDevice(context)) paddingStart + 2 else paddingStart).dp,
                                top = (oneLineHeaderHeight / 2).dp - 16.dp
                            )
                            .wrapContentSize(),
                    )
                }
            }
        }
    }
}

@Composable
fun createAppBarLogo(iconId: Int,pageName: String? = null ,onNavigateBack: () -> Unit, modifier: Modifier = Modifier.wrapContentSize()) {
    // Icon and optional title in one row; only the icon calls onNavigateBack, and its tap shows no
    // ripple.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The Fetch logo sits flush; other icons get a small top and end padding
        val logoPadding = if (iconId == R.drawable.fetch_header) 0.dp else 2.dp

        Image(
            painter = painterResource(iconId),
            modifier = Modifier
                .wrapContentSize()
                .padding(
                    top = logoPadding,
                    end = logoPadding
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() }, // Define interaction source
                    indication = null, // Remove the ripple effect
                    onClick = {
                        onNavigateBack()
                    }
                ),
            contentDescription = null
        )
        // Without a pageName only the icon is shown; a title is cut to one line with an ellipsis
        // and centred vertically against the top-aligned icon.
        pageName?.let {
            Text(
                text = it,
                modifier = Modifier.align(alignment = Alignment.CenterVertically),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.heading4,
            )
        }
    }
}

@Composable
fun createTopNavMenu(topNavItemList: List<Item>?, filterClick: (Int) -> Unit){
    // A null list draws nothing; otherwise the titles are spaced 40dp apart and centred across the
    // full width.
    topNavItemList?.let {
        ShowTopNavigation(topNavItemList =it,
            filterClick = filterClick,
            Modifier.fillMaxWidth(),
            Arrangement.spacedBy(space = 40.dp, alignment =  Alignment.CenterHorizontally)
        )
    }
}

@Composable
fun createNestedScrollConnection(maxOffset: Dp, toolbarOffsetHeightPx: MutableState<Float>):NestedScrollConnection{
    val maxOffResult=maxOffset
    // Converts the maximum offset to pixels at the current density; for example 130dp at density
    // 2.0 gives 260px, and −260 becomes the lowest allowed offset.
    val toolbarHeightPx = with(LocalDensity.current) { maxOffResult.toPx() }

    // remember has no key, so the connection and the pixel bound it captured are created once and
    // reused on every recomposition.
    val scrollNestedConnection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // Only scroll that the child has already consumed moves the bar. Scrolling content
                // up by 50px gives a delta of −50, taking the offset from 0 to −50; a further −300
                // would give −350, which is clamped to −260 so the bar stops fully hidden, and
                // scrolling back stops at 0.
                val delta = consumed.y
                val newOffset = toolbarOffsetHeightPx.value + delta
                // Update height of toolbar based on scroll
                toolbarOffsetHeightPx.value = newOffset.coerceIn(-toolbarHeightPx, 0f)
                // Returning Offset.Zero means moving the bar consumes none of the leftover scroll,
                // so parent scroll containers still receive all of it.
                return Offset.Zero
            }
        }
    }
    return scrollNestedConnection;
}

@Composable
fun ShowTopNavigation(
    topNavItemList: List<Item>,
    filterClick: (Int) -> Unit,
    modifier: Modifier,
    horizontalArrangement: Arrangement.Horizontal
) {
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.Top
    ) {
        // The index passed to filterClick is the position among items with a non-null title, not
        // the position in topNavItemList; a null title earlier in the list shifts every later
        // index down by one.
        getTopNavigationItems(topNavItemList).forEachIndexed { index, item ->
            FilterTextView(
                item,
                {
                    filterClick(index)
                })
        }
    }
}

@Composable
fun ShowProgress(progressSize: Dp = 70.dp) {
    // Fills all available space and centres a light grey spinner, 70dp unless progressSize says
    // otherwise.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(progressSize),
            color = Color.LightGray
        )
    }

}

@Composable
fun HeroLayout(heroInfo: HeroImage) {
    // The Surface lays the thumbnail and the gradient column over each other, with the column
    // drawn on top; its size values come from the carousel item's size read as dp. Image taps do
    // nothing because onClickAction is empty.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .background(colorResource(au.com.velriria.app.R.color.primary))
            .size(
                width = heroInfo.homeCarouselItem.carouselInfo.size.width.dp,
                height = heroInfo.homeCarouselItem.carouselInfo.size.height.dp
            ), content = {
            val contentScale =
                if (DataHolder.isPhone()) ContentScale.FillHeight else ContentScale.FillWidth
            ThumbnailImage(
                homeCarouselItem = heroInfo.homeCarouselItem,
                contentScale = contentScale,
                onClickAction = {}
            )
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The weighted spacer pushes the 260dp bottom strip down and away from the 320dp
                // top fade.
                HeroTopGradient()
                Spacer(modifier = Modifier.weight(1.0f, true))
                HeroBottomLayout(heroInfo)
            }
        }
    )
}

@Composable
fun HeroTopGradient() {
    // Runs from tv_grey_1 at the top edge to transparent at the bottom of the 320dp row.
    val topGradient =
        Brush.verticalGradient(
            Pair(0.0f, colorResource(au.com.velriria.app.R.color.tv_grey_1)),
            Pair(1.0f, Color.Transparent)
        )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(320.dp)
            .background(brush = topGradient),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.weight(1.0f, true))
    }
}

// Collects the non-null titles of the top navigation items
fun getTopNavigationItems(topNavItemList: List<Item>): MutableList<String> {
    // Order is kept and null titles are dropped, so an empty or all-null list gives an empty
    // result, and titles A, null, B give A, B.
    val topNavigationItems = mutableListOf<String>()
    for (navItem in topNavItemList) {
        if (navItem.title != null) {
            topNavigationItems.add(navItem.title!!)
        }
    }
    return topNavigationItems
}


// Gradient strip at the bottom of the hero, holding the action button
@Composable
fun HeroBottomLayout(heroInfo: HeroImage) {
    // Fades from transparent at the top to grey at the bottom
    val gradient = Brush.verticalGradient(0.0f to Color.Transparent, 1.0f to colorResource(id = R.color.tv_grey_1))
    // A fixed 260dp strip whose gradient reaches full tv_grey_1 at its bottom edge, where the
    // button sits centred.
    val modifier = Modifier
        .fillMaxWidth()
        .height(260.dp)
        .background(gradient)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // The tap goes through IntentManager's shared state manager rather than a callback and
        // asks for the ways-to-watch fragment with two extras. substringAfter("=") keeps what
        // follows the first '=' and returns the whole URL when there is no '=', so "a=b=c" becomes
        // "b=c".
        HeroButton(
            textString = heroInfo.actionString,
            onClick = {
                val bundle = Bundle()
                bundle.putString("integrated_title_url", heroInfo.detailUrl)
                bundle.putString("image_url", heroInfo.carouselImageUrl.substringAfter("="))
                IntentManager.sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowWaysToWatchFragment, bundle)
            }
        )
    }
}

// Rounded action button shown in the hero
@Composable
fun HeroButton(textString: String, onClick: () -> Unit) {
    // Width is fixed at 156dp, and the 25dp bottom padding falls inside the 75dp minimum height.
    Button(onClick = onClick,
        modifier = Modifier
            .width(156.dp)
            .wrapContentHeight()
            .defaultMinSize(minHeight = 75.dp)
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 25.dp),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.fetch_blue))
    ) {
        // With softWrap false, text breaks only at explicit line breaks; maxLines 2 caps those,
        // and any line that is too long ends in an ellipsis.
        Text(
            modifier = Modifier.align(alignment = Alignment.CenterVertically),
            text = textString,
            color = colorResource(id = R.color.white),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2
        )
    }
}

@Composable
fun FilterTextView(name: String, onClick: () -> Unit) {
    // The Box makes the whole title area the tap target for its filter.
    Box(modifier = Modifier.clickable(onClick = onClick)) {
        Text(
                text = name,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.heading5
        )
    }
}

@Composable
fun ShowUIBasedOnApiResponse(
        apiState: MutableState<ApiState>,
        onUpdateUrl: () -> Unit = { },
        onDrawUi: @Composable () -> Unit,
        onErrorState: @Composable () -> Unit = { },
        onNoConnection: @Composable () -> Unit = { }
) {
    // Reading apiState.value recomposes this function whenever the state changes. Only INPROGRESS
    // has a built-in view, the spinner; the defaults draw nothing for FAILED and NOCONNECTION.
    // onUpdateUrl is a plain function called during composition, so it runs again on every
    // recomposition while the state stays UPDATE_URL; any other value draws nothing.
    when(apiState.value) {
        ApiState.INPROGRESS -> ShowProgress()
        ApiState.SUCCEEDED -> onDrawUi()
        ApiState.UPDATE_URL -> onUpdateUrl()
        ApiState.FAILED -> onErrorState()
        ApiState.NOCONNECTION -> onNoConnection()
        else -> Unit
    }
}

@Composable
fun ShowUIWithShimmer(
        apiState: MutableState<ApiState>,
        onShimmeringUi: @Composable () -> Unit,
        onUpdateUrl: @Composable () -> Unit = { },
        onDrawUi: @Composable () -> Unit,
        onErrorState: @Composable () -> Unit = { },
        onNoConnection: @Composable () -> Unit = { }
) {
    // Same mapping as ShowUIBasedOnApiResponse, except that INPROGRESS shows the caller's shimmer
    // and onUpdateUrl is composable content here.
    when(apiState.value) {
        ApiState.INPROGRESS -> onShimmeringUi()
        ApiState.SUCCEEDED -> onDrawUi()
        ApiState.UPDATE_URL -> onUpdateUrl()
        ApiState.FAILED -> onErrorState()
        ApiState.NOCONNECTION -> onNoConnection()
        else -> Unit
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeScreen(
    navController: NavHostController,
    isSmallDevice: Boolean,
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    appBarHeight: Dp,
    onNavigateToTopNavScreen: (String) -> Unit,
    onNavigateToGridPage: (String) -> Unit,
    onNavigateToStructureTypeGridPage: (HomeCarouselItem) -> Unit,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
) {
    val apiState = viewModel.apiState
    val homeData = viewModel.homeData
    val navigation = viewModel.navigation

    // Pixel offset of the app bar: 0 when fully shown, and negative as the scroll connection
    // slides it up.
    val toolbarOffsetHeightPx = remember { mutableStateOf(0f) }

    val connection = createNestedScrollConnection(appBarHeight, toolbarOffsetHeightPx)
    // Starts hidden; skipHalfExpanded makes the sheet move straight between hidden and expanded.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    val lazyListState = rememberLazyListState()
    // Keyed on the remembered list state, so this runs once each time the screen enters
    // composition and scrolls the list back to its first item.
    LaunchedEffect(lazyListState) {
        lazyListState.animateScrollToItem(0)
    }

    // Runs each time the sheet settles at a new value; settling at Hidden, including the initial
    // Hidden, calls onShowBottomSheet.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            onShowBottomSheet()
        }
    }

    DisposableEffect(Unit) {
        // Leaving composition also calls onShowBottomSheet, as a hidden sheet does.
        onDispose {
            onShowBottomSheet()
        }
    }

    // This scope launches the sheet's hide calls and the STB actions; its Job ends when HomeScreen
    // leaves composition, and that disposes the Rx subscriptions.
    val boxConScope = rememberCoroutineScope()
    DisposableEffect(Unit) {
        // Registration happens once per entry into composition; onDispose is empty because cleanup
        // is attached to boxConScope's Job.
        registerSTBEvents(sheetState, boxConScope, viewModel, onShowBottomSheet, onHideBottomSheet)
        onDispose { }
    }

    // A transparent scrim leaves the content behind the sheet undimmed, and the sheet background
    // is the primary colour at 90% opacity.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        modifier = Modifier.wrapContentWidth(),
        sheetBackgroundColor = colorResource(id = R.color.primary).copy(alpha = 0.9f),
        scrimColor = Color.Transparent,
        sheetContent = {
            Box(
                modifier = Modifier
                    .navigationBarsPadding()
                    .defaultMinSize(minHeight = 1.dp)
            ) {
                // The connect button and dismissal do the same thing: they launch the suspending
                // hide() in boxConScope and call onShowBottomSheet at once, without waiting for
                // the hide animation.
                OverlayPopup(
                    stringResource(
                        R.string.label_connection_lost,
                        viewModel.targetBoxName
                    ),
                    stringResource(R.string.label_connection_lost_message),
                    stringResource(R.string.connect_now),
                    mainButtonModifier = Modifier
                        .wrapContentWidth()
                        .height(40.dp),
                    onMainButtonClick = {
                        boxConScope.launch { sheetState.hide() }
                        onShowBottomSheet()
                    },
                    onDestroyMe = {
                        boxConScope.launch { sheetState.hide() }
                        onShowBottomSheet()
                    }
                )
            }
        }) {

        // Hand the loaded channels over to the channel manager.
        if (viewModel.channelTitleItemList.isNotEmpty()) {
            // This runs in composition, so while channelTitleItemList is not empty the entity list
            // is rebuilt and saved on every recomposition of this content. The cast needs a
            // MainActivity host.
            val channelEntityList: List<ChannelEntity> =
                generateChannelEntityList(
                    LocalContext.current as MainActivity,
                    viewModel.channelTitleItemList,
                    viewModel.channelMap
                )
            val channelItems = viewModel.channelTitleItemList
            val ctx = LocalContext.current
            viewModel.saveAllChannelsToChannelManager(
                channelEntityList,
                VirtualChannelFilter.getVirtualChannel(channelItems, ctx)
            )
        }

        // Success draws the home content with the scroll connection and the toolbar offset, and
        // failure shows navigationOverlay. Progress uses the default spinner, while NOCONNECTION
        // and UPDATE_URL use the empty defaults.
        ShowUIBasedOnApiResponse(apiState, onDrawUi = {
            HomeScreenContent(
                connection,
                homeData,
                isSmallDevice,
                appBarHeight.value,
                viewModel,
                lazyListState,
                toolbarOffsetHeightPx,
                showNoInternetBanner,
                onNavigateToGridPage,
                onNavigateToStructureTypeGridPage,
                onNavigateToDetailScreen,
                navigation,
                onNavigateToTopNavScreen
            )
        }, onErrorState = {
            navigationOverlay(viewModel, navController)
        })

    }
}

@Composable
fun createCustomAppBar(
    inTwoLines: Boolean,
    iconId: Int = R.drawable.fetch_header,
    pageName: MutableState<String>? = null,
    customAppBarState: CustomAppBarState,
    withBackground: Boolean = true,
    topNav: @Composable (Modifier) -> Unit = {},
    toolbarOffsetHeightPx: MutableState<Float> = mutableStateOf(0f),
    enableClickEvent: Boolean = true,
    onNavigateBack: () -> Unit = {},
    showEditIcon: Boolean = false,
    onEditClick: () -> Unit = {},
    inEditMode: Boolean = false,
    onDoneClick: () -> Unit = {},
) {
    // Starts from the LiveData's current value, or true when it has none yet, so an unknown state
    // counts as connected until the first emission.
    val networkConnected = remember { mutableStateOf(customAppBarState.networkConnectionState.value ?: true) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: a new owner disposes the old observer and registers a fresh
    // one, and LiveData delivers values only while the owner is at least started.
    DisposableEffect(lifecycleOwner) {
        val observer = Observer<Boolean> { connected ->
            networkConnected.value = connected
        }
        customAppBarState.networkConnectionState.observe(lifecycleOwner, observer)
        onDispose {
            customAppBarState.networkConnectionState.removeObserver(observer)
        }
    }
    // These flags from customAppBarState decide which trailing options the bar shows: multi-room,
    // settings or sign-in, and the restricted-account dot.
    val isMultiroomEnabled = customAppBarState.isMultiRoom()
    val sharedStateManager = customAppBarState.sharedStateManager
    val isLoggedIn = customAppBarState.isLoggedIn
    val isRestrictedAccount = customAppBarState.isRestrictedAccount()
    val bgColor =
        if (withBackground) {
            colorResource(R.color.tv_grey_1)
        } else {
            Color.Transparent
        }
    // Holds the solid background colour for the top 70% of the height, then fades to transparent;
    // with withBackground false the whole gradient is transparent.
    val gradient = Brush.verticalGradient(
        0.0f to bgColor,
        0.7f to bgColor,
        1f to Color.Transparent
    )
    val context = LocalContext.current
    // Same 42dp or 38dp rule as the option builders, so their half-height padding lines up with
    // this row.
    val oneLineHeaderHeight = if (DeviceManager.isSmallDevice(context)) {
        oneLineHeaderHeight1ft.dp
    } else {
        oneLineHeaderHeight2ft.dp
    }

    // Two-line layout: a 130dp column moved up by toolbarOffsetHeightPx, rounded to whole pixels
    // (−37.6 gives −38), with the icon row above the top navigation.
    if(inTwoLines) {
        Column(
            modifier = Modifier
                .height(twoLineHeaderHeight)
                .offset { IntOffset(x = 0, y = toolbarOffsetHeightPx.value.roundToInt()) }
        ) {
            // The empty clickable with no indication catches taps on the row that miss every icon,
            // and shows no ripple.
            Row(
                modifier = Modifier
                    .background(bgColor)
                    .height(oneLineHeaderHeight)
                    .padding(start = headerStartPadding, end = headerStartPadding)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                createAppBarLogo(iconId, pageName?.value, onNavigateBack)

                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // In edit mode only Done appears; otherwise the edit icon, when enabled by
                // showEditIcon, comes before the multi-room and settings options.
                if (inEditMode) {
                    buildDoneOption(enableClickEvent, onDoneClick)

                } else {
                    buildEditOption(showEditIcon, enableClickEvent, onEditClick)
                    // let with an empty block returns Unit, which is non-null, so run executes
                    // only when pageName is null; screens that show a page name get no multi-room
                    // or settings option.
                    pageName?.let {

                    } ?: run {

                        buildMultiRoomOption(
                            isMultiroomEnabled,
                            enableClickEvent,
                            networkConnected.value,
                            sharedStateManager,
                            customAppBarState.targetStbConnectionStatus()
                        )

                        val activationCode = customAppBarState.activationCode
                        buildSettingOption(
                            sharedStateManager,
                            enableClickEvent,
                            isLoggedIn,
                            activationCode,
                            isRestrictedAccount,
                            networkConnected.value
                        )
                    }
                }
            }
            // Fills the 88dp or 92dp below the icon row; its gradient carries the bar colour into
            // transparency behind the top navigation.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(gradient)
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                topNav(Modifier)
            }
        }
    } else {
        // One-line layout: the logo, the top navigation and the options share a single row of
        // oneLineHeaderHeight, shifted vertically by toolbarOffsetHeightPx.
        Row(
            modifier = Modifier
                .height(oneLineHeaderHeight)
                .background(bgColor)
                .padding(start = headerStartPadding, end = headerStartPadding)
                .offset { IntOffset(x = 0, y = toolbarOffsetHeightPx.value.roundToInt()) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            createAppBarLogo(iconId, pageName?.value, onNavigateBack)

            // The weights split the leftover width 0.2 : 0.6 : 0.2, so the top navigation gets 60%
            // of what the logo and options leave and stays roughly centred.
            Spacer(
                modifier = Modifier.weight(0.2f)
            )

            topNav(
                Modifier
                    .weight(0.6f)
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp)
            )

            Spacer(
                modifier = Modifier.weight(0.2f)
            )
            // Same rules as the two-line row: Done replaces the options in edit mode, and
            // multi-room and settings appear only when there is no page name.
            if (inEditMode) {
                buildDoneOption(enableClickEvent, onDoneClick)

            } else {
                buildEditOption(showEditIcon, enableClickEvent, onEditClick)
                pageName?.let {

                } ?: run {

                    buildMultiRoomOption(
                        isMultiroomEnabled,
                        enableClickEvent,
                        networkConnected.value,
                        sharedStateManager,
                        customAppBarState.targetStbConnectionStatus()
                    )

                    val activationCode = customAppBarState.activationCode
                    buildSettingOption(
                        sharedStateManager,
                        enableClickEvent,
                        isLoggedIn,
                        activationCode,
                        isRestrictedAccount,
                        networkConnected.value
                    )
                }
            }
        }
    }
}

/**
 * When the home page can't be loaded: the app bar with the top navigation menu, so the other
 * pages stay reachable, over the cannot-connect view that retries the home page.
 */
@Composable
private fun navigationOverlay(viewModel: MainActivityViewModel, navController: NavHostController) {
    // The cannot-connect view is composed first, so the app bar is drawn over it; its retry calls
    // viewModel.loadData().
    ShowCannotConnectToServerView { viewModel.loadData() }
    // Two lines are used only when navigation items exist. The view model serves as the
    // CustomAppBarState, and the default toolbar offset of 0 keeps the bar in place.
    createCustomAppBar(
        inTwoLines = viewModel.navigation.items != null,
        customAppBarState = viewModel,
        topNav = {
            Row(modifier = it, verticalAlignment = Alignment.Top) {
                // A tap navigates to the TopNavScreen route for the tapped index and then stores
                // that index as selectedTopNavMenu; the index counts only items that have a title.
                createTopNavMenu(viewModel.navigation.items) { index ->
                    navController.navigate("TopNavScreen/$index")
                    viewModel.selectedTopNavMenu = index
                }
            }
        }
    )
}
