/*
 * Draws a rounded, elevated pill with a text label and an optional trailing icon, and reports taps
 * by passing the label to the callback. The caller owns selection: the chip paints itself white
 * only when isSelected is true and never changes that flag itself, so the caller must pass a new
 * value after onSelectionChanged fires.
 */
package au.com.velriria.app.newui.home

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R

@Composable
fun Chip(
    name: String = "",
    unselectedColor: Color = colorResource(id = R.color.tv_grey_2),
    isSelected: Boolean = false,
    textColor: Color = Color.White,
    @DrawableRes iconRes: Int? = null,
    isSmallDevice: Boolean = false,
    isLastItem: Boolean = false,
    enableChipSelected: Boolean = true,
    onSelectionChanged: (String) -> Unit = {}
) {
    // End gap after the chip: on small devices 5.dp between chips and 15.dp after the last one;
    // otherwise 20.dp after every chip, including the last.
    val padding = if (isSmallDevice) {
        if (isLastItem) 15.dp else 5.dp
    } else {
        20.dp
    }

    Surface(
        modifier = Modifier
            .padding(end = padding)
            .wrapContentWidth(),
        shape = RoundedCornerShape(20.dp),
        color = if (isSelected) Color.White else unselectedColor,
        elevation = 8.dp
    ) {
        // Remembered so the same source survives recomposition; with indication set to null below,
        // taps show no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .padding(6.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enableChipSelected,
                ) {
                    // Runs only when enableChipSelected is true; the name is the only key passed
                    // back, so chips sharing a name cannot be told apart.
                    onSelectionChanged(name)
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // With an icon, the text drops its end padding and the icon's 3.dp start padding gives
            // the gap; without one, 8.dp mirrors the start padding.
            val paddingEnd = if (iconRes != null) 0.dp else 8.dp
            Text(
                text = name,
                modifier = Modifier.padding(start = 8.dp, top = 3.dp, bottom = 3.dp, end = paddingEnd),
                color = textColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )
            if (iconRes != null) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(start = 3.dp)
                )
            }
        }
    }
}
