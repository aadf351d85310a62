package au.com.velriria.app.fragment.control

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.activity.account.PinFragment
import au.com.velriria.app.adapter.ChannelChangerRecyclerAdapter.ChannelChangerViewHolder
import au.com.velriria.app.fetchepg.programme
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.VolumeManager
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class RemoteControlTest : AppTest() {

    @get:Rule val compose = composeRule()

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    // The Remote tab's remote: a key, typed text and the volume slider reach the household's box, which answers; its Channels page tunes it.
    @Test
    fun keysTextVolumeAndChannelsReachTheBox() {
        val main = launchMain()
        compose.onNode(hasText(NavigationItem.Remote.title) and hasClickAction()).performClick()
        // Compose draws the tab (and the fragment container in it) as its clock moves on.
        fun <T : Fragment> shown(type: Class<T>) = compose.waitForIdle().let {
            fragments(main.supportFragmentManager).filterIsInstance(type).firstOrNull { it.view != null }
        }
        assertTrue(until { shown(RemoteControlFragment::class.java) != null })
        val remote = shown(RemoteControlFragment::class.java)!!.requireView()

        remote.findViewById<View>(R.id.imageView_control_power).performClick()
        assertTrue(until { backend.box("standby") == "true" })

        remote.findViewById<View>(R.id.imageView_control_text).performClick()
        remote.findViewById<EditText>(R.id.fake_text).apply { append("h"); append("i") }
        assertTrue(until { backend.box("text") == "hi" })
        // A backspace sends nothing: the next letter follows "hi" on the box.
        remote.findViewById<EditText>(R.id.fake_text).apply { text.delete(length() - 1, length()); append("o") }
        assertTrue(until { backend.box("text") == "hio" })

        // With no speech recogniser on the phone, the mic button opens the volume slider, at the box's volume.
        remote.findViewById<View>(R.id.imageView_control_voice).performClick()
        val slider = remote.findViewById<SeekBar>(R.id.seekBar_control_volume)
        assertEquals(20, slider.progress)
        slider.progress = 35
        assertTrue(until { backend.box("volume") == "35" && VolumeManager.getInstance().volumeLevel == 35 })

        // A finger on the Channels pill (down and up through the window at its centre) opens the Channels page, which lists
        // the subscribed channels with what is on now; a row tunes the box to its channel.
        val pill = shown<View>(main, R.id.filter_channelChanger)
        val at = IntArray(2).also { pill.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + pill.width / 2f, at[1] + pill.height / 2f, 0))
        val channels = shown<RecyclerView>(main, R.id.recyclerView_channels)
        // Every row is in view once Compose has laid out the views that it holds.
        fun row(channelId: String) = layOut(main).let {
            (0 until (channels.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
                (channels.findViewHolderForAdapterPosition(i) as ChannelChangerViewHolder?)?.takeIf { it.channelId == channelId }
            }
        }
        assertTrue(until { channels.adapter?.itemCount == 3 && row("3") != null })
        val kids = row("3")!!
        assertEquals(programme(2, 0), kids.title.text.toString())
        kids.itemView.performClick()
        assertTrue(until { backend.box("channel") == "3" })

        // A channel that the box's parental settings block asks for the PIN first; the right one tunes the box to it.
        val blocked = listOf("1", "2").first { row(it) != null }
        ChannelsManager.getInstance().terminalMap.values.forEach { it.setBlockedChannelIds(mutableListOf(blocked)) }
        row(blocked)!!.itemView.performClick()
        assertTrue(until { shown(PinFragment::class.java) != null })
        shown(PinFragment::class.java)!!.requireView().findViewById<EditText>(R.id.master_edit_pin).setText("1234")
        assertTrue(until { backend.box("channel") == blocked })

        // The box reports a channel hidden (as its I_AM_ALIVE does): the page reloads with one row fewer.
        ChannelsManager.getInstance().terminalMap.values.forEach { it.setHiddenChannelIds(mutableListOf("3")) }
        RefreshState.getInstance().eventPublisher.onNext(Event.FTACHANNELSUPDATE())
        assertTrue(until { channels.adapter?.itemCount == 2 && row("3") == null })
        // Shown again: the manager outlives this test, and the tests after it in the same JVM read it.
        ChannelsManager.getInstance().terminalMap.values.forEach { it.setHiddenChannelIds(mutableListOf()) }

        // With the server out of reach, a reload ends its spinner and says that it failed.
        backend.shutdown()
        RefreshState.getInstance().eventPublisher.onNext(Event.FTACHANNELSUPDATE())
        assertTrue(until { ShadowDialog.getShownDialogs().any { it.isShowing &&
            it.findViewById<TextView>(R.id.textView_message)?.text.toString() == main.getString(R.string.label_could_not_complete_action) } })
        assertEquals(View.GONE, shown(ChannelChangerFragment::class.java)!!.requireView().findViewById<View>(R.id.progressBar_beforeLoading).visibility)
    }
}
