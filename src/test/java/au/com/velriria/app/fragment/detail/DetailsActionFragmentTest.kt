package au.com.velriria.app.fragment.detail

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.AppTest
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.activity.player.PlayerActivity
import au.com.velriria.app.activity.search.PopularSearchFragment
import au.com.velriria.app.activity.search.WaysToWatchSelectorFragment
import au.com.velriria.app.fetchepg.until
import au.com.velriria.app.fragment.BottomSheetDialogDownloadQualityFragment
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.shows
import au.com.velriria.app.newui.tap
import au.com.velriria.app.runUntilNextScreen
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnCommonFunctionality
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DetailsActionFragmentTest : AppTest() {
    @get:Rule val compose = composeRule()

    // A rented title's Download, a quality from the sheet: its HLS stream from the stand-in
    // is written to the phone, recorded as downloaded, and My Stuff's Downloads lists it; its
    // thumbnail there starts the player with the downloaded file.
    @Test
    fun rentedTitleIsDownloadedFromItsDetails() {
        // The household has rented Harbour Lights (the stand-in answers purchases unpaid).
        val now = System.currentTimeMillis()
        backend.account().getAsJsonObject("entitlements").add("1001", JsonParser.parseString(
            """{"title_id":"1001","state":"activated","created":$now,"activated":$now,"price_rule":{"content_format":"HD","duration":172800,"download_duration":172800}}"""))
        // The phone is on Wi-Fi, with room for the download.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ShadowStatFs.registerStats(VisualOnCommonFunctionality.getHlsContentPath(app), 1_000_000, 1_000_000, 1_000_000)
        SharedStateManager.getInstance().cleanUpAllTabs()
        val main = launchMain()
        // Search finds the title; its tile opens the ways to watch, the store's way the title's details.
        main.navController.navigate(NavigationItem.Search.route) { launchSingleTop = true }
        val search = { main.supportFragmentManager.fragments.firstOrNull { it is PopularSearchFragment && it.view != null } as PopularSearchFragment? }
        assertTrue(until(compose) { search() != null })
        search()!!.view!!.findViewById<SearchView>(R.id.searchView).setQuery("Harbour", true)
        val results = { search()!!.view!!.findViewById<RecyclerView>(R.id.popularSearchResultView) }
        assertTrue(until(compose) { results().adapter?.itemCount ?: 0 > 0 })
        @Suppress("UNCHECKED_CAST") val adapter = results().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        adapter.createViewHolder(results(), adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView.performClick()
        val ways = { main.supportFragmentManager.fragments.firstOrNull { it is WaysToWatchSelectorFragment }?.view?.findViewById<LinearLayout>(R.id.wayToWatchListView) }
        assertTrue(until(compose) { ways()?.childCount == 3 })
        ways()!!.getChildAt(1).performClick()
        assertTrue(texts(main).toString(), until(compose) { layOut(main); view(main, "Download") != null })
        // The player's exit with a bookmark turns its Play button to Resume.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("visual_on_player_exit").putExtra("item_id", "1001").putExtra("bookmark_position", 60_000L))
        assertTrue(texts(main).toString(), until(compose) { layOut(main); view(main, "Resume") != null })
        generateSequence(view(main, "Download")) { it.parent as? View }.first { it.id == R.id.linearLayout_download_button }.performClick()
        var sheet: BottomSheetDialogDownloadQualityFragment? = null
        assertTrue(texts(main).toString(), until(compose) { (main.supportFragmentManager.fragments.firstOrNull { it is BottomSheetDialogDownloadQualityFragment } as BottomSheetDialogDownloadQualityFragment?).also { sheet = it }?.dialog != null })
        // The sheet as the system re-creates it (a rotation, or a restore after the process ended): through the no-argument
        // constructor, without the titles and listeners it was made with; it takes itself away.
        val again = BottomSheetDialogDownloadQualityFragment().also { it.showNow(main.supportFragmentManager, null) }
        idle()
        assertFalse(again.isAdded)
        val grid = sheet!!.dialog!!.findViewById<GridView>(R.id.gridView_quality_list)
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 1)
        val repository = DownloadedRepository.getInstance(app)
        assertTrue(until(compose) { repository.getAllDownloads().blockingGet().singleOrNull()?.state == Status.DOWNLOADED })
        val download = repository.getAllDownloads().blockingGet().single()
        assertTrue(File(download.localURL).exists())
        SharedStateManager.getInstance().cleanUpAllTabs()
        tap(compose, NavigationItem.MyStuff.title)
        tap(compose, "Downloads")
        assertTrue(shows(compose, "Harbour Lights"))
        // Its thumbnail plays the downloaded file.
        tap(compose, "Harbour Lights")
        val next = runUntilNextScreen()!!
        assertEquals(PlayerActivity::class.java.name, next.component?.className)
        assertEquals(download.localURL, next.getParcelableExtra<PlayContent>("player_parameters")!!.url)
    }
}
