package au.com.velriria.app.newui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage

// Lays out the detail image: a clickable image loaded from a URL, falling back to
// the fallback image when the URL is empty or fails to load.
@Composable
fun BuildEvImageLayout(
    url: String,
    title: String,
    width: Dp,
    height: Dp,
    fallbackUrl: String,
    fallbackWidth: Dp,
    fallbackHeight: Dp
) {
    // An empty URL skips Glide entirely instead of waiting for a load to fail. Both paths show the
    // same fallback, passing the layout height along with the fallback's own size.
    if (url.isNotEmpty()) {
        // The failure slot repeats the empty-URL branch, so a URL that fails to load looks the
        // same as a missing one.
        GlideImage(
            imageModel = { url },
            imageOptions = ImageOptions(
                contentScale = ContentScale.FillWidth,
                alignment = Alignment.Center,
                contentDescription = title
            ),
            failure = {
                BuildEvFallbackImage(height, fallbackUrl, fallbackWidth, fallbackHeight, title)
            },
            component = rememberImageComponent {  },
            modifier = Modifier
                .size(width, height)
                .clickable(onClick = {})
        )
    } else {
        BuildEvFallbackImage(height, fallbackUrl, fallbackWidth, fallbackHeight, title)
    }
}
