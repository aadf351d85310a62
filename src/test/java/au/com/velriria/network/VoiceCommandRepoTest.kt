/*
 * Sends a text command through the voice repository and checks where each argument travels. It
 * also checks that an error status posts null.
 */
package au.com.velriria.network

import au.com.velriria.network.voicecommand.VoiceCommandRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VoiceCommandRepoTest : ServerTest() {
    private val repository = VoiceCommandRepo.getInstance()

    @Test
    fun commandGoesInTheQueryAndTerminalInTheForm() {
        answer("""{"__meta__":{"timestamp":9,"message":"Changing to channel 7"}}""")
        assertEquals("Changing to channel 7", repository.sendCommand(baseUrl, "c", "caps", "d", "channel seven", "term1").await()!!.meta.message)
        val sent = request()
        // The command is expected percent-encoded in the query, with the space as %20. Because of
        // that, the raw path is compared here instead of going through sentPath(). The terminal id
        // is expected in the form body.
        assertEquals("/v4/text_commands/text?command=channel%20seven", sent.path)
        assertEquals("terminal_id=term1", sent.body.readUtf8())
    }

    @Test
    fun serverErrorPostsNull() {
        answer("""{"__meta__":{"error":"not understood"}}""", 400)
        assertNull(repository.sendCommand(baseUrl, "c", "caps", "d", "mumble", "term1").await())
    }
}
