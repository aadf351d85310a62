/*
 * Provides two connectivity status composables: a full-screen banner whose visibility comes from a
 * MutableState owned by the caller, and a rounded grey bar that shows a snackbar's message. The
 * caller sets the banner state to true to show it. Any touch on the banner sets the state back to
 * false, which plays the shrink animation. The bar reads only the message text from the
 * SnackbarData it receives.
 */
package au.com.velriria.app.newui.commonWidget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeRegular

/**
 * The opt-in is required because pointerInteropFilter is an experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AnimatedBanner(isVisible: MutableState<Boolean>) {
    // Reading isVisible.value during composition makes every write to the state recompose this
    // block, so it expands downward to show and shrinks to hide.
    AnimatedVisibility(
        visible = isVisible.value,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        // The column fills the screen, so the touch filter catches a tap anywhere while the banner
        // is visible. Once the exit animation ends, AnimatedVisibility removes this content and
        // touches are no longer intercepted.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .pointerInteropFilter { _ ->
                    // Any touch hides the visible banner; the event is not consumed
                    if (isVisible.value)
                        // The guard means this flip only ever writes false, which starts the exit
                        // animation.
                        isVisible.value = !isVisible.value
                    false
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The strip is 102dp tall with its content aligned to the bottom centre, so the 20dp
            // bottom padding on the Row places the message just above the strip's lower edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(102.dp)
                    .background(colorResource(id = R.color.no_internet_connection_red)),
                contentAlignment = Alignment.BottomCenter
            ) {
                Row(
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .wrapContentSize(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no contentDescription because the text next to it carries the
                    // meaning. It takes the default content tint, not the white used for the text.
                    Icon(
                        painter = painterResource(R.drawable.icon_alert),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Text(
                        text = "No Internet Connection",
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .align(Alignment.CenterVertically),
                        color = Color.White,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyXlargeRegular
                    )
                }
            }
        }
    }
}

@Composable
fun NetworkRestoredBar(data: SnackbarData) {
   // The outer box spans the full width and centres the pill 23dp above the bottom edge.
   Box(modifier = Modifier
       .fillMaxWidth()
       .padding(bottom = 23.dp),

       contentAlignment = Alignment.Center
   ) {

           // A 25dp corner radius on a 44dp-high pill is more than half its height (22dp), so the
           // ends are fully round. Clipping before background keeps the grey inside that shape.
           Box(modifier = Modifier
               .size(238.dp, 44.dp)
               .clip(RoundedCornerShape(25.dp))
               .background(colorResource(id = R.color.tv_grey_5)),
               contentAlignment = Alignment.Center) {


               Row(modifier = Modifier.padding(horizontal = 24.dp),
                   horizontalArrangement = Arrangement.Start,
                   verticalAlignment = Alignment.CenterVertically
               ) {
                   Icon( painter = painterResource(R.drawable.download_failed),
                       contentDescription = null, tint = Color.White
                   )
                   // With maxLines = 1 inside the fixed 238dp width and 24dp side padding, a long
                   // message is cut off rather than wrapped.
                   Text(data.message, color = Color.White,
                       maxLines = 1,
                       style = MaterialTheme.typography.bodyXlargeRegular,
                       modifier = Modifier
                           .padding(start = 10.dp)
                           .align(alignment = Alignment.CenterVertically)
                   )
               }
           }
       }
}
