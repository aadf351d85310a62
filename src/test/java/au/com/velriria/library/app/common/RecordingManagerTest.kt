/*
 * Checks how RecordingManager groups recordings into list items by name and season. It also checks
 * how the manager handles a pending-delete report that names an id it does not hold. The manager
 * is a shared instance, so the second test clears it before adding a recording.
 */
package au.com.velriria.library.app.common

import au.com.velriria.library.communication.commands.parameters.incoming.RecordingPendingDeletedResponse
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyCreatedResponse
import au.com.velriria.library.communication.entity.epg.Recording
import au.com.velriria.library.communication.entity.epg.ScheduledRecording
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.common.Functionality
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordingManagerTest {

    /**
     * Builds a recording in which only id, name, season, end and pending vary and every other
     * argument is fixed. end and end - 3_600_000 fill the time slots, one hour apart.
     */
    private fun recording(id: Long, name: String, season: Int, end: Long, pending: Boolean = false) =
            Recording(id, id, name, "7", id * 10, end - 3_600_000, end, end - 3_600_000, end, false, 7, "Seven",
                    0, 0, null, 0, 0, 0, null, 0, "Episode $id", null, false, season, id.toInt(), 0, null, null,
                    null, null, null, 0, null, null, null, 0, false, false, false, false, 0, true, false, null, "")
                    .apply { isPending = pending }

    @Test
    fun recordingsAreGroupedByNameAndSeason() {
        val recordings = listOf(
                recording(1, "News", 0, 1_000_000),
                recording(2, "Drama", 1, 2_000_000, pending = true),
                recording(3, "Drama", 1, 3_000_000, pending = true),
                recording(4, "Drama", 2, 4_000_000, pending = false),
                recording(5, "Quiz", 3, 5_000_000, pending = true),
                recording(6, "Quiz", 3, 6_000_000, pending = true)
        ).associateBy { it.id }

        // The map is copied into a HashMap, the type the method takes.
        val items = RecordingManager.getInstance().getRecordingItems(HashMap(recordings), ContentType.Recorded).associateBy { it.title }

        assertEquals(setOf("News", "Drama", "Quiz"), items.keys)
        assertEquals(ContentSubType.Episode, items["News"]!!.contentSubType)
        val drama = items["Drama"]!!
        assertEquals(ContentSubType.Series, drama.contentSubType)
        // Drama's three recordings span seasons 1 and 2, and the test expects two children and a
        // count of three.
        assertEquals(2, drama.children.size)
        assertEquals(3, drama.childrenCount)
        // Recording 4 is not pending, so the Drama item is not pending. Quiz, whose two recordings
        // are both pending, is pending.
        assertFalse(drama.isPending)
        assertEquals(2, items["Quiz"]!!.children.size)
        assertTrue(items["Quiz"]!!.isPending)
    }

    // A box reports a pending delete for a recording this phone never listed, beside one it did:
    // the known one still moves out of the recorded list.
    @Test
    fun pendingDeleteSkipsUnknownRecordings() {
        val manager = RecordingManager.getInstance()
        manager.clearAllRecordings()
        val now = Functionality.currentTimeAccordingToServer()
        // The recording starts a minute before and ends a minute after the server's current time.
        manager.onRecordingSuccess(RecordingSuccessfullyCreatedResponse(
                ScheduledRecording("News", "7", "e42", 42L, now - 60_000, now + 60_000, now - 60_000, now + 60_000)))
        assertNotNull(manager.getRecordedItemsByProgramId(42L))

        // Two ids are given, each paired with now. The test expects one of them to match nothing
        // held and be passed over, while the created recording still leaves the recorded list.
        manager.onRecordingsPendingDeleted(RecordingPendingDeletedResponse(mapOf(5L to now, 0L to now)))

        assertNull(manager.getRecordedItemsByProgramId(42L))
    }
}
