/*
 * Checks that the view model asks the backend's teams endpoint for the listed ids. It also checks
 * that each returned team becomes a name, team id, id and landscape image URL, with missing fields
 * read as null.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.test.core.app.ApplicationProvider
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.network.ServerTest
import au.com.velriria.network.repository.TeamRepository
import org.junit.Assert.assertEquals
import org.junit.Test

class TeamTagOptionsFragmentViewModelTest : ServerTest() {
    @Test
    fun theTeamsOfAMatchComeFromTheBackendWithTheirLandscapeImages() {
        // The second team has no id and no image_map, which the nulls expected below cover.
        answer("""{"__meta__":{},"teams":[
            {"id":5,"team_id":11,"name":"Harbour City","image_map":{"TeamLandscape":{"presets":{"455x256":{"urls":["http://img/11.jpg"]}}}}},
            {"team_id":12,"name":"River Town"}]}""")
        val viewModel = TeamTagOptionsFragmentViewModel(baseUrl, APIParameterImpl(ApplicationProvider.getApplicationContext()), TeamRepository.INSTANCE)

        val teams = viewModel.getTeams(viewModel.requestTeamInformation(listOf("11", "12")).await()!!.teams)

        // The ids are joined by commas with no spaces, in the order given.
        assertEquals("/v3/epg/teams?team_ids=11,12", sentPath())
        assertEquals(listOf("Harbour City", "River Town"), teams.map { it.name })
        assertEquals(listOf("11", "12"), teams.map { it.teamId })
        assertEquals(listOf("5", null), teams.map { it.id })
        assertEquals(listOf("http://img/11.jpg", null), teams.map { it.landscapeImageURL })
    }
}
