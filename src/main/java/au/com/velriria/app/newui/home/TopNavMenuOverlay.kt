/*
 * Shows a full-screen translucent menu overlay that lists a fixed "Home" entry and then one entry
 * for each item's linked menu title, and highlights the current top nav entry. Each entry's click
 * is routed by its list position to go home, close the overlay or open another top nav screen. A
 * close image at the bottom also closes the overlay. List positions are one higher than the
 * caller's top nav index because "Home" takes position 0.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.theme.heading4
import au.com.velriria.network.model.home.Item

/**
 * This composable contains a list of top nav menus and can navigate to the selected screen
 */

@Composable
fun TopNavMenuOverlay(
    items: List<Item>,
    selectedTopNavMenu: Int,
    onNavigateHome: () -> Unit,
    onNavigateToTopNavScreen: (Int) -> Unit,
    onDestroyMe: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Transparent
    ) {

        // The gradient runs from half-transparent black through tv_grey_1 at 0.7 alpha and back to
        // black. The empty Card below paints it behind the menu, so the screen underneath stays
        // faintly visible.
        val gradient = Brush.linearGradient(
            colors = listOf(
                Color.Black.copy(alpha = 0.5f),
                colorResource(id = R.color.tv_grey_1).copy(alpha = 0.7f),
                Color.Black.copy(alpha = 0.5f)
            )
        )
        Card(modifier = Modifier
            .fillMaxSize()
            .background(brush = gradient),
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        ) {}

        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

            // Because "Home" comes first, entry i maps to items[i - 1]. A missing linked menu or
            // title still adds an empty entry, which keeps this mapping aligned.
            val menuItems = mutableListOf("Home")
            items.forEach { item -> menuItems.add(item.linkedMenuStructure?.title ?: "") }

            // For example, selectedTopNavMenu = 2 highlights entry 3, which is the third item's
            // title.
            menuItems.forEachIndexed { index, menuItem ->
                CreateMenuOverlayText(
                    name = menuItem,
                    selected = index == selectedTopNavMenu + 1
                ) {
                    // Index 0 is checked first, so "Home" always navigates home. With
                    // selectedTopNavMenu = 1, tapping entry 2 closes the overlay and tapping entry
                    // 3 calls onNavigateToTopNavScreen(2).
                    when (index) {
                        0 -> onNavigateHome()
                        // This clicked item already selected -> dismiss the nav bar
                        selectedTopNavMenu + 1 -> onDestroyMe()
                        // Go to selected top nav screen
                        else -> onNavigateToTopNavScreen(index - 1)
                    }
                }
            }
        }
        // move close button to the bottom
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally){

            // The weighted spacer takes up the column's leftover height, which pushes the close
            // image toward the bottom, 50 dp above the edge.
            Spacer(modifier = Modifier.weight(0.6f))
            Image(
                painterResource(id = R.drawable.close_overlay),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(bottom = 50.dp)
                    .clickable { onDestroyMe() }
            )

        }
    }
}

/**
 * Draws one menu entry: white text when selected, tv_grey_6 otherwise. The click handler defaults
 * to doing nothing.
 */
@Composable
fun CreateMenuOverlayText(
    name: String, selected: Boolean, onSelectionChanged: () -> Unit = {}
) {
    TextButton(onClick = onSelectionChanged) {
        Text(
            text = name,
            modifier = Modifier.padding(20.dp),
            color = if (selected) colorResource(id = R.color.white) else colorResource(id = R.color.tv_grey_6),
            style = MaterialTheme.typography.heading4,
            textAlign = TextAlign.Center
        )
    }
}
