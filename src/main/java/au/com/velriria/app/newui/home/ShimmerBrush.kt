/*
 * Produces an animated shimmer brush for loading placeholders. shimmerBrush builds a gradient
 * whose only visible part is a grey band. An infinite transition moves the gradient's end point so
 * the band sweeps to the right. BuildShimmerBackground fills its box with such a brush, with the
 * sweep distance derived from the given width.
 */
package au.com.velriria.app.newui.home

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import au.com.velriria.app.R

@Composable
fun BuildShimmerBackground(width: Dp, height: Dp) {
  Box(modifier = Modifier
      .fillMaxSize()
      .background(
          brush = shimmerBrush(targetX = with(LocalDensity.current) { width.toPx() } + 1500f)
      ),
      contentAlignment = Alignment.TopStart,
      propagateMinConstraints = false) {

  }
}

@Composable
fun shimmerBrush(enabled: Boolean = true, durationMillis: Int = 1000, targetX: Float = 1000f, wide: Boolean = true): Brush {
  if(enabled) {
    // With 9 stops, index 4 is opaque, indices 3 and 5 are 0.8, and index 6 is 0.5. With 17 stops,
    // the same pattern uses indices 8, then 7 and 9, then 10, which squeezes the band into a
    // smaller share of the span.
    val listCount = if(wide) 9 else 17
    val shimmerColors = mutableListOf<Color>()
    // Opaque stop in the middle with fading neighbours; all other stops are transparent
    for(i in 0 until listCount) {
      shimmerColors.add(i, colorResource(R.color.tv_grey_5).copy(alpha = when(i) {
        listCount/2+2 -> 0.5f
        listCount/2+1, listCount/2-1 -> 0.8f
        listCount/2 -> 1.0f
        else -> 0.0f
      }))
    }
    val transition = rememberInfiniteTransition("")
    val translateAnim = transition.animateFloat(initialValue = 0f, targetValue = targetX ,animationSpec = infiniteRepeatable(animation = tween(durationMillis = durationMillis),
        repeatMode = RepeatMode.Restart), label = "")

    // Stops are spread evenly from x 0 to the animated end, so the opaque stop lies at half the
    // end value. With targetX 1000 it travels from 0 to 500 px each cycle and then restarts at 0.
    return Brush.linearGradient(colors = shimmerColors,
        start = Offset.Zero, end = Offset(x = translateAnim.value, y = 0f))
  } else {
    // When disabled, the brush is fully transparent and no transition is created.
    return Brush.linearGradient(colors = listOf(Color.Transparent, Color.Transparent), start= Offset.Zero, end = Offset.Zero)
  }
}
