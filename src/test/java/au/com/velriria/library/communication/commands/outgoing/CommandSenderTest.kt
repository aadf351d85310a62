/*
 * Checks how CommandSender wraps and routes outgoing commands, using a subclass whose channel
 * records each payload instead of sending it and whose availability a test can switch. Commands go
 * to the box in an envelope with "to" and "message". While the channel is down, some commands are
 * held until flushQueue and others are dropped, and box-only commands refuse to be broadcast.
 */
package au.com.velriria.library.communication.commands.outgoing

import au.com.velriria.library.communication.commands.CommandException
import au.com.velriria.library.communication.commands.parameters.outgoing.ChangeChannelCommandParameters
import au.com.velriria.library.communication.commands.parameters.outgoing.DeleteRecordingParameters
import au.com.velriria.library.communication.commands.parameters.outgoing.SetVolumeLevelCommandParameters
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandSenderTest {

    /**
     * Overrides the three channel hooks: writes are kept in order in written, and available
     * decides what isAvailable reports.
     */
    private class Channel : CommandSender() {
        var available = true
        val written = mutableListOf<JSONObject>()
        override fun writeToChannel(payload: JSONObject) { written.add(payload) }
        override fun isAvailable() = available
        override fun tryReconnecting() {}
    }

    private val box = SetTopBox("PVR", "Lounge", "stb-1", true, null)

    @Test
    fun pendingDeleteGoesToTheBoxInTheRelayEnvelope() {
        val channel = Channel()
        channel.sendCommandToSTB(PendingDeleteRecordingsCommand(DeleteRecordingParameters(listOf(11L, 12L))), box)

        val sent = channel.written.single()
        assertEquals("stb-1", sent.getString("to"))
        val message = sent.getJSONObject("message")
        assertEquals("PENDING_DELETE_RECORDINGS_BY_ID", message.getString("type"))
        // The ids appear twice, at the top of the message and inside data, and both copies are
        // checked.
        assertEquals("[11,12]", message.getJSONArray("recordingIds").toString())
        assertEquals("[11,12]", message.getJSONObject("data").getJSONArray("recordingIds").toString())
        assertTrue(message.getJSONObject("data").getString("messageId").startsWith("stb-1_"))
    }

    @Test
    fun offlineQueueableCommandsWaitAndBoxOnlyCommandsAreNotBroadcast() {
        val channel = Channel().apply { available = false }
        channel.sendCommandToSTB(SetVolumeLevelCommand(SetVolumeLevelCommandParameters(7)), box)
        channel.sendCommandToSTB(ChangeChannelCommand(ChangeChannelCommandParameters(5)), box)
        assertTrue(channel.written.isEmpty())

        channel.available = true
        channel.flushQueue()
        // Only the volume command was held; the channel change sent while offline is gone and is
        // not resent by flushQueue.
        assertEquals(listOf("SET_VOLUME"), channel.written.map { it.getJSONObject("message").getString("type") })

        try {
            channel.broadcastCommand(ChangeChannelCommand(ChangeChannelCommandParameters(5)))
            // AssertionError is not a CommandException, so it escapes the catch and fails the test
            // if broadcastCommand returns normally.
            throw AssertionError("a box-only command was broadcast")
        } catch (expected: CommandException) {
        }
    }
}
