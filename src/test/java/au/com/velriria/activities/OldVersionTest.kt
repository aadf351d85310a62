package au.com.velriria.activities

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import au.com.valvaza.FetchTvAppBase
import au.com.valvaza.model.MailboxMessage
import au.com.valvaza.model.VideoOnDemand
import au.com.velriria.R
import au.com.velriria.activities.mystuff.MessageActivity
import au.com.velriria.components.search.FetchTvSearchProvider
import au.com.velriria.voice.Action
import au.com.velriria.voice.CommandLexer
import au.com.velriria.voice.CommandTokeniser
import au.com.velriria.voice.ContentType
import au.com.velriria.voice.TextComparison
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The older version's jobs that the host can start: a screen from its manifest entry, the search provider, voice commands. */
@RunWith(RobolectricTestRunner::class)
class OldVersionTest {

    private lateinit var app: FetchTvAppBase

    @Before
    fun setUp() {
        // The older version's application object, which its own Application (not in the tree) made at start.
        app = FetchTvAppBase(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun messageScreenShowsTheMessageOfItsIntent() {
        app.dataStoreManager.addMailboxMessage(MailboxMessage().apply {
            id = 7; subject = "Box update tonight"; payload = "Your box restarts at 2am."; date = Date()
        })
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java).putExtra("MESSAGE_ID", 7L)
        val activity = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()

        assertEquals("Box update tonight", activity.findViewById<TextView>(R.id.MessageSubject).text.toString())
        assertEquals("Your box restarts at 2am.", activity.findViewById<TextView>(R.id.MessageBody).text.toString())
    }

    @Test
    fun searchProviderSuggestsMatchingMovies() {
        app.dataStoreManager.addVideoOnDemand(VideoOnDemand().apply {
            id = 42; title = "The Matrix"; videoType = VideoOnDemand.VideoTypeMovie
            availableFrom = Date(0); availableTo = Date(System.currentTimeMillis() + 86400000L)
        })
        FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchMovies
        val resolver = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
        val base = "content://au.com.velriria.components.search.FetchTvSearchProvider/search_suggest_query/"

        resolver.query(Uri.parse(base + "matr"), null, null, null, null)!!.use { cursor ->
            assertEquals(1, cursor.count)
            cursor.moveToFirst()
            assertEquals("The Matrix", cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")))
        }
        resolver.query(Uri.parse(base + "zzzz"), null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    @Test
    fun voiceCommandIsLexedAndMatched() {
        val command = CommandLexer().lexTokens(CommandTokeniser().tokenize("Record movie the matrix"))
        assertEquals(Action.Record, command.action)
        assertEquals(ContentType.Movie, command.contentType)
        assertEquals("the matrix", command.content)

        // the executer ranks titles by edit distance to the spoken content, stop words left out
        val comparison = TextComparison()
        val query = comparison.splitAndPrepare(command.content)
        assertEquals("matrix", query)
        assertTrue(comparison.calculateSimilarity(query, "matrix") < comparison.calculateSimilarity(query, "matrix reloaded"))
    }
}
