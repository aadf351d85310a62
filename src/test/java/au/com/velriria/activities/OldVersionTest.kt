/*
 * Exercises the older version's screens, parsers and helpers under Robolectric. Each test seeds
 * the stores and managers of a fresh FetchTvAppBase, then builds an activity or calls a parser
 * directly and checks what it shows or records. Some tests change process-wide state: the default
 * locale, AppConfigEntity.hasSetTopBox, twitter4j system properties and shared preferences. They
 * restore it in finally blocks or by clearing it. Network cases use MockWebServer. Asynchronous
 * work is driven by idling the main looper, with bounded polling where a background thread must
 * answer first.
 */
package au.com.velriria.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Gallery
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import au.com.valvaza.FetchTvAppBase
import au.com.valvaza.common.AppConfigEntity
import au.com.valvaza.common.GeneralFunctionality
import au.com.valvaza.components.http.json.IStbResponseJsonParserProducer
import au.com.valvaza.components.http.json.StbResponseParser
import au.com.valvaza.components.managers.communication.IStbMessageListener
import au.com.valvaza.components.tvguide.ViewportSettings
import au.com.valvaza.formatters.DateTimeFormatter
import au.com.valvaza.model.Channel
import au.com.valvaza.model.MailboxMessage
import au.com.valvaza.model.Recording
import au.com.valvaza.model.SeriesLink
import au.com.valvaza.model.TvProgram
import au.com.valvaza.model.VideoOnDemand
import au.com.velriria.R
import au.com.velriria.activities.dpad.DPadActivity
import au.com.velriria.activities.movies.MovieDetailsActivity
import au.com.velriria.activities.mystuff.MessageActivity
import au.com.velriria.activities.mystuff.MobileDownloadListActivity
import au.com.velriria.activities.mystuff.SeriesTagDetailsActivity
import au.com.velriria.activities.tv.RecordingOptionsActivity
import au.com.velriria.activities.tv.TvGuideViewportActivity
import au.com.velriria.components.search.FetchTvSearchProvider
import au.com.velriria.voice.Action
import au.com.velriria.voice.CommandLexer
import au.com.velriria.voice.CommandTokeniser
import au.com.velriria.voice.ContentType
import au.com.velriria.voice.TextComparison
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.codehaus.jackson.JsonFactory
import org.codehaus.jackson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayInputStream
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The older version's jobs that the host can start: a screen from its manifest entry, the search provider, voice commands. */
@RunWith(RobolectricTestRunner::class)
class OldVersionTest {

    private lateinit var app: FetchTvAppBase

    /**
     * Runs before every test, so each one gets its own FetchTvAppBase built on the Robolectric
     * application context.
     */
    @Before
    fun setUp() {
        // The older version's application object, which its own Application (not in the tree) made at start.
        app = FetchTvAppBase(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun messageScreenShowsTheMessageOfItsIntent() {
        // Stored under id 7, the same value that the intent below passes as MESSAGE_ID.
        app.dataStoreManager.addMailboxMessage(MailboxMessage().apply {
            id = 7; subject = "Box update tonight"; payload = "Your box restarts at 2am."; date = Date()
        })
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java).putExtra("MESSAGE_ID", 7L)
        // setup takes the activity through create, start, resume and visible before its views are
        // read.
        val activity = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()

        assertEquals("Box update tonight", activity.findViewById<TextView>(R.id.MessageSubject).text.toString())
        assertEquals("Your box restarts at 2am.", activity.findViewById<TextView>(R.id.MessageBody).text.toString())

        // a list of one item, with no item separator after its marker, opens too
        app.dataStoreManager.addMailboxMessage(MailboxMessage().apply {
            // The payload has one ~~^~~ marker and ~~*~~ field separators, but no item separator.
            // Only the text before the marker, "Failed:", is expected in the body.
            id = 8; subject = "Recordings"; payload = "Failed:~~^~~News~~*~~1~~*~~Mon~~*~~7pm"; date = Date()
        })
        val listIntent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java).putExtra("MESSAGE_ID", 8L)
        val listActivity = Robolectric.buildActivity(MessageActivity::class.java, listIntent).setup().get()
        assertEquals("Failed:", listActivity.findViewById<TextView>(R.id.MessageBody).text.toString())
    }

