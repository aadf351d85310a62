package au.com.velriria.app.newui

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import au.com.velriria.app.AppTest

/** Whether the Compose screens come to show the text (waiting as AppTest.until does). */
fun AppTest.shows(compose: ComposeTestRule, text: String): Boolean =
    until { compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

/** Taps the first tappable element that shows the text, as a user does, and lets the program answer. */
fun AppTest.tap(compose: ComposeTestRule, text: String) {
    compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()
    idle()
}
