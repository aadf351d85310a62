/*
 * Builds the body of an overlay popup: a title row with a close icon, an optional subtitle, then a
 * main button and an optional secondary button. The caller supplies the texts, the click callbacks
 * and the button modifiers, and the composable keeps no state of its own. Its null parameters
 * decide which optional parts appear.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.heading5

@Composable
internal fun OverlayPopupContent(
    subTitle: String?,
    title: String,
    onDestroyMe: () -> Unit,
    onMainButtonClick: () -> Unit,
    mainButtonModifier: Modifier,
    secondaryButtonName: String?,
    mainButtonName: String,
    onSecButtonClick: () -> Unit,
    secButtonModifier: Modifier?,
) {
    // There is no bottom padding here because the button column below adds its own 30dp bottom
    // gap.
    Column(
        modifier = Modifier.padding(
            top = 20.dp,
            start = 20.dp,
            end = 20.dp,
            bottom = 0.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weight of 1f gives the title all the row width that the close icon does not use,
            // so a long title wraps instead of pushing the icon off screen.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1f),
                text = title,
                style = MaterialTheme.typography.heading5,
                color = colorResource(id = R.color.tv_white),
                textAlign = TextAlign.Left,
            )
            // Tapping this icon calls onDestroyMe. Because contentDescription is null,
            // accessibility services get no label for it.
            Image(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 10.dp)
                    .clickable(onClick = onDestroyMe),
                painter = painterResource(id = R.drawable.cross_circle),
                contentDescription = null,
            )
        }
        // The subtitle is drawn only when it is not null, 16dp below the title row.
        subTitle?.let { subTitle ->
            Text(modifier = Modifier
                .padding(top = 16.dp),
                text = subTitle,
                style = MaterialTheme.typography.bodyLargeRegular,
                color = colorResource(id = R.color.tv_grey_6),
                textAlign = TextAlign.Start,
            )
        }
        // Alignment.End right-aligns any button narrower than the full width. The 40dp top padding
        // separates the buttons from the text above.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 40.dp, bottom = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // RoundedCornerShape(50) gives each corner 50 percent, which makes a pill shape. The
            // caller's mainButtonModifier is used as it is, with no default.
            Button(
                modifier = mainButtonModifier,
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.White
                ),
                onClick = onMainButtonClick
            ) {
                // OverlayPopupMainButtonLabel returns a value that is invoked with the Button's
                // content scope (this) to draw the label.
                OverlayPopupMainButtonLabel(
                    mainButtonName
                )(this)
            }
            // With no secondaryButtonName, neither secButtonModifier nor onSecButtonClick is ever
            // used. When secButtonModifier is null, the fallback gives a full-width button 50dp
            // tall and 15dp below the main one.
            secondaryButtonName?.let { secondaryButtonName ->
                Button(
                    modifier = secButtonModifier ?: Modifier
                        .fillMaxWidth()
                        .padding(top = 15.dp)
                        .height(50.dp),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.tv_grey_4)
                    ),
                    onClick = onSecButtonClick
                ) {
                    // The label is drawn the same way as the main label, by invoking the result
                    // with the Button's content scope.
                    OverlayPopupSecondaryButtonLabel(
                        secondaryButtonName
                    )(this)
                }
            }
        }
    }
}