    @Test
    fun downloadListLeavesTheRecordingsManagerWhenClosed() {
        // The download list is built with the account already marked as logged on.
        app.accountManager.setHasLoggedOn(true)
        val controller = Robolectric.buildActivity(MobileDownloadListActivity::class.java).setup()
        val activity = controller.get()
        // destroy runs the activity's teardown before the listener check below.
        controller.destroy()
        // the closed screen is no longer among the manager's listeners
        assertFalse(app.recordingsManager.removeListener(activity))
    }

    @Test
    fun seriesTagScreenOpensForASeriesLinkWithoutItsChannel() {
        // the box's series link list gave no channelId, so the parser's empty Channel stays
        app.dataStoreManager.setSeriesLinks(arrayOf(SeriesLink().apply { id = "s1"; title = "The News"; channel = Channel() }))
        // SERIES_TAG_ID matches the stored link's id "s1". Its title must show even though its
        // Channel has no fields set.
        val intent = Intent(ApplicationProvider.getApplicationContext(), SeriesTagDetailsActivity::class.java).putExtra("SERIES_TAG_ID", "s1")
        val activity = Robolectric.buildActivity(SeriesTagDetailsActivity::class.java, intent).setup().get()

        assertEquals("The News", activity.findViewById<TextView>(R.id.titleTextView).text.toString())
    }

    @Test
    fun recordingOptionsScreenShowsAScheduledRecordingAsRecorded() {
        // One day ahead (86400000 ms), so the recording is scheduled, not past. It lasts one hour
        // (3600000 ms).
        val start = System.currentTimeMillis() + 86400000L
        val channel = Channel().apply { id = 1; name = "One" }
        app.dataStoreManager.setFutureRecordings(arrayOf(Recording().apply {
            id = 5; programId = 77; title = "News"; this.channel = channel; startTime = Date(start); endTime = Date(start + 3600000L)
        }))
        // PROGRAM_ID 77, CHANNEL_ID 1 and the start time all equal the stored recording's values,
        // so the screen can pair the programme with it.
        val intent = Intent(ApplicationProvider.getApplicationContext(), RecordingOptionsActivity::class.java)
            .putExtra("PROGRAM_ID", 77L).putExtra("CHANNEL_ID", 1L).putExtra("PROGRAM_START_TIME", start)
        val activity = Robolectric.buildActivity(RecordingOptionsActivity::class.java, intent).setup().get()
        // the programme's details arrive from the backend
        activity.onProgramDetailsReceived(TvProgram(77, Date(start), Date(start + 3600000L), channel, "News", ""))

        // A ticked record box means the screen matched the programme to the scheduled recording.
        assertTrue(activity.findViewById<CheckBox>(R.id.recordCheckBox).isChecked)
    }

