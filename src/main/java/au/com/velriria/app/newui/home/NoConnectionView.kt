/*
 * Shows a full-screen error state: a grey panel with a centred title, a message, a white
 * pill-shaped retry button and, when a label is supplied, an outlined second button below it. A
 * header logo row can also be emitted after the panel. While the view is in composition, a
 * DisposableEffect holds the current lifecycle owner. When the view leaves composition, that
 * effect removes the owner's observers from StateManager's networkConnectionState. Separately, an
 * analytics error event is generated from the title.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.heading4
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.analytics.generateAPIErrorEvent

/**
 * Only onRetry, title and message are required. A null secondButton hides the second button, and
 * showFetchLogo defaults to showing the logo row.
 */
@Composable
fun NoConnectionView(
    title: String,
    message: String,
    onRetry: () -> Unit,
    secondButton: String? = null,
    onSecondButtonClick: () -> Unit = {},
    showFetchLogo: Boolean = true,
    reDoAuthentication: () -> Unit = {}
) {
    // The owner is read during composition so that onDispose removes observers for the same
    // lifecycle owner that was current when the view appeared.
    val owner = LocalLifecycleOwner.current
    // With a constant key the effect starts once on entry and is never restarted by recomposition,
    // so onDispose runs only when the view leaves composition.
    DisposableEffect(key1 = Unit) {
        onDispose {
            StateManager.getInstance().networkConnectionState.removeObservers(owner)
        }
    }

    // The Box fills all available space and centres the Column, so the content block sits in the
    // middle of the screen whatever its height.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(R.color.tv_grey_1)),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color = colorResource(R.color.tv_grey_1)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.heading4
            )
            // Padding on an empty Spacer adds vertical gap: 30.dp here, then 45.dp before the
            // button and 10.dp at the bottom.
            Spacer(Modifier.padding(top = 30.dp))
            Text(
                text = message,
                color = colorResource(R.color.tv_grey_7),
                fontSize = 20.sp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyXlargeRegular
            )

            Spacer(Modifier.padding(top = 45.dp))

            // The fixed width and height give the button a constant 200 by 50 dp size regardless
            // of label length. RoundedCornerShape(50) is a percentage, so the 50 dp height gives
            // fully round ends.
            Button(
                onClick = { onRetry() },
                modifier = Modifier
                    .wrapContentSize()
                    .width(200.dp)
                    .height(50.dp),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.tv_white))
            ) {
                Text(
                    text = stringResource(R.string.tv_retry_button),
                    color = Color.Black
                )
            }

            // The label string is both the trigger and the button text. An empty string still
            // shows the button, because only null skips it.
            secondButton?.let {
                Spacer(Modifier.padding(top = 30.dp))
                OutlinedButton(
                    onClick = { onSecondButtonClick() },
                    modifier = Modifier
                        .wrapContentSize()
                        .width(200.dp)
                        .height(50.dp),
                    shape = RoundedCornerShape(50),
                    border = BorderStroke(1.dp, color = colorResource(R.color.tv_white)),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.tv_black))
                ) {
                    Text(
                        text = it,
                        color = colorResource(R.color.white)
                    )
                }
            }

            Spacer(Modifier.padding(top = 10.dp))
        }
    }

    // The Row is a sibling emitted after the Box rather than inside it, so where it lands depends
    // on the layout that hosts this composable.
    if (showFetchLogo) {
        Row(
            modifier = Modifier.padding(top = 20.dp, start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The logo is given a null second argument and an empty click handler, so tapping it
            // does nothing here.
            createAppBarLogo(R.drawable.fetch_header, null, {})
        }
    }

    // Keyed on title, so the error event is generated once per display of a given title rather
    // than on every recomposition of this view.
    LaunchedEffect(key1 = title) {
        generateAPIErrorEvent(title)
    }
}
