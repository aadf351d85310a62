/*
 * Feeds raw JSON strings to CommandReceiver.processIncomingMessage and checks which typed
 * responses reach subscribers on the EventBus. Setup installs a stub CommandSender that writes
 * nothing and reports no connection, targets a box and registers a Listener; teardown undoes both
 * so no test inherits them. Volume messages count only from the targeted box's address, while
 * channel-unavailable messages are accepted from any sender.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.outgoing.CommandSender
import au.com.velriria.library.communication.commands.parameters.incoming.ChannelUnavailableResponse
import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse
import au.com.velriria.library.communication.commands.parameters.incoming.VolumeLevelChangedResponse
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.utility.events.EventBus
import com.squareup.otto.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandReceiverTest {

    /**
     * Collects every response of each of the three subscribed types, so tests can check both
     * content and count with single().
     */
    class Listener {
        val volumes = mutableListOf<VolumeLevelChangedResponse>()
        val unavailable = mutableListOf<ChannelUnavailableResponse>()
        val scheduled = mutableListOf<ScheduledRecordingsResponse>()
        @Subscribe fun onVolume(response: VolumeLevelChangedResponse) { volumes.add(response) }
        @Subscribe fun onChannelUnavailable(response: ChannelUnavailableResponse) { unavailable.add(response) }
        @Subscribe fun onScheduledRecordings(response: ScheduledRecordingsResponse) { scheduled.add(response) }
    }

    private val listener = Listener()

    @Before
    fun pairWithBox() {
        CommandSender.setDefaultSender(object : CommandSender() {
            override fun writeToChannel(payload: JSONObject) {}
            override fun isAvailable() = false
            override fun tryReconnecting() {}
        })
        // The box carries "linked-1", which is the sender address the volume test expects to be
        // accepted while "stb-2" is ignored.
        CommandSender.getDefault().setTargetSTBLocally(SetTopBox("PVR", "Lounge", "stb-1", true, "linked-1"))
        EventBus.getInstance().registerOnMainThread(listener)
    }

    @After
    fun unregister() {
        EventBus.getInstance().unregisterOnMainThread(listener)
        CommandSender.setDefaultSender(null)
    }

    /**
     * frag and data are pasted in as raw JSON, so callers pass quoted strings, may append extra
     * keys or pass null: frag "MESSAGE","type":"CHANNEL_UNAVAILABLE" yields
     * "frag":"MESSAGE","type":"CHANNEL_UNAVAILABLE" inside the message.
     */
    private fun receive(sender: String, frag: String, data: String) =
        CommandReceiver().processIncomingMessage("""{"sender":"$sender","message":{"frag":$frag,"data":$data}}""")

    @Test
    fun volumeFromThePairedBoxReachesItsListenerAndOtherBoxesAreIgnored() {
        receive("linked-1", "\"VOLUME_SET\"", """{"mute":true,"current":14}""")
        receive("stb-2", "\"VOLUME_SET\"", """{"mute":false,"current":3}""")

        val volume = listener.volumes.single()
        assertEquals(14, volume.volumeLevel)
        assertEquals(true, volume.isMuted)
        assertEquals("linked-1", volume.senderAddress)
    }

    @Test
    fun channelUnavailableMessageFromAnyBoxCarriesItsText() {
        receive("stb-2", "\"MESSAGE\",\"type\":\"CHANNEL_UNAVAILABLE\"", """{"message":"Channel ID 5 not found locally"}""")

        assertEquals("Channel ID 5 not found locally", listener.unavailable.single().message)
    }

    @Test
    fun futureRecordingsListWithoutDataFromThePairedBoxGivesAnEmptySchedule() {
        // Data of null is expected to produce exactly one response with an empty list, rather than
        // no response at all.
        receive("linked-1", "\"FUTURE_RECORDINGS_LIST\"", "null")

        assertEquals(0, listener.scheduled.single().recordings.size)
    }
}
