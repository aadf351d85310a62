/*
 * Renders a tab's title centred and allowed to grow slightly wider than the slot the bottom bar
 * gives it.
 */
package au.com.velriria.app.newui.main

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import au.com.velriria.app.activity.NavigationItem

@Composable
fun BottomNavItemLabel(item: NavigationItem) {
    // let the label be a little wider than the available item width
    BoxWithConstraints {
        // Unbounded wrap lets the text exceed the incoming max width, and requiredWidth then
        // forces maxWidth plus 24 dp. For example, an 80 dp slot gives a 104 dp label.
        val labelModifier = Modifier
            .wrapContentWidth(unbounded = true)
            .requiredWidth(maxWidth + 24.dp)

        Text(
            text = item.title,
            modifier = labelModifier,
            textAlign = TextAlign.Center
        )
    }
}
