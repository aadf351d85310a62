package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.library.utility.common.DeviceManager
import kotlin.math.roundToInt

private val headerStartPadding: Dp = 20.dp
private val twoLineHeaderHeight: Dp = 130.dp
private val oneLineHeaderHeight1ft: Dp = 57.sbp
private val oneLineHeaderHeight2ft: Dp = 66.andbp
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
    // Until the LiveData has emitted, the bar treats the network as connected, so the options are
    // not greyed out on first draw.
    val networkConnected = remember { mutableStateOf(customAppBarState.networkConnectionState.value ?: true) }
    customAppBarState.networkConnectionState.observe(LocalLifecycleOwner.current) { connected ->
        networkConnected.value = connected
    }
    val isMultiroomEnabled = customAppBarState.isMultiRoom
    val sharedStateManager = customAppBarState.sharedStateManager
    val isLoggedIn = customAppBarState.isLoggedIn
    val isRestrictedAccount = customAppBarState.isRestrictedAccount
    val bgColor =
        if (withBackground) {
            colorResource(R.color.tv_grey_1)
        } else {
            Color.Transparent
        }
    val gradient = Brush.verticalGradient(
        0.0f to bgColor,
        0.7f to bgColor,
        1f to Color.Transparent
    )
    val context = LocalContext.current
    // Small devices use the shorter one-line height.
    val oneLineHeaderHeight = if (DeviceManager.isSmallDevice(context)) {
        oneLineHeaderHeight1ft
    } else {
        oneLineHeaderHeight2ft
    }

    if(inTwoLines) {
        Column(
            modifier = Modifier
                .height(twoLineHeaderHeight)
                .offset { IntOffset(x = 0, y = toolbarOffsetHeightPx.value.roundToInt()) }
        ) {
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

                // Pushes the edit, done and option buttons to the end of the row.
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // In edit mode only Done is shown. Edit, multiroom and settings are hidden.
                if (inEditMode) {
                    buildDoneOption(enableClickEvent, onDoneClick)

                } else {
                    buildEditOption(showEditIcon, enableClickEvent, onEditClick)
                    // The let block returns Unit, which is never null, so the run block runs only
                    // when pageName is null. Pages with a title therefore show no multiroom or
                    // settings options.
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
            // This row fills whatever remains of the 130dp column below the first row. Its
            // gradient is solid down to 70% of its height, then fades to transparent.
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
        Row(
            modifier = Modifier
                .height(oneLineHeaderHeight)
                .background(bgColor)
                .padding(start = headerStartPadding, end = headerStartPadding)
                .offset { IntOffset(x = 0, y = toolbarOffsetHeightPx.value.roundToInt()) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            createAppBarLogo(iconId, pageName?.value, onNavigateBack)

            Spacer(
                modifier = Modifier.weight(0.2f)
            )

            // The weights split whatever width the logo and options leave over in a 0.2 : 0.6 :
            // 0.2 ratio. For example, with 300dp left, each spacer gets 60dp and the nav gets
            // 180dp.
            topNav(
                Modifier
                    .weight(0.6f)
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp)
            )

            Spacer(
                modifier = Modifier.weight(0.2f)
            )
            if (inEditMode) {
                buildDoneOption(enableClickEvent, onDoneClick)

            } else {
                buildEditOption(showEditIcon, enableClickEvent, onEditClick)
                // As above, multiroom and settings appear only when pageName is null, because the
                // empty let block always yields a non-null Unit.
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
