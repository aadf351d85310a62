/*
 * Drives the voice remote from end to end. The test opens the Remote tab, presses the remote
 * fragment's mic view and feeds a recognition result through Robolectric's speech recogniser
 * shadow. It then expects the backend's box and ChannelsManager to land on channel 2 and the popup
 * to close. Fragments are found by walking the whole fragment tree, because the ones sought may
 * sit in child managers.
 */
package au.com.velriria.app.voiceremote

import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.fragment.control.RemoteControlFragment
import au.com.velriria.library.app.common.ChannelsManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer

class VoicePopFragmentTest : AppTest() {

    @get:Rule val compose = composeRule()

    /**
     * Walks depth first: each fragment comes before those in its own child manager, so nested
     * fragments are found at any depth.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    // Holding the remote's mic opens the voice popup; the recognised words go to the backend's text commands, which tune the box.
    @Test
    fun spokenChannelTunesTheBox() {
        // Registering a service that answers the recognition-service intent lets a query for
        // speech recognisers find one.
        val recogniser = ComponentName("com.example.speech", "com.example.speech.Recogniser")
        shadowOf(app.packageManager).apply {
            addServiceIfNotPresent(recogniser)
            addIntentFilterForService(recogniser, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = launchMain()
        compose.onNode(hasText(NavigationItem.Remote.title) and hasClickAction()).performClick()
        // Waits for Compose to go idle, then returns the first fragment of the type whose view
        // exists, or null.
        fun <T : Fragment> shown(type: Class<T>) = compose.waitForIdle().let {
            fragments(main.supportFragmentManager).filterIsInstance(type).firstOrNull { it.view != null }
        }
        assertTrue(until { shown(RemoteControlFragment::class.java) != null })

        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, so the mic stays held while the popup opens.
        shown(RemoteControlFragment::class.java)!!.requireView().findViewById<View>(R.id.imageView_control_voice)
            .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertTrue(until { shown(VoicePopFragment::class.java) != null })

        // The latest recogniser is the one the popup created, and its shadow delivers these words
        // as if they had been heard.
        Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
            .triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Watch Velriria Sport")) })
        assertTrue(until { backend.box("channel") == "2" && ChannelsManager.getInstance().currentChannelId == 2L })
        assertTrue(until { shown(VoicePopFragment::class.java) == null })
    }
}
