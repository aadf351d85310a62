package au.com.velriria.app.activity.search

import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.activity.UserSession
import au.com.velriria.app.navigation.IntentManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Search tab (job 26) and ways to watch (28), as the user reaches them. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = UserSession.startBackend()
        @AfterClass @JvmStatic fun stop() = UserSession.stopBackend()
    }

    private lateinit var main: MainActivity
    private lateinit var search: PopularSearchFragment

    private fun results(): RecyclerView = search.view!!.findViewById(R.id.popularSearchResultView)

    // Opens the Search tab and types the words; true once the results for them show.
    private fun searchFor(words: String, count: Int): Boolean {
        main = UserSession.openMain()
        IntentManager.getInstance(main).intentLaunchSearchSuggestions(main)
        // The popular titles show first.
        assertTrue(UserSession.runUntil {
            (main.supportFragmentManager.findFragmentByTag(NavigationItem.Search.route) as PopularSearchFragment?)
                ?.also { search = it }?.view?.findViewById<RecyclerView>(R.id.popularSearchResultView)?.adapter?.itemCount == 3
        })
        search.view!!.findViewById<SearchView>(R.id.searchView).setQuery(words, true)
        return UserSession.runUntil { search.viewModel.searchResult.value != null && results().adapter?.itemCount == count }
    }

    // The tile the list shows first, bound as the list binds it, is tapped.
    private fun tapFirstResult() {
        @Suppress("UNCHECKED_CAST") val adapter = results().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val tile = adapter.createViewHolder(results(), adapter.getItemViewType(0))
        adapter.bindViewHolder(tile, 0)
        tile.itemView.performClick()
    }

    @Test
    fun searchFindsTheTitleByItsWords() {
        assertTrue(searchFor("harbour", 1))
        assertEquals("Harbour Lights", search.viewModel.searchResult.value!!.items!![0].primaryTitle)
    }

    @Test
    fun waysToWatchShowsTheTitlesWays() {
        assertTrue(searchFor("Red Desert", 1))
        tapFirstResult()
        // One way (the store's rental): a divider, the row and a divider.
        assertTrue(UserSession.runUntil {
            main.supportFragmentManager.fragments.filterIsInstance<WaysToWatchSelectorFragment>().firstOrNull()
                ?.view?.findViewById<LinearLayout>(R.id.wayToWatchListView)?.childCount == 3
        })
    }
}
