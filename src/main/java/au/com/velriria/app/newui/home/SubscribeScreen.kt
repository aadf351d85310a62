/*
 * Shows a subscription-required overlay: a half-transparent backdrop beside a card that holds a
 * title, the caller's price text, a label and a subscribe button. SubscribeScreen puts the overlay
 * in a full-size transparent Surface and takes over the system back press. ShowSubscribePage then
 * picks the layout from DataHolder.isPhone(): on phones the card sits at the bottom, and otherwise
 * it is a full-height panel on the right. The back press and the subscribe button call
 * onDestroyMe, which is also passed to BuildCloseImageLayout, so the caller decides how the
 * overlay goes away.
 */
package au.com.velriria.app.newui.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.heading4

@Composable
fun SubscribeScreen(
    data: SubscribeData,
    onDestroyMe: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Transparent,
    ) {
        // Always enabled while composed, so back closes the overlay through onDestroyMe instead of
        // reaching the screen behind it.
        BackHandler(true) { onDestroyMe() }
        ShowSubscribePage(data, onDestroyMe)
    }
}

@Composable
fun ShowSubscribePage(data: SubscribeData, onDestroyMe: () -> Unit) {
    if (DataHolder.isPhone()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.black_half_transparent))
        ) {
            // The weighted spacer takes all height the card does not use, which pushes the
            // wrap-content card down to the bottom edge.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .weight(1f))
            // Only the top corners are rounded because the bottom edge lies on the screen edge.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
                elevation = 0.dp
            ) {
                // The Card stacks its children like a Box, so the close layout is drawn on top of
                // the info column rather than below it.
                BuildSubscribeInfo(data, onDestroyMe)
                BuildCloseImageLayout(onDestroyMe)
            }
        }
    } else {
        Row(
            modifier = Modifier
        ) {
            // Only this spacer gets the dimmed background, so the dimmed area is the part of the
            // screen left of the card.
            Spacer(modifier = Modifier
                .fillMaxHeight()
                .weight(1f)  // fill the transparent area
                .background(colorResource(R.color.black_half_transparent)))
            // Integer division sets the width, so a 1000dp-wide screen gives a 333dp card and a
            // 667dp dimmed area.
            Card(
                modifier = Modifier
                    .width((LocalConfiguration.current.screenWidthDp / 3).dp)
                    .fillMaxHeight(),
                shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
                elevation = 0.dp
            ) {
                BuildSubscribeInfo(data, onDestroyMe)
                BuildCloseImageLayout(onDestroyMe)
            }
        }
    }
}

@Composable
fun BuildSubscribeInfo(data: SubscribeData, onDestroyMe: () -> Unit) {
    Column(
        modifier = Modifier.padding(
            start = 20.dp,
            end = 20.dp,
            top = 20.dp,
            bottom = 20.dp
        )
    ) {
        Text(text = "Subscription Required",
            modifier = Modifier.padding(
                top = 5.dp
            ),
            color = colorResource(R.color.tv_white),
            style = MaterialTheme.typography.heading4
        )
        Text(text = "Movie Box",
            modifier = Modifier.padding(
                top = 30.dp
            ),
            color = colorResource(R.color.tv_white),
            style = MaterialTheme.typography.heading4
        )
        // The price is shown exactly as given, so any currency or formatting must already be in
        // data.price.
        Text(text = data.price,
            modifier = Modifier.padding(
                top = 5.dp
            ),
            color = colorResource(R.color.tv_grey_7),
            style = MaterialTheme.typography.bodyXlargeRegular
        )

        Text(text = stringResource(R.string.label_subscribe),
            modifier = Modifier.padding(
                top = 20.dp
            ),
            color = colorResource(R.color.tv_white),
            style = MaterialTheme.typography.bodyXlargeRegular
        )
        // The tablet card fills the height, so the weight pushes the button to the bottom. The
        // phone card wraps its content, so it uses a fixed 60dp gap instead.
        Spacer(modifier =
            if (DataHolder.isPhone())
                Modifier.height(60.dp)
            else
                Modifier.weight(1f))
        // Pressing the button only calls onDestroyMe. The 70dp bottom padding keeps it clear of
        // the card's lower edge.
        Button(
            onClick = { onDestroyMe() },
            modifier = Modifier
                .padding(
                    bottom = 70.dp
                )
                .fillMaxWidth()
                .height(buttonHeight),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.tv_white)
            ),
            shape = RoundedCornerShape(50),
            contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp)
        ) {
            Icon(
                painterResource(R.drawable.ic_lock),
                contentDescription = null,
                tint = colorResource(R.color.grey),
                modifier = Modifier
                    .size(iconsSizeCommon)
            )
            Text(
                text = stringResource(R.string.label_subscribe),
                modifier = Modifier.padding(start = paddingStandard),
                color = colorResource(R.color.grey),
                style = MaterialTheme.typography.heading4
            )
        }

    }
}

// The icon and its gap to the label on the subscribe button, as on the purchase screen's rows.
private val iconsSizeCommon = 25.dp
private val paddingStandard = 10.dp
