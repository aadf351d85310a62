/*
 * Backs the downloads landing page and its bulk delete. A delete first stops active downloads,
 * then removes the stored items, logs a deleted or canceled event for each one, marks them DELETED
 * and publishes a refresh event. Repository reads call blockingGet, so they block the calling
 * thread. Progress and state subjects come straight from the download manager. A backup list of
 * ids is replaced on each backup call and emptied on request.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel

import au.com.velriria.app.service.DownloadDeletable
import au.com.velriria.app.service.DownloadSplunkEvents
import au.com.velriria.app.service.LatestBookmark
import au.com.velriria.library.app.wrapper.entity.DownloadsEntity
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.type.CurrentDownloadProgress
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.util.VisualOnManager

import io.reactivex.subjects.BehaviorSubject

class DownloadsLandingPageViewModel(private val visualOnManager: VisualOnManager,
                                    private val repository: DownloadedRepository,
                                    private val bookmarkRepository: BookmarkRepository
) : ViewModel(), DownloadDeletable, LatestBookmark {
    /**
     * Expects a non-empty list, since the refresh event reads the first id.
     */
    fun deleteDownloadsPreprocess(itemIds: List<String>) {
        visualOnManager.stopInProgressDownloading(itemIds)
        val downloadedItems = repository.getDownloadWithIds(itemIds).blockingGet()
        visualOnManager.deleteDownloads(downloadedItems)
        downloadedItems?.forEach {
            // Items that were fully downloaded are logged as Deleted, and any other state as
            // Canceled.
            generateDownloadEvent(
                if (it.state == Status.DOWNLOADED)
                    DownloadSplunkEvents.DownloadEventType.Deleted
                else
                    DownloadSplunkEvents.DownloadEventType.Canceled,
                it.itemID,
                it.itemName,
                -1,
                0L
            )
        }
        // The status write finishes before the refresh event below is published.
        repository.updateDownloadsState(itemIds, Status.DELETED).blockingAwait()
        // One event is published for the whole batch, and it carries only the first id.
        RefreshState.getInstance().eventPublisher.onNext(Event.DOWNLOAD(CurrentDownloadState(itemIds[0],  Status.DELETED, "")))
    }

    /**
     * Delegates to the shared helper, passing this view model's repository and manager.
     */
    fun releaseConcurrencySuccess(idList: List<String>) {
        releaseConcurrencySuccessForDownload(idList, repository, visualOnManager)
    }

    fun releaseConcurrencyFail(idList: List<String>) {
        releaseConcurrencyFailForDownload(idList, repository, visualOnManager)
    }

    fun getLocalUrl(id: String) : String {
        // Expects at least one stored record for the id and takes the first one's path.
        return repository.getDownloadedItem(id).blockingGet()[0].localURL
    }

    fun trackDownloadProgress(): BehaviorSubject<CurrentDownloadProgress> {
        return visualOnManager.setupDownloadProgressObserver()
    }

    fun trackDownloadStateChanges(): BehaviorSubject<CurrentDownloadState> {
        return visualOnManager.downloadStateChange
    }

    fun getDownloadedEpisodeNumber(parentId: String): Int {
        // Only items with status DOWNLOADED under this parent are counted.
        return repository.getDownloadedItemIDsInSeason(parentId, arrayListOf(Status.DOWNLOADED)).blockingGet().size
    }

    fun getBookmark(id: String): Long = getBookmark(id, bookmarkRepository)

    fun getLastBookmarkedTitleId(ids: List<String>) : String? = getLastBookmarkedTitleId(ids, bookmarkRepository)

    /**
     * The getter returns this same mutable list, not a copy.
     */
    private val _backupDeletedIdList = mutableListOf<String>()
    val backupDeletedIdList
        get() = _backupDeletedIdList

    fun backupDeletedIdList(itemList:List<DownloadsEntity>){
        // Clearing first makes the list hold only the ids from the latest call.
        _backupDeletedIdList.clear()
        itemList.forEach { _backupDeletedIdList.add(it.id) }
    }

    fun clearDeletedIdList(){
        _backupDeletedIdList.clear()
    }



}
