/*
 * Drives MainActivity under Robolectric at a fixed phone size to check Home. It covers the
 * carousels, the text contrast and icon sizing of the bottom bar, the top navigation into a grid
 * page and back through the navigation sheet, and the structure item that opens a grid. Assertions
 * read both the compose tree and the activity's navController route and viewModel state. They wait
 * with until wherever a screen change is asynchronous. The private contrast helper takes the drawn
 * text colour from the text layout of the first matching node.
 */
package au.com.velriria.app.newui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.graphics.ColorUtils
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeScreenTest : AppTest() {
    @get:Rule val compose = composeRule()

    // Home shows the stand-in's carousels; its top navigation opens the TV Shows page, a grid page
    // of its titles, whose chip opens the top navigation sheet, which leads back Home.
    @Test
    fun homeCarouselsTopNavigationAndGridPage() {
        val main = launchMain()
        // Passing the text as the assertion message names the missing one on failure.
        for (text in listOf("Movies to rent", "Harbour Lights", "Red Desert Run", "Shows")) assertTrue(text, shows(compose, text))
        // A tile's title and the bar's unselected labels read on their backgrounds, and the bar
        // draws its five icons alike, leaving each its label.
        assertTrue(contrast("Harbour Lights", Color(main.getColor(R.color.dark_banner_background))) >= 4.5)
        assertTrue(contrast(NavigationItem.MyStuff.title, Color(main.getColor(R.color.primary))) >= 4.5)
        // Each icon is found by its content description under a selectable ancestor, in the
        // unmerged tree, so the icon node itself is measured rather than the merged tab. The five
        // sizes must collapse to one distinct value.
        val icons = listOf(NavigationItem.Home, NavigationItem.MyStuff, NavigationItem.TvGuide, NavigationItem.Search, NavigationItem.Remote)
            .map { compose.onNode(hasContentDescription(it.title) and hasAnyAncestor(isSelectable()), useUnmergedTree = true).fetchSemanticsNode().size }
        assertEquals(1, icons.distinct().size)
        tap(compose, "TV Shows")
        assertEquals("TopNavScreen/{selected}", main.navController.currentDestination?.route)
        // TV Shows sits at index 1 of the top navigation menu, as selectedTopNavMenu records.
        assertEquals(1, main.viewModel.selectedTopNavMenu)
        // Home's carousel title must leave the tree, so the grid page replaced Home rather than
        // drawing over it.
        assertTrue(until { compose.onAllNodes(hasText("Movies to rent")).fetchSemanticsNodes().isEmpty() })
        assertTrue(shows(compose, "Coast Patrol"))
        tap(compose, "All shows")
        // The Close sheet button only appears once the sheet is up.
        assertTrue(until { compose.onAllNodes(hasContentDescription("Close sheet")).fetchSemanticsNodes().isNotEmpty() })
        // Home matches more than one clickable node here; onLast clicks the last one in tree
        // order.
        compose.onAllNodes(hasText(NavigationItem.Home.title) and hasClickAction()).onLast().performClick()
        assertTrue(until { main.navController.currentDestination?.route == NavigationItem.Home.route })
        assertTrue(shows(compose, "Movies to rent"))
    }

    /**
     * Runs the node's GetTextLayoutResult semantics action, which fills the list with its layout.
     * The colour of the style that the text was laid out with is then compared against the given
     * background.
     */
    private fun contrast(text: String, background: Color): Double {
        val layouts = mutableListOf<TextLayoutResult>()
        // The unmerged tree reaches the Text node itself, which carries the layout action; onFirst
        // takes the first match if the text shows more than once.
        compose.onAllNodes(hasText(text), useUnmergedTree = true).onFirst()
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return ColorUtils.calculateContrast(layouts[0].layoutInput.style.color.toArgb(), background.toArgb())
    }

    // A structure item opens the structure-type grid of its menu's first section.
    @Test
    fun structureItemOpensItsGrid() {
        val main = launchMain()
        assertTrue(shows(compose, "Film collection"))
        tap(compose, "Film collection")
        // The route keeps its {url} placeholder, so only the screen type is checked here.
        assertEquals("structureTypeGridScreen/{url}", main.navController.currentDestination?.route)
        assertTrue(shows(compose, "All movies"))
        assertTrue(shows(compose, "Red Desert Run"))
    }
}
