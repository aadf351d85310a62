package au.com.velriria.app.newui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.STBConnectionStatus
import au.com.velriria.library.utility.common.DeviceManager

@Composable
fun buildMultiRoomOption(
    isMultiRoomState: Boolean,
    enabled: Boolean,
    lostNetWorkConnection: Boolean,
    sharedStateManager: SharedStateInterface,
    targetSTBConnectionStatus: STBConnectionStatus
) {

    // Nothing is drawn unless the multi-room state is set, so the header has no toggle and no
    // status dot in single-room mode.
    if (isMultiRoomState) {
        val context = LocalContext.current
        // The header height depends on device size, and both images are offset from half of it so
        // they line up with the header's midline.
        val oneLineHeaderHeight =
            if (DeviceManager.isSmallDevice(context)) oneLineHeaderHeight1ft else oneLineHeaderHeight2ft
        Box(
            modifier = Modifier
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            // Remembered so the same interaction source is kept across recompositions; with
            // indication set to null, a tap shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // Top padding is half the header height minus 13dp; a header of 60 gives 30 - 13 =
            // 17dp. Taps are ignored while enabled is false.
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
                // The dot is drawn when the status is Timeout, or whenever the network connection
                // is not lost.
                Box(
                    modifier = Modifier
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    val context = LocalContext.current
                    // The dot starts 20dp from the left, or 22dp on small devices. Its top is 16dp
                    // above the midline, 3dp higher than the toggle's, so it sits over the
                    // toggle's upper part.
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
