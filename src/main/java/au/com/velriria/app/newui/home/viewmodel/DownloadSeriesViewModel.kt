/*
 * Keeps the downloaded episodes of one series and the progress of one item being downloaded. On
 * construction it subscribes to progress events from VisualOnManager and to download status events
 * from RefreshState, and both handlers write back into this object's fields. loadDownloadData must
 * be called first to set the root id, and after that every status event reloads the list.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.manager.getBookmarkPercentWatched
import au.com.velriria.library.utility.type.CurrentDownloadProgress
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.library.video.util.VisualOnManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

@dagger.hilt.android.lifecycle.HiltViewModel
class DownloadSeriesViewModel @Inject constructor(
    private val refreshState: RefreshState,
    val bookmarkRepository: BookmarkRepository,
    val downloadRepository: DownloadedRepoInterface,
    val visualOnManager: VisualOnManager
) : ViewModel(), LifecycleObserver, MyStuffDownloadInterface {

    private val compositeDisposable = CompositeDisposable()
    val apiState: MutableState<ApiState> = mutableStateOf(ApiState.INPROGRESS)
    var downloadList: MutableList<DownloadedItemWithChildren> = mutableListOf()
    var downloadProgress: MutableState<Float> = mutableStateOf(0f)
    var downloadingId = ""
    /**
     * Series root set by loadDownloadData. It stays empty until then, which stops status events
     * from reloading.
     */
    private var rootParentId = ""
    var pageName = ""
    var selectedPos by mutableStateOf(0)

    init {
        registerDownloadEvents()
        trackDownloadProgress()
    }

    fun loadDownloadData(id: String) {
        rootParentId = id
        apiState.value = ApiState.INPROGRESS
        // Empties the old list in place. A non-empty result then replaces the reference with a new
        // list.
        downloadList.clear()
        // The helper receives apiState and a lambda that blocks on a repository query for items
        // under the root in any of the four listed statuses.
        loadDownloadDataAndFormSeries(apiState, {
            downloadRepository.getDownloadedItemsInSeries(
                rootParentId,
                listOf(
                    Status.READYFORDOWNLOAD, Status.DOWNLOADING, Status.PAUSED, Status.DOWNLOADED
                )
            ).blockingGet()
        }).apply {
            // Only element 0 is read, as the series root. On an empty result, downloadList stays
            // empty and apiState is left as the helper left it.
            if (isNotEmpty()) {
                // Flatten seasons into one episode list, ordered by season then episode number
                val seasons = this[0].children?.sortedBy { it.downloadedItem.seasonNumber.toFloat() }
                val episodes = mutableListOf<DownloadedItemWithChildren>()
                seasons?.forEach { season ->
                    season.children?.sortedBy { it.downloadedItem.episodeNumber.toFloat() }?.also {
                        episodes.addAll(it)
                    }
                }
                downloadList = episodes
                // With no episodes across the seasons, the page name is left empty.
                pageName = episodes.firstOrNull()?.downloadedItem?.seriesName ?: ""
                apiState.value = ApiState.SUCCEEDED
            }
        }
    }

    private fun trackDownloadProgress(): BehaviorSubject<CurrentDownloadProgress> =
        visualOnManager.setupDownloadProgressObserver()

    private fun registerDownloadEvents() {
        // skip(1) drops the first emission. For a BehaviorSubject that holds a value, that
        // emission is the replay of its latest progress.
        compositeDisposable.add(
            trackDownloadProgress()
                .skip(1)
                .subscribe({ (itemId, status, progress) ->
                    onDownloadProgressEventReceived(
                        itemId, status, progress
                    )
                }, {
                    Log.e(
                        "",
                        "observeDownloadProgress: error",
                        it
                    )
                })
        )
        compositeDisposable.add(
            refreshState.downloadPublisher
                .subscribe {
                    onDownloadEventReceived(it.itemID, it.status)
                }
        )
    }

    private fun onDownloadProgressEventReceived(
        itemId: String,
        status: Status,
        progress: Long
    ) {
        // While downloadingId is empty, the first progress event picks the item to follow. For
        // example, with downloadingId "a", progress for "b" leaves downloadProgress unchanged.
        if (downloadingId.isEmpty()) {
            downloadingId = itemId
        }

        if (itemId == downloadingId) {
            downloadProgress.value = progress.toFloat()
        }
    }

    private fun onDownloadEventReceived(itemId: String, status: Status) {
        // A DOWNLOADING status switches the followed item and zeroes progress, so the previous
        // item's value is not shown.
        if (status == Status.DOWNLOADING) {
            downloadingId = itemId
            downloadProgress.value = 0f
        }
        // Every status event triggers a reload, but only after a root has been set.
        if (rootParentId.isNotEmpty()) {
            loadDownloadData(rootParentId)
        }
    }

    /**
     * Reads the watched percentage of the item with this id from the bookmark repository.
     */
    fun getPercentWatched(id: String): Double =
        getBookmarkPercentWatched(id, bookmarkRepository)

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
