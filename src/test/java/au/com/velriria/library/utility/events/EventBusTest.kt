/*
 * Checks the two kinds of EventBus registration. Main-thread subscribers get events posted while
 * they are registered and none after. New-thread subscribers get them on a thread other than the
 * main looper's.
 */
package au.com.velriria.library.utility.events

import android.os.Looper
import com.squareup.otto.Subscribe
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    class Screen {
        val states = mutableListOf<Int>()
        @Subscribe fun onAnimationStateChanged(event: AnimationStateChangedEvent) { states.add(event.animationState) }
    }

    class Manager {
        /**
         * Released on delivery, so the test can wait for the event posted to another thread
         * instead of reading the fields too early.
         */
        val delivered = CountDownLatch(1)
        var thread: Thread? = null
        var itemId: String? = null
        @Subscribe fun onDownloadEvent(event: DownloadEvent) {
            thread = Thread.currentThread(); itemId = event.itemId; delivered.countDown()
        }
    }

    @Test
    fun deliversToMainThreadSubscribersUntilTheyUnregister() {
        val screen = Screen()
        EventBus.getInstance().registerOnMainThread(screen)
        EventBus.getInstance().post(AnimationStateChangedEvent(2))
        EventBus.getInstance().unregisterOnMainThread(screen)
        // Posted after unregistering, so the 0 must not reach the screen.
        EventBus.getInstance().post(AnimationStateChangedEvent(0))
        assertEquals(listOf(2), screen.states)
    }

    @Test
    fun deliversToNewThreadSubscribersOffTheMainThread() {
        val manager = Manager()
        EventBus.getInstance().registerOnNewThread(manager)
        EventBus.getInstance().post(DownloadEvent("title-7", 3))
        // await returns false if nothing arrives within five seconds, which fails the test instead
        // of hanging it.
        assertTrue(manager.delivered.await(5, TimeUnit.SECONDS))
        EventBus.getInstance().unregisterOnNewThread(manager)
        assertEquals("title-7", manager.itemId)
        assertNotEquals(Looper.getMainLooper().thread, manager.thread)
    }
}
