/*
 * Checks that SimpleItemTouchHelperCallback reports vertical drag flags for a row, passes onMove
 * to the adapter's onItemMove, and reports no flags at all once setIsItemLongPressDrag(false) is
 * called. The RecyclerView is measured and laid out first, because view holders exist only after
 * layout.
 */
package au.com.velriria.app.recyclerviewobject.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class SimpleItemTouchHelperCallbackTest {

    /** A priority list that moves its items as the item-touch adapters of the app do. */
    private class Tags(val names: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {
        /**
         * Each row is 50 px tall, so all three rows fit the 400 px list and each gets a view
         * holder after layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 50 }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder.itemView as TextView).text = names[position] }
        override fun getItemCount() = names.size
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // A swap is the same as a one-step move. For example, onMove from 0 to 1 on News,
            // Sport, Films gives Sport, News, Films, and notifyItemMoved keeps the list's
            // positions in step.
            Collections.swap(names, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    @Test
    fun draggingAnItemOntoAnotherMovesItInTheListUntilDraggingIsSwitchedOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tags = Tags(mutableListOf("News", "Sport", "Films"))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = tags }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 400)
        val callback = SimpleItemTouchHelperCallback(tags)
        // Without the layout above, findViewHolderForAdapterPosition returns null and the !!
        // throws.
        val (news, sport) = (0..1).map { list.findViewHolderForAdapterPosition(it)!! }

        // Drag directions sit in the bits from 16 up, so shifting right by 16 drops the idle and
        // swipe bits and leaves UP or DOWN.
        assertEquals(ItemTouchHelper.UP or ItemTouchHelper.DOWN, callback.getMovementFlags(list, news) shr 16)
        callback.onMove(list, news, sport)
        assertEquals(listOf("Sport", "News", "Films"), tags.names)

        // the recordings screen switches dragging off when the user leaves reorder mode
        callback.setIsItemLongPressDrag(false)
        assertEquals(0, callback.getMovementFlags(list, news))
    }
}
