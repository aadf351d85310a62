package au.com.velriria.app.activity

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import au.com.velriria.app.theme.ComposeUiTheme

/**
 * The background is stretched to fill the whole card, and the foreground is drawn over it with a
 * 90.dp inset on every side.
 */
@Composable
fun ImageWithBackground(
    painter: Painter,
    @DrawableRes backgroundDrawableResId: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Center,
    contentScale: ContentScale,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) {

    // Card stacks its children on top of each other, so the background must be emitted first to
    // stay behind the foreground.
    Card(modifier = modifier) {

        // Draw the background image.

        Image(
            painter = painterResource(backgroundDrawableResId),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // Draw the foreground image.

        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier
                .defaultMinSize()
                .padding(90.dp),
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
    }

}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    // The theme has no content, so this preview shows only the theme surface.
    ComposeUiTheme {
    }
}
