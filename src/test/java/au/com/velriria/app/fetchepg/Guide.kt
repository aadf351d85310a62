package au.com.velriria.app.fetchepg

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.fragment.BottomSheetDialogPlayerFragment
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.library.utility.widget.ControlButton
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** The title of the programme `offset` slots after the one on now on the guide's `row`-th channel, as the stand-in lays out its daily cycle from 00:10 UTC (backend.json).
 *  When the programme on now ends within two minutes, it first waits for the next one, so that a test's pick still holds while it runs. */
fun programme(row: Int, offset: Int): String {
    val data = AppTest::class.java.classLoader!!.getResourceAsStream("backend.json").reader().use { JsonParser.parseReader(it) }
    val cycle = data.asJsonObject.getAsJsonArray("channels")[row].asJsonObject.getAsJsonArray("programmes")
    val minutes = { i: Int -> cycle[i % cycle.size()].asJsonObject["minutes"].asLong }
    val now = System.currentTimeMillis() - 10 * 60000
    var start = 0L
    var i = 0
    while (start + minutes(i) * 60000 <= now % 86400000) start += minutes(i++) * 60000
    val left = start + minutes(i) * 60000 - now % 86400000
    if (left < 120000) return Thread.sleep(left + 1000).let { programme(row, offset) }
    return cycle[(i + offset) % cycle.size()].asJsonObject["title"].asString
}

/** Waits (up to 30 s) for the condition while the main looper and the Compose clock run; tells whether it held. */
fun AppTest.until(compose: ComposeTestRule, condition: () -> Boolean): Boolean = until { compose.mainClock.advanceTimeBy(100); condition() }

/** Lets the program work for a moment and Compose draw what it changed. */
fun AppTest.settle(compose: ComposeTestRule) = repeat(15) { compose.mainClock.advanceTimeBy(100); idle(100) }

/** The user's way to a programme's details: the bottom bar's TV Guide, then the cell of the programme `offset` slots after the one on now in the channel's row, scrolled to as a user would when it lies off the screen; gives the programme's title. */
fun AppTest.openProgramme(compose: ComposeTestRule, main: MainActivity, row: Int, offset: Int): String {
    val title = programme(row, offset)
    compose.onNode(hasText("TV Guide") and hasClickAction()).performClick()
    val now = System.currentTimeMillis()
    var cell: EPGCellView? = null
    assertTrue(until(compose) {
        val cells = all(main).filter { it is EPGCellView && it.isShown && (it.tag as? EPGAdapter<*, *, *>.GridPoint)?.row == row }.map { it as EPGCellView }
        val point = cells.firstOrNull()?.tag as? EPGAdapter<*, *, *>.GridPoint ?: return@until false
        // The cell's point belongs to the guide's adapter, which holds each row's programmes (in the order their requests came back).
        val programs = (point.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(point) as EPGAdapter<*, *, *>).programs[row]
        val target = programs.indexOf(programs.filter { now < it.endTime }.sortedBy { it.startTime }[offset])
        cell = cells.firstOrNull { (it.tag as EPGAdapter<*, *, *>.GridPoint).column == target }
        val grid = main.findViewById<EPGView>(R.id.epg_grid_view)
        if (cell == null) grid.scrollTo(grid.scrolledX + if (cells.all { (it.tag as EPGAdapter<*, *, *>.GridPoint).column > target }) -240 else 240, grid.scrolledY)
        cell != null
    })
    cell!!.performClick()
    assertTrue(until(compose) { main.supportFragmentManager.fragments.filterIsInstance<EPGDetailsFragment>().firstOrNull()?.view?.isShown == true })
    settle(compose)
    return title
}

/** The user's way to the sheet that asks where to play: channel 2's programme on now, then its Watch live button. */
fun AppTest.watchLive(compose: ComposeTestRule, main: MainActivity): GridView {
    openProgramme(compose, main, 1, 0)
    var watch: View? = null
    assertTrue(texts(main).toString(), until(compose) { view(main, "Watch live").also { watch = it } != null })
    generateSequence(watch) { it.parent as? View }.first { it is ControlButton }.performClick()
    idle()
    return playerSheet(compose, main)
}

/** The rows of the sheet that asks where to play (this phone, then the household's boxes), once it shows. */
fun AppTest.playerSheet(compose: ComposeTestRule, main: MainActivity): GridView {
    var grid: GridView? = null
    assertTrue(until(compose) {
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogPlayerFragment>().firstOrNull()
        grid = sheet?.dialog?.findViewById(R.id.gridView_device_list)
        (grid?.childCount ?: 0) > 1
    })
    return grid!!
}

fun AppTest.tapRow(grid: GridView, position: Int) {
    grid.performItemClick(grid.getChildAt(position), position, position.toLong())
    idle()
}

/** Taps the view showing `text` in the dialog on top (the program's alerts). */
fun AppTest.tapInDialog(text: String) {
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    idle()
}
