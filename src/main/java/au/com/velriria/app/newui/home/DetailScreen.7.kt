package au.com.velriria.app.newui.home

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import au.com.velriria.app.R

// Fallback image: a blurred backdrop (API 31+) under a centred card showing the same image.
@Composable
fun BuildEvFallbackImage(
    evHeight: Dp,
    fallbackUrl: String,
    fallbackWidth: Dp,
    fallbackHeight: Dp,
    description: String
) {

    val gradient = Brush.linearGradient(
        colors = listOf(colorResource(R.color.tv_grey_1), colorResource(R.color.tv_grey_6), colorResource(R.color.tv_grey_4)),
        start = Offset(0.0f, 0.0f),
        end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(evHeight)
            .background(gradient)
    ) {
        // Modifier.blur only takes effect on Android 12 (API 31) and later and is ignored below
        // that, so older devices skip the backdrop image and show just the gradient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            GlideImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(evHeight)
                    .blur(50.dp),
                imageModel = {
                    fallbackUrl
                },
                imageOptions = ImageOptions(
                    alignment = Alignment.Center,
                    contentDescription = description,
                    contentScale = ContentScale.FillHeight,
                ),
            )
        }
        // Box stacks children in order, so this column is drawn over the blurred backdrop at the
        // same height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(evHeight)
                .background(colorResource(R.color.transparent)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The top gap before the card is 70dp on phones and 45dp on other devices.
            Spacer(Modifier.height(if (DataHolder.isPhone()) 70.dp else 45.dp))

            Card(
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(6.dp))
            ) {
                // With an empty failure slot, a failed load draws nothing in the card, leaving the
                // backdrop or gradient visible.
                GlideImage(
                    modifier = Modifier
                        .size(fallbackWidth, fallbackHeight)
                        .clickable(
                            onClick = { },
                        ),
                    imageModel = {
                        fallbackUrl
                    },
                    component = rememberImageComponent { },
                    imageOptions = ImageOptions(
                        alignment = Alignment.Center,
                        contentDescription = description,
                        contentScale = ContentScale.FillWidth,
                    ),
                    failure = { }
                )
            }
        }
    }
}
