/*
 * Defines one shared plugin setup for Landscapist images: a shimmer placeholder while the image
 * loads, then a crossfade when it arrives.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.skydoves.landscapist.animation.crossfade.CrossfadePlugin
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.placeholder.shimmer.ShimmerPlugin
import au.com.velriria.app.R

object `ComposableSingletons$RecordingScreenKt` {

    /**
     * Unary plus adds each plugin in order. A tilt of 0f keeps the shimmer band upright; the
     * shimmer cycles every 1000 ms and the crossfade runs for 550 ms.
     */
    internal val lambda_1: @Composable ImagePluginComponent.() -> Unit = {
        +ShimmerPlugin(
            baseColor = colorResource(id = R.color.dark_banner_background),
            highlightColor = Color.Black,
            tilt = 0f,
            durationMillis = 1000
        )
        +CrossfadePlugin(550)
    }
}
