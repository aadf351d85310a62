package au.com.velriria.app.activity.search

import android.net.ConnectivityManager
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.ContentDetailsFragment
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.activity.SeriesDetailsFragment
import au.com.velriria.app.fragment.BottomSheetDialogNetflixFragment
import au.com.velriria.app.fragment.BottomSheetDialogWTWFragment
import au.com.velriria.app.fragment.detail.EpisodeListFragment
import au.com.velriria.app.fragment.detail.ThumbnailsFragment
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter
import au.com.velriria.app.service.DetailsFragmentViewModel
import au.com.velriria.library.app.wrapper.entity.SearchSuggestionContentsEntity
import au.com.velriria.network.model.ContentDetailResponse
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The Search tab, cast and crew, ways to watch and the title and series details it opens. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PopularSearchFragmentTest : AppTest() {

    private lateinit var main: MainActivity

    // Waits for the condition; what the program shows otherwise is the failure.
    private fun await(condition: () -> Boolean) {
        if (!until(condition)) throw AssertionError(state())
    }

    private fun state(): String {
        fun tree(m: FragmentManager): List<String> = m.fragments.flatMap { listOf("${it.javaClass.simpleName}(${it.view != null})") + tree(it.childFragmentManager) }
        return "${main.navController.currentDestination?.route} ${StateManager.getInstance().getAccountState()} ${main.viewModel.isNetworkAvailable()} ${tree(main.supportFragmentManager)} ${texts(main)}"
    }
    private lateinit var search: PopularSearchFragment

    private fun results(): RecyclerView = search.view!!.findViewById(R.id.popularSearchResultView)

    private inline fun <reified T> shown(): T? =
        main.supportFragmentManager.fragments.firstOrNull { it is T && it.view != null } as T?

    // Opens the Search tab and types the words; the results for them show.
    private fun searchFor(words: String) {
        // The shell's popup state outlives each test's MainActivity.
        SharedStateManager.getInstance().cleanUpAllTabs()
        main = launchMain()
        // The bottom bar's tab, as its tap navigates.
        main.navController.navigate(NavigationItem.Search.route) { launchSingleTop = true }
        await { shown<PopularSearchFragment>()?.also { search = it } != null }
        search.view!!.findViewById<SearchView>(R.id.searchView).setQuery(words, true)
        await { search.viewModel.searchResult.value != null && results().adapter?.itemCount ?: 0 > 0 }
    }

    // The tile the list shows first, bound as the list binds it, is tapped.
    private fun tapFirstResult() {
        @Suppress("UNCHECKED_CAST") val adapter = results().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val tile = adapter.createViewHolder(results(), adapter.getItemViewType(0))
        adapter.bindViewHolder(tile, 0)
        tile.itemView.performClick()
        idle()
    }

    private fun waysToWatch(): LinearLayout? =
        shown<WaysToWatchSelectorFragment>()?.view?.findViewById(R.id.wayToWatchListView)

    @Test
    fun searchFindsTheTitleByItsWords() {
        searchFor("harbour")
        assertEquals(listOf("Harbour Lights"), search.viewModel.searchResult.value!!.items!!.map { it.primaryTitle })
        // Words that find nothing, then the way back to the suggestions while offline: the error offers its retry.
        search.view!!.findViewById<SearchView>(R.id.searchView).setQuery("zzzz", true)
        await { search.viewModel.searchResult.value != null && search.view!!.findViewById<View>(R.id.globalErrorLayout).visibility == View.VISIBLE }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        search.view!!.findViewById<View>(R.id.search_back).performClick()
        await { search.view!!.findViewById<View>(R.id.globalErrorButton).visibility == View.VISIBLE }
    }

    @Test
    fun castAndCrewListsThePersonsTitles() {
        searchFor("Ann Lee")
        tapFirstResult()
        // The person's titles, a thumbnail each.
        val list = { shown<SearchCastAndCrewResult>()?.view?.findViewById<RecyclerView>(R.id.recyclerView_search) }
        await { layOut(main); list()?.childCount == 2 }
        val adapter = list()!!.adapter as ListViewAdapter
        assertEquals(setOf("Red Desert Run", "Harbour Lights"), (0..1).map { (adapter.getItem(it) as SearchSuggestionContentsEntity).title }.toSet())
    }

    @Test
    fun waysToWatchListsTheStoresRental() {
        searchFor("Red Desert")
        tapFirstResult()
        // One way (the store's rental): a divider, the row and a divider.
        await { waysToWatch()?.childCount == 3 }
        assertTrue(texts(main).toString(), texts(main).contains("Red Desert Run"))
    }

    @Test
    fun storesWayOpensTheTitlesDetails() {
        searchFor("Red Desert")
        tapFirstResult()
        await { waysToWatch()?.childCount == 3 }
        waysToWatch()!!.getChildAt(1).performClick()
        await { shown<ContentDetailsFragment>() != null && texts(main).any { it.startsWith("A rally across the outback.") } }
    }

    @Test
    fun watchOnSheetSendsTheWayToTheBox() {
        SharedStateManager.getInstance().cleanUpAllTabs()
        main = launchMain()
        await { SetTopBoxManager.getInstance().setTopBoxList.any { it.isAlive } }
        // A third-party app's way opens its sheet; the box's row sends the way there and tells how it went.
        IntentManager.getInstance(main).intentLaunchWTWBottomSheet(main, "com.example.tv", "Example TV", "", true, false, "1001", "Red Desert Run", "")
        val sheet = { main.supportFragmentManager.fragments.firstOrNull { it is BottomSheetDialogWTWFragment } as BottomSheetDialogWTWFragment? }
        await { sheet()?.dialog != null }
        val grid = sheet()!!.dialog!!.findViewById<GridView>(R.id.gridView_device_list)
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 1)
        await { ShadowToast.getTextOfLatestToast() == "Action sent successfully!" }
    }

    @Test
    fun seriesWayOpensItsSeasonAndEpisodes() {
        searchFor("Coast")
        tapFirstResult()
        await { waysToWatch()?.childCount == 3 }
        waysToWatch()!!.getChildAt(1).performClick()
        // The series' seasons; its one season opens with its episodes.
        val seasons = { all(main).firstOrNull { it.id == R.id.gridView_thumbnail_list && it.isShown } as GridView? }
        await { layOut(main); seasons()?.childCount == 1 }
        // Seasons that the details answer lists out of order are put in order.
        val series = main.supportFragmentManager.fragments.first { it is SeriesDetailsFragment }
        val answer = Moshi.Builder().build().adapter(ContentDetailResponse::class.java).fromJson("""{"titles":{"2000":{"id":2000,"sub_type":"series",
            "children":[{"id":2200,"sub_type":"season","season_number":"2"},{"id":2100,"sub_type":"season","season_number":"1"}]}}}""")!!
        val converted = ViewModelProvider(series)[DetailsFragmentViewModel::class.java].convertToVisualTitleData(answer)!!
        assertEquals(listOf("1", "2"), converted.visualTitleDetailData.children.map { it.seasonNumber })
        seasons()!!.performItemClick(seasons()!!.getChildAt(0), 0, 0)
        await { layOut(main); texts(main).containsAll(listOf("Ep 1", "Ep 2")) }
        // A season grid or episode list as the system re-creates it (a rotation, or a restore after the process ended):
        // through the no-argument constructor, without the titles it was made with; it takes itself away.
        for (again in listOf(ThumbnailsFragment(), EpisodeListFragment())) {
            series.childFragmentManager.beginTransaction().add(again, null).commitNow()
            idle()
            assertFalse(again.isAdded)
        }
    }

    // The sheet that opens the streaming app (or sends it to a box) shows its rows again once the screen is re-created (on rotation).
    @Test
    fun appSheetShowsAgainOnceTheScreenIsRecreated() {
        searchFor("harbour")
        search.view!!.findViewById<View>(R.id.netflix_open_button).performClick()
        idle()
        val rows = { main.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogNetflixFragment>().firstOrNull()?.dialog?.findViewById<GridView>(R.id.gridView_device_list)?.adapter?.count ?: 0 }
        await { rows() > 0 }
        main = controller.recreate().get() as MainActivity
        await { rows() > 0 }
    }
}
