/*
 * Exercises ListViewAdapter inside a real RecyclerView on a Robolectric activity. The first test
 * loads two titles ended by a spinner or a retry row, then lays the list out at a fixed size so
 * the rows bind. It checks the bound titles and the calls to the data-end notifier. The second
 * test binds one Channel view holder twice by hand, as RecyclerView does when it reuses a holder,
 * to check that the recycled card shows the new channel's popular titles. Views are looked up by
 * id in the inflated layouts.
 */
package au.com.velriria.app.recyclerviewobject.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.R
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.RetryEntity
import au.com.velriria.library.app.wrapper.entity.SpinnerEntity
import au.com.velriria.library.app.wrapper.entity.TitleEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity.EntityViewType
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListViewAdapterTest {

    /** A page of titles as the second-level grids load them (here downloads), ended by a spinner or a retry row. */
    @Test
    fun titlesShowAndTheRowAtThePagesEndAsksForTheNextPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val titles = listOf("1001" to "Harbour Lights", "1002" to "Red Desert Run").map { (id, title) ->
            TitleEntity(activity, EntityViewType.TitleItem, 1, 1).apply { setTitleItem(TitleItem(id, id, title, ContentType.Download)) } }
        val adapter = ListViewAdapter()
        val asked = mutableListOf<Int>()
        // Records each size the adapter reports when it asks for the next page.
        adapter.setDataEndNotifier { size -> asked.add(size) }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // Loads the page, then measures and lays out the list at exactly 480 by 4000 pixels, so
        // every row of this short list is created and bound without a window.
        fun show(page: List<VisualDataEntity>) {
            adapter.load(page)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 4000)
        }

        show(titles + SpinnerEntity(activity, EntityViewType.Spinner, 1, 1))
        assertEquals(listOf("Harbour Lights", "Red Desert Run"),
            (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString() })
        // Binding the spinner asked for the next page once, reporting 3, the count of items
        // loaded.
        assertEquals(listOf(3), asked)

        // the page failed: its retry row, tapped, turns back into a spinner and asks again
        show(titles + RetryEntity(activity, EntityViewType.Retry, 1, 1))
        // Position 2 is the retry row; its button_main is clicked.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.button_main).performClick()
        // Idles the main looper so anything the click posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // Asking again reports the same size, 3.
        assertEquals(listOf(3, 3), asked)
        // The retry row at position 2 has become a spinner.
        assertEquals(EntityViewType.Spinner, adapter.getItem(2).entityViewType)
    }

    /** A channel card's view, bound first to a channel without popular titles and then reused for one with them, shows them beside it. */
    @Test
    fun aReusedChannelCardShowsTheNextChannelsPopularTitles() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun channel(vararg popular: String) = ChannelEntity(activity, EntityViewType.Channel, 1, 1).apply {
            setTitleItem(TitleItem("c1", "c1", "Coast TV", ContentType.Channel))
            popularEntityList = popular.map { TitleEntity(activity, EntityViewType.TitleItem, 1, 1).setTitleItem(TitleItem(it, it, it, ContentType.Download)) }
        }
        val adapter = ListViewAdapter()
        // createViewHolder and bindViewHolder are called directly, so the same holder is bound to
        // both channels in turn.
        val holder = adapter.createViewHolder(RecyclerView(activity), EntityViewType.Channel.uniqueId)
        // The channel without popular titles is bound first, the one with two popular titles
        // second.
        for (entity in listOf(channel(), channel("Harbour Lights", "Red Desert Run"))) { adapter.load(listOf(entity)); adapter.bindViewHolder(holder, 0) }
        val popular = holder.itemView
        // Measured at 600 pixels wide with unbounded height.
        popular.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // After the second bind, the popular-titles holder and its spacer are visible, and the
        // card's frame has weight 0 in its LinearLayout.
        assertEquals(View.VISIBLE, popular.findViewById<View>(R.id.channelcard_parent_relative_subholder_2f).visibility)
        assertEquals(View.VISIBLE, popular.findViewById<View>(R.id.spacingView).visibility)
        assertEquals(0f, (popular.findViewById<View>(R.id.channelcard_parent_framelayout).layoutParams as LinearLayout.LayoutParams).weight)
    }
}
