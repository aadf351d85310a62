/*
 * Draws a full-screen notice on a grey background, stacking a title, an icon and a message from
 * the top and centring them horizontally. A custom app bar is emitted after the column only when
 * showHeader is true and a CustomAppBarState is supplied. The is_small_device boolean resource
 * decides whether that app bar is laid out in two lines.
 */
package au.com.velriria.app.newui.home

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.heading4

@Composable
fun LimitedAccessView(
    title: String,
    message: String,
    @DrawableRes icon: Int,
    customAppBarState: CustomAppBarState?,
    showHeader: Boolean = true
) {
    // The column's 90 dp top padding plus the first 70 dp spacer put the title 160 dp below the
    // top edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.tv_grey_1))
            .padding(top = 90.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.padding(top = 70.dp))

        Text(
            modifier = Modifier,
            text = title,
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.heading4
        )

        Spacer(modifier = Modifier.padding(top = 40.dp))

        // A null contentDescription leaves the icon without an accessibility label, so it is
        // treated as decorative.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.wrapContentSize()
        )

        Spacer(modifier = Modifier.padding(top = 40.dp))

        // The explicit 20 sp fontSize takes precedence over the font size in the bodyXlargeRegular
        // style.
        Text(
            modifier = Modifier,
            text = message,
            color = colorResource(R.color.tv_grey_5),
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyXlargeRegular
        )
    }
    // If customAppBarState is null, no header is drawn, even when showHeader is true.
    if (showHeader) {
        customAppBarState?.let {
            createCustomAppBar(
                inTwoLines = booleanResource(id = R.bool.is_small_device),
                customAppBarState = it
            )
        }
    }
}
