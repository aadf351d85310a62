/*
 * Draws a thin dark gray ring: a circle of 14dp radius, stroked 1dp wide, centred in the draw
 * area.
 */
package au.com.velriria.app.newui.home

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object DownloadingProgressCanvas : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        with(canvas) {
            drawCircle(
                Brush.horizontalGradient(listOf(Color.DarkGray, Color.DarkGray)),
                14.dp.toPx(),
                style = Stroke(width = 1.dp.toPx()),
            )
        }
    }
}
