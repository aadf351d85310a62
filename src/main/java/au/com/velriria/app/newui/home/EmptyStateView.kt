/*
 * Draws a full-screen placeholder with an icon, a title and a message stacked and centred in white
 * on a grey background. It then emits the custom app bar, passing the shared CustomAppBarState and
 * a small-device flag.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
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
import au.com.velriria.app.theme.heading3

@Composable
fun EmptyStateView(title: String, message: String, icon: Int, viewModel: CustomAppBarState) {
    // Arrangement and alignment are passed by position. With 80dp of top padding plus the first
    // 130dp spacer, the icon starts 210dp below the top.
    Column(
        modifier = Modifier
            .background(color = colorResource(id = R.color.tv_grey_1))
            .fillMaxSize()
            .padding(top = 80.dp),
        Arrangement.Top,
        Alignment.CenterHorizontally
    ) {
        // A spacer with no content and only top padding works as a fixed vertical gap.
        Spacer(Modifier.padding(top = 130.dp))

        // `icon` is a drawable resource id. A null description leaves the image out of
        // accessibility output.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
        )

        Spacer(Modifier.padding(top = 40.dp))

        Text(
            text = title,
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.heading3
        )

        Spacer(Modifier.padding(top = 40.dp))

        // Because fontSize is given explicitly, the 20sp size wins over the size in
        // bodyXlargeRegular.
        Text(
            text = message,
            color = Color.White,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyXlargeRegular
        )
    }
    // This sits outside the Column, so the app bar is emitted into the caller's layout as a
    // sibling of the column.
    createCustomAppBar(booleanResource(R.bool.is_small_device), customAppBarState = viewModel)
}
