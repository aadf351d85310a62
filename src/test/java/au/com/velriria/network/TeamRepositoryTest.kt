/*
 * Checks that team ids reach the query as one comma-joined string and that the teams come back in
 * answer order. It also checks that a dropped connection posts null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.TeamRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TeamRepositoryTest : ServerTest() {
    private val repository = TeamRepository.INSTANCE

    @Test
    fun teamInformation() {
        answer("""{"__meta__":{},"teams":[{"team_id":1,"name":"Swans"},{"team_id":2,"name":"Lions"}]}""")
        // sentPath() unescapes %2C, so "1,2" matches whether or not the comma is encoded.
        val teams = repository.requestTeamInformation(baseUrl, "c", "caps", "d", "1,2").await()!!.teams!!
        assertEquals(listOf("Swans", "Lions"), teams.map { it.name })
        assertEquals("/v3/epg/teams?team_ids=1,2", sentPath())
    }

    @Test
    fun droppedConnectionPostsNull() {
        dropConnection()
        assertNull(repository.requestTeamInformation(baseUrl, "c", "caps", "d", "1").await())
    }
}
