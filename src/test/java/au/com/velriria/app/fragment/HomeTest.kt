package au.com.velriria.app.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    // An account link for this household, opened while the app runs, loads the tabbed Home, whose pages list the stand-in's catalogue tabs.
    @Test
    fun accountLinkOpensHomeWithTheCatalogueTabs() {
        val main = launchMain()
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, Intent(Intent.ACTION_VIEW,
            Uri.parse("velriria://account?activation_code=24681357&authentication_cookie=hh-1001-phone")))
        // Home's TV guide page makes itself the activity's main fragment, so Home is looked up among the fragments.
        fun home() = main.supportFragmentManager.fragments.filterIsInstance<Home>().lastOrNull()
        assertTrue(texts(main).toString(), until { home() != null })
        val tabs = home()!!.requireView().findViewById<TabLayout>(R.id.tabs)
        fun page() = texts(home()!!.childFragmentManager.findFragmentByTag(
            RecyclerViewFragment.fragmentTabName(R.id.container, tabs.selectedTabPosition.toLong()))?.view)
        // the Home page: the Home menu's tabs, movies then shows (its titles below the screen's fold), each under its header
        assertTrue(page().toString(), until { page().containsAll(listOf("movies", "Harbour Lights", "Red Desert Run", "shows")) })
        // The first time, the remote's onboarding shows over Home, and its last button puts it away.
        assertTrue(texts(main).toString(), until { view(main, main.getString(R.string.label_remote_available)) != null })
        view(main, main.getString(R.string.label_Next))?.performClick()
        click(main, main.getString(R.string.label_Got_It))
        assertTrue(texts(main).toString(), view(main, main.getString(R.string.label_Got_It)) == null)

        tabs.getTabAt(Home.TAB_TITLE_MAP.TAB_TV.position)!!.select()
        // Robolectric draws nothing, so the pager's settling scroll, which ends in computeScroll (a drawing step), is stepped here.
        val pager = home()!!.requireView().findViewById<View>(R.id.container)
        assertTrue(page().toString(), until { pager.computeScroll(); page().containsAll(listOf("Coast Patrol", "Drama")) && !page().contains("Harbour Lights") })
    }
}