    @Test
    fun guideViewportScreenKeepsStoredSizesInACommaLocale() {
        // Saved so the finally block can restore the JVM default for later tests.
        val locale = Locale.getDefault()
        // The German locale writes decimals with a comma, which the stored sizes must survive.
        Locale.setDefault(Locale.GERMANY)
        try {
            // 1000 px is no exact tenth of the screen width, so the spinner shows the next step up
            app.configManager.setViewPortSettings(ViewportSettings(true, 1000, 1000, 2000, 2000))
            app.configManager.save()
            // visible attaches the window so the views are measured and laid out.
            val activity = Robolectric.buildActivity(TvGuideViewportActivity::class.java).setup().visible().get()
            // Runs the main-thread work posted during start, so the fields are filled before they
            // are read.
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals("1000", activity.findViewById<TextView>(R.id.editBoundaryWidth).text.toString())
            // Pressing update writes the fields back to the config. boundaryWidth must still read
            // 1000 after the round trip.
            activity.findViewById<Button>(R.id.btnUpdate).performClick()
            assertEquals(1000, app.configManager.viewPortSettings.boundaryWidth)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun movieScreensFormatPlansAndRentalTimes() {
        // a title whose package maps to no plan, and a rental with exactly a day or an hour left
        assertEquals("", GeneralFunctionality.getInstance().getPlans(arrayOf()))
        // 86400 s is exactly one day and 3600 s exactly one hour. The expected text has a trailing
        // space and no zero-valued part.
        assertEquals("1 day ", DateTimeFormatter.formatRemainingTime(86400))
        assertEquals("1 hr ", DateTimeFormatter.formatRemainingTime(3600))
    }

    @Test
    fun searchProviderSuggestsMatchingMovies() {
        app.dataStoreManager.addVideoOnDemand(VideoOnDemand().apply {
            // The window runs from the epoch to one day ahead, so it covers the current time.
            id = 42; title = "The Matrix"; videoType = VideoOnDemand.VideoTypeMovie
            availableFrom = Date(0); availableTo = Date(System.currentTimeMillis() + 86400000L)
        })
        // searchType is set on the class, not an instance, so it holds for the queries below and
        // beyond this test.
        FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchMovies
        val resolver = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
        // The provider's authority plus the suggestion path. The typed text is appended as the
        // last segment.
        val base = "content://au.com.velriria.components.search.FetchTvSearchProvider/search_suggest_query/"

        // The partial word "matr" gives exactly one row, whose suggest_text_1 column holds the
        // full title.
        resolver.query(Uri.parse(base + "matr"), null, null, null, null)!!.use { cursor ->
            assertEquals(1, cursor.count)
            cursor.moveToFirst()
            assertEquals("The Matrix", cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")))
        }
        // Text that matches no title gives an empty cursor rather than null.
        resolver.query(Uri.parse(base + "zzzz"), null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    @Test
    fun movieBoxListsOnlyTheProvidersFreeMovies() {
        // Two movies from provider 1, one free (0.0) and one at 4.99. Only the free one's title is
        // expected in movieBox.
        for ((movieId, moviePrice) in listOf(1 to 0.0, 2 to 4.99)) {
            app.dataStoreManager.addVideoOnDemand(VideoOnDemand().apply {
                id = movieId; title = "Movie $movieId"; videoType = VideoOnDemand.VideoTypeMovie; providerId = 1; price = moviePrice
                availableFrom = Date(0); availableTo = Date(System.currentTimeMillis() + 86400000L)
            })
        }

        assertEquals(listOf("Movie 1"), app.videoOnDemandManager.movieBox.map { it.title })
    }

    @Test
    fun emptyLibraryListClearsPastRecordingsAndKeepsScheduledOnes() {
        val now = System.currentTimeMillis()
        // Builds a one-hour recording on channel 1 that starts at the given time.
        fun recording(recordingId: Long, start: Long) = Recording().apply {
            id = recordingId; title = "News"; channel = Channel().apply { id = 1; name = "One" }
            startTime = Date(start); endTime = Date(start + 3600000L)
        }
        // One recording a day ahead in the future list and one a day back in the past list.
        app.dataStoreManager.setFutureRecordings(arrayOf(recording(2, now + 86400000L)))
        app.dataStoreManager.setPastRecordings(arrayOf(recording(1, now - 86400000L)))

        // the box's library list after its last recording was deleted
        val parser = JsonFactory().createJsonParser("[]").apply { nextToken() }
        (app.recordingsManager as IStbMessageListener).onMessageReceived("LIBRARY_LIST", now, parser)

        // The LIBRARY_LIST message with an empty array leaves the past list empty while the future
        // list still holds id 2.
        assertEquals(0, app.dataStoreManager.pastRecordings.size)
        assertEquals(listOf(2L), app.dataStoreManager.futureRecordings.map { it.id })
    }

    @Test
    fun boxMessageWithAnExtraObjectFieldStillHandsOverItsData() {
        // Holds the type of each message handed over to messageParsed, in order.
        val types = mutableListOf<String>()
        val handler = object : IStbResponseJsonParserProducer {
            override fun messageParsed(type: String, timestamp: Long, jp: JsonParser) { types.add(type) }
            override fun error(message: String) {}
        }
        // The envelope's message field is a JSON string holding a second object: type, then a
        // nested extra object, then data. The handler must still receive LIBRARY_LIST.
        StbResponseParser().parseSTBMessage("""{"timestamp":5,"message":"{\"type\":\"LIBRARY_LIST\",\"extra\":{\"a\":1},\"data\":[]}"}""", handler)

        assertEquals(listOf("LIBRARY_LIST"), types)
    }

    @Test
    fun boxMessageThatCannotBeHandedOverEndsWithoutACrash() {
        // Each error callback adds one entry, so the count tells how many inputs failed.
        val errors = mutableListOf<String>()
        val handler = object : IStbResponseJsonParserProducer {
            override fun messageParsed(type: String, timestamp: Long, jp: JsonParser) {}
            override fun error(message: String) { errors.add(message) }
        }
        // an empty long-poll answer, and an envelope whose message is no object
        StbResponseParser().parseSTBMessage(ByteArrayInputStream(ByteArray(0)), handler)
        StbResponseParser().parseSTBMessage("""{"timestamp":5,"message":"[]"}""", handler)
        // One error for each of the two bad inputs, and none is thrown to the test.
        assertEquals(2, errors.size)

        // data ahead of its type is passed over
        StbResponseParser().parseSTBMessage("""{"timestamp":5,"message":"{\"data\":[1],\"type\":\"LIBRARY_LIST\"}"}""", handler)
        // The count stays at two, so passing over data that precedes the type reports no error.
        assertEquals(2, errors.size)
    }

    @Test
    fun softRemoteReopensOnItsSecondPage() {
        val controller = Robolectric.buildActivity(DPadActivity::class.java).setup()
        // Moves the gallery to its second page before the activity is re-created.
        controller.get().findViewById<Gallery>(R.id.dpadGallery).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // turning the phone on the second page lays that page out before the first
        val gallery = controller.recreate().get().findViewById<Gallery>(R.id.dpadGallery)
        shadowOf(Looper.getMainLooper()).idle()

        // The re-created screen is back on page 1 and has two children laid out.
        assertEquals(1, gallery.selectedItemPosition)
        assertEquals(2, gallery.childCount)
    }

    @Test
    fun voiceCommandIsLexedAndMatched() {
        // The tokeniser splits the phrase. The lexer takes "Record" as the action, "movie" as the
        // content type and the rest as the content.
        val command = CommandLexer().lexTokens(CommandTokeniser().tokenize("Record movie the matrix"))
        assertEquals(Action.Record, command.action)
        assertEquals(ContentType.Movie, command.contentType)
        assertEquals("the matrix", command.content)

        // the executer ranks titles by edit distance to the spoken content, stop words left out
        val comparison = TextComparison()
        // "the" is dropped as a stop word, which leaves "matrix".
        val query = comparison.splitAndPrepare(command.content)
        assertEquals("matrix", query)
        // A lower value means a closer match, so the exact title must score below the longer one.
        assertTrue(comparison.calculateSimilarity(query, "matrix") < comparison.calculateSimilarity(query, "matrix reloaded"))
    }

    @Test
    fun signedInPhoneWithoutBoxLeavesSplashAndLinkScreens() {
        // A global flag. It is put back to true in finally so later tests see a phone with a box.
        AppConfigEntity.hasSetTopBox = false
        try {
            app.accountManager.setHasLoggedOn(true)
            // a link without hls_url goes on as a plain start, not to the player
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("velriria://watch"))
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, link).setup().get()
            // nextStartedActivity gives the intent that the splash passed to startActivity.
            assertEquals(InstructionsActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

            // cancel on the link screen closes it without a "link successful" result
            val connect = Robolectric.buildActivity(ConnectActivity::class.java).setup().get()
            connect.findViewById<android.view.View>(R.id.cancelButton).performClick()
            assertTrue(connect.isFinishing)
            assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(connect).resultCode)
        } finally {
            AppConfigEntity.hasSetTopBox = true
        }
    }

    @Test
    fun tweetIsSentWhileTheMainThreadGoesOn() {
        // Twitter answers the update once the main thread has gone on past the tap, or after three seconds.
        val mainWentOn = CountDownLatch(1)
        // When the update request arrives, this receives whether the latch opened within three
        // seconds. true means the main thread moved on before the server answered.
        val answered = LinkedBlockingQueue<Boolean>()
        MockWebServer().use { twitter ->
            twitter.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Only the update request waits. The sign-in check and other requests are
                    // answered at once with the same status body.
                    if (request.path!!.contains("statuses/update")) answered.put(mainWentOn.await(3, TimeUnit.SECONDS))
                    return MockResponse().setBody("""{"id":1,"text":"Hi","user":{"id":2,"screen_name":"me"}}""")
                }
            }
            // Points twitter4j's REST and request-token addresses at the mock server.
            System.setProperty("twitter4j.restBaseURL", twitter.url("/").toString())
            System.setProperty("twitter4j.oauth.requestTokenURL", twitter.url("/oauth/request_token").toString())
            app.accountManager.setHasLoggedOn(true)
            // a phone that signed in to Twitter before
            ApplicationProvider.getApplicationContext<android.content.Context>().getSharedPreferences("twitterprefs", 0).edit()
                .putString("twitter_access_token", "token").putString("twitter_access_token_secret", "secret").commit()
            val activity = Robolectric.buildActivity(TwitterActivity::class.java).setup().get()
            twitter.takeRequest(5, TimeUnit.SECONDS) // the stored sign-in is checked
            activity.findViewById<EditText>(R.id.tweetMsgEditText).setText("Hi")
            // If the tap sent the tweet on the main thread, performClick would block until the
            // server gave up waiting, and answered would receive false.
            activity.findViewById<android.view.View>(R.id.tweetImageView).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Opened only after the main thread has returned from the tap and run 200 ms of posted
            // work.
            mainWentOn.countDown()

            assertEquals(true, answered.poll(5, TimeUnit.SECONDS))
            // Waits up to 50 rounds of 100 ms for the screen to finish after the answer, running
            // posted main-thread work in each round.
            repeat(50) { if (!activity.isFinishing) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
            assertTrue(activity.isFinishing)
        }

        // twitter4j reads its addresses once, so the Twitter screen's other cases follow here. With Twitter out of reach
        // and no stored sign-in, sharing an episode whose show is not loaded opens the form with the episode's text and
        // says that Twitter cannot be reached.
        app.dataStoreManager.addVideoOnDemand(VideoOnDemand().apply {
            // An episode whose parentId 6 names no stored show. Its synopsis "Pilot" is what the
            // form should start with.
            id = 7; parentId = 6; synopsis = "Pilot"; videoType = VideoOnDemand.VideoTypeEpisode
            availableFrom = Date(0); availableTo = Date(System.currentTimeMillis() + 86400000L)
        })
        // Clearing the stored tokens makes this run like a phone never signed in to Twitter.
        ApplicationProvider.getApplicationContext<android.content.Context>().getSharedPreferences("twitterprefs", 0).edit().clear().commit()
        val episode = Robolectric.buildActivity(TwitterActivity::class.java, Intent().putExtra("SHOW_ID", 7)).setup().get()
        // The synopsis, a space and the hashtag string resource.
        assertEquals("Pilot " + episode.getString(R.string.twit_hash_tag), episode.findViewById<EditText>(R.id.tweetMsgEditText).text.toString())
        // Polls for up to five seconds, because the failure dialog appears only after later work
        // has run.
        repeat(50) { if (ShadowAlertDialog.getLatestAlertDialog() == null) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(episode.getString(R.string.failed_connect_twitter_msg), ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message })
    }

    @Test
    fun movieLinkWithoutIdClosesTheDetailsScreen() {
        app.accountManager.setHasLoggedOn(true)
        // A movie link whose URI carries no id.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("velriria://movie"))
        // The details screen must be finishing right after setup.
        assertTrue(Robolectric.buildActivity(MovieDetailsActivity::class.java, link).setup().get().isFinishing)
    }
}
