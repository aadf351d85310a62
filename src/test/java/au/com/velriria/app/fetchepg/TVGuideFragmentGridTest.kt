package au.com.velriria.app.fetchepg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.ContextCompat
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.ChannelDetailsFragment
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.fragment.NextOnTVFragment
import au.com.velriria.app.fragment.detail.CatchupEpisodeListFragment
import au.com.velriria.app.fragment.detail.CatchupThumbnailsFragment
import au.com.velriria.app.newui.SharedStateManager
import androidx.fragment.app.FragmentManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The TV Guide tab, its reverse guide and the channel details it opens. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TVGuideFragmentGridTest : AppTest() {

    // The stand-in's programmes of its subscribed channels, in channel order.
    private val channels = listOf(
        setOf("Morning News", "Garden Rescue", "Coast Patrol"),
        setOf("League Tonight", "Sport Desk"),
        setOf("Paper Boats", "Number Street"))

    private lateinit var main: MainActivity

    // Waits for the condition; what the program shows otherwise is the failure.
    private fun await(condition: () -> Boolean) {
        if (!until { layOut(main); condition() }) throw AssertionError(state())
    }

    private fun state(): String {
        fun tree(m: FragmentManager): List<String> = m.fragments.flatMap { listOf("${it.javaClass.simpleName}(${it.view != null})") + tree(it.childFragmentManager) }
        return "${main.navController.currentDestination?.route} ${StateManager.getInstance().getAccountState()} ${main.viewModel.isNetworkAvailable()} ${tree(main.supportFragmentManager)} ${texts(main)}"
    }

    private fun grid(): TVGuideFragmentGrid? =
        main.supportFragmentManager.findFragmentByTag(NavigationItem.TvGuide.route)
            ?.childFragmentManager?.fragments?.filterIsInstance<TVGuideFragmentGrid>()?.firstOrNull()

    // The programme cells that a grid shows, as their titles.
    private fun cells(gridId: Int): List<EPGCellView> =
        all(main).filter { it is EPGCellView && it.visibility == View.VISIBLE && it.isInside(gridId) }.map { it as EPGCellView }

    private fun View.isInside(id: Int): Boolean = this.id == id || (parent as? View)?.isInside(id) == true

    private fun EPGCellView.title() = text.removePrefix("LIVE: ")

    private fun openGuide() {
        // The shell's popup state outlives each test's MainActivity.
        SharedStateManager.getInstance().cleanUpAllTabs()
        main = launchMain()
        // The bottom bar's tab, as its tap navigates.
        main.navController.navigate(NavigationItem.TvGuide.route) { launchSingleTop = true }
        await { grid()?.view != null && cells(R.id.epg_grid_view).isNotEmpty() }
        idle()
    }

    @Test
    fun guideShowsEachChannelsProgrammes() {
        openGuide()
        val shown = cells(R.id.epg_grid_view).map { it.title() }
        assertTrue(shown.toString(), channels.all { titles -> shown.any { it in titles } })
        assertTrue(shown.toString(), shown.all { title -> channels.any { title in it } })
        // A cell whose indicator list was dropped takes a single indicator again and draws it.
        val cell = cells(R.id.epg_grid_view).first()
        val icon = ContextCompat.getDrawable(main, R.drawable.ic_status_movie)!!
        cell.setIndicators(null)
        cell.setIndicator(icon)
        cell.draw(Canvas(Bitmap.createBitmap(cell.width, cell.height, Bitmap.Config.ARGB_8888)))
        assertTrue(!icon.bounds.isEmpty)
    }

    // Opened before sign-in stored its cookie, the guide loads once sign-in brings the cookie and reloads it.
    @Test
    fun guideOpenedBeforeTheCookieLoadsOnceItComes() {
        SharedStateManager.getInstance().cleanUpAllTabs()
        main = launchMain()
        val cookie = StateManager.getInstance().cookie
        StateManager.getInstance().setCookie(null)
        main.navController.navigate(NavigationItem.TvGuide.route) { launchSingleTop = true }
        await { grid()?.view != null }
        StateManager.getInstance().setCookie(cookie)
        grid()!!.reloadData()
        await { cells(R.id.epg_grid_view).isNotEmpty() }
    }

    @Test
    fun reverseGuideShowsEachChannelsPastProgrammes() {
        openGuide()
        main.findViewById<View>(R.id.reverse_button).performClick()
        await { cells(R.id.reverse_epg_grid_view).isNotEmpty() }
        // The past day's grid: each channel's row shows that channel's programmes.
        val rows = cells(R.id.reverse_epg_grid_view).groupBy({ (it.tag as ReverseEPGAdapter<*, *>.GridPoint).row }, { it.title() })
        assertTrue(rows.toString(), channels.indices.all { row -> rows[row].orEmpty().run { isNotEmpty() && all { it in channels[row] } } })
        // Channel One's past programmes offer catch-up (its catchup_items), drawn in the active text colour; Sport's do not.
        val active = ContextCompat.getColor(main, R.color.text_light_grey)
        val shown = cells(R.id.reverse_epg_grid_view)
        assertTrue(shown.any { it.title() in channels[0] && it.textPaint.color == active })
        assertTrue(shown.none { it.title() in channels[1] && it.textPaint.color == active })
    }

    @Test
    fun tappingAChannelOpensItsDetails() {
        openGuide()
        all(main).first { it.tag == 1 && it.isInside(R.id.channel_slot_container) }.performClick()
        // The details show the channel once its programmes have come back.
        await { main.supportFragmentManager.fragments.any { it is ChannelDetailsFragment && it.view != null } && texts(main).contains("Velriria Sport") }
        // A next-on-TV, catch-up or catch-up episode section as the system re-creates it (a rotation, or a restore after the process ended):
        // through the no-argument constructor, without the programme or titles it was made with; it takes itself away.
        val details = main.supportFragmentManager.fragments.first { it is ChannelDetailsFragment }
        for (again in listOf(NextOnTVFragment(), au.com.velriria.app.widget.NextOnTVFragment(), CatchupThumbnailsFragment(), CatchupEpisodeListFragment())) {
            details.childFragmentManager.beginTransaction().add(again, null).commitNow()
            idle()
            assertFalse(again.isAdded)
        }
    }

    // The guide's coaching, re-created with the screen in a new process that holds no reverse button, still answers its "Show me how".
    @Test
    fun coachingAnswersOnceTheScreenIsRecreated() {
        openGuide()
        // As in a new process, whose static holds no reverse button.
        TVGuideCoachingFragment::class.java.getDeclaredField("reverseActionButton").apply { isAccessible = true }.set(null, null)
        main = controller.recreate().get() as MainActivity
        idle()
        view(main, "Show me how")?.performClick()
        await { grid()?.view != null && cells(R.id.epg_grid_view).isNotEmpty() }
    }

    // Re-created with the screen, the guide that was destroyed takes no more refresh events: the
    // destroyed grid, whose adapter is gone, would log that it was asked to refresh.
    @Test
    fun recreatedGuideLeavesTheOldOneOutOfRefreshes() {
        openGuide()
        main = controller.recreate().get() as MainActivity
        await { grid()?.view != null && cells(R.id.epg_grid_view).isNotEmpty() }
        // A list's refresh reaches the parent alone; a channel change reaches the parent and the grid.
        val handled = listOf(Event.WISHLIST, Event.CHANNEL).map { event ->
            ShadowLog.clear()
            RefreshState.getInstance().uiPublisher.onNext(event)
            idle()
            ShadowLog.getLogsForTag("yrs").count { it.msg == "Shouldn't come here:" }
        }
        assertEquals(listOf(0, 0), handled)
    }
}
