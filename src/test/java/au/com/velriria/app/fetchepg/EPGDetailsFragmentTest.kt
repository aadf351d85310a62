package au.com.velriria.app.fetchepg

import au.com.velriria.app.AppTest
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EPGDetailsFragmentTest : AppTest() {

    @get:Rule
    val compose = composeRule()

    // The programme on now on Velriria Sport, tapped in the guide, shows its title and synopsis (backend.json).
    @Test
    fun tappedProgrammeShowsItsDetails() {
        val main = launchMain()
        val title = openProgramme(compose, main, 1, 0)
        val synopsis = mapOf("League Tonight" to "Harbour City v River Town.", "Sport Desk" to "Scores and highlights.")[title]!!
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf(title, synopsis)))
    }
}
