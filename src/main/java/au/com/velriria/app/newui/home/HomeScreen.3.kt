package au.com.velriria.app.newui.home

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.dialog.Notification

private val oneLineHeaderHeight1ft: Float = 42.0f
private val oneLineHeaderHeight2ft: Float = 38.0f

@Composable
fun buildSettingOption(sharedStateManager: SharedStateInterface, enabled: Boolean, isLoggedInState: Boolean, activationCode: String?, isRestrictedAccount: Boolean, networkConnected: Boolean) {

    // Logged out shows the login button; logged in shows the settings icon instead.
    if (isLoggedInState == false) {
        var context = LocalContext.current
        var showNoConnectionDialog by remember { mutableStateOf(false) }
        Button(
            onClick = {
                if (networkConnected) {
                    val bundle = Bundle()
                    // activationCode may be null and is passed through as a null extra.
                    bundle.putString("activation_code", activationCode)
                    sharedStateManager.updateSharedFragmentLaunchState(
                        ComposeFragmentLaunchState.ShowDefaultLoginFragment,
                        bundle
                    )
                } else {
                    // Offline taps never navigate; they only raise the dialog flag.
                    showNoConnectionDialog = true
                }
            },
            modifier = Modifier
                .wrapContentSize()
                .height(36.dp),
            shape = RoundedCornerShape(50), // = 50% percent
            colors = ButtonDefaults.buttonColors(colorResource(R.color.fetch_blue)),
        ) {
        }
        // showAlertDialog is called from composition on every recomposition while this flag is
        // true.
        if (showNoConnectionDialog) {
            var alertDialog = Notification.getInstance()
            // The cast throws ClassCastException unless the composable is hosted by MainActivity.
            alertDialog.showAlertDialog(
                context as MainActivity as Activity,
                context.getString(R.string.label_no_connection),
                context.getString(R.string.label_please_check_the_internet_connection_first),
                Notification.NotificationDialogSize.SIZE_MEDIUM
            )
        }
    } else {
        val context = LocalContext.current
        // Vertically centres the icon in the header bar. Small device: 42 / 2 − 10 = 11dp top
        // padding; otherwise 38 / 2 − 10 = 9dp.
        val tvHeight = if (DeviceManager.isSmallDevice(context)) oneLineHeaderHeight1ft else oneLineHeaderHeight2ft

        Box(modifier = Modifier
            .padding(start = 10.dp)
            .fillMaxHeight(),
            contentAlignment = Alignment.TopStart) {
            // Remembered so the source survives recomposition; with indication = null taps show no
            // ripple.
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
                        // Only fires when enabled is true; otherwise the tap is ignored.
                        sharedStateManager.updateSharedFragmentLaunchState(
                            ComposeFragmentLaunchState.ShowSettingsFragment,
                            null
                        )
                    }

            )

            // Restricted accounts get a yellow dot drawn over the settings icon, 15dp right and
            // 8dp higher than it (18dp vs 10dp offset). Small device: 21 − 18 = 3dp top.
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
