package au.com.velriria.app.fragment.recordings

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import au.com.velriria.app.AppTest
import au.com.velriria.app.fetchepg.until
import au.com.velriria.app.fetchepg.tapInDialog
import au.com.velriria.app.newui.tap
import au.com.velriria.library.app.common.RecordingManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RecordingDetailFragmentTest : AppTest() {

    @get:Rule
    val compose = composeRule()

    // My Stuff's Recordings, a recording, Delete recording and Ok: the box moves it to the recently deleted ones,
    // and the by-programme-id lookup that My Stuff and the details read no longer finds it among the recorded ones.
    @Test
    fun deletingARecordingMovesItToRecentlyDeleted() {
        val main = launchMain()
        for (tab in listOf("My Stuff", "Recordings", "League Tonight")) {
            assertTrue(until(compose) { compose.onAllNodes(hasText(tab) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() })
            tap(compose, tab)
        }
        assertTrue(until(compose) { view(main, "Delete recording") != null })
        val recordings = RecordingManager.getInstance()
        val programId = recordings.getRecordedItems(Int.MAX_VALUE).first { it.title == "League Tonight" }.baseId.toLong()
        click(main, "Delete recording")
        tapInDialog("Ok")
        assertTrue(until(compose) { recordings.getRecentlyDeletedItems(Int.MAX_VALUE).any { it.title == "League Tonight" } })
        assertTrue(recordings.getRecordedItems(Int.MAX_VALUE).none { it.title == "League Tonight" })
        assertTrue(until(compose) { recordings.getRecordedItemsByProgramId(programId) == null })
    }
}
