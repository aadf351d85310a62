package au.com.velriria.library.video.download.repo

import android.app.Application
import android.content.Context

import au.com.velriria.library.utility.type.Status

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Repository extension for DownloadedItem
 *
 * Allows Item database access and logic
 */
class DownloadedRepository @Inject constructor (@ApplicationContext val context: Context) : DownloadedRepoInterface {

    private var downloadTotal = 0
    /**
     * Starts at 1, not 0, so the progress string counts the item now downloading along with those
     * already finished. Every reset puts it back to 1.
     */
    private var downloadFinished = 1
    var db: AppDatabase? = null
    var downloadedDao : DownloadedItemDao

    init {
        db = AppDatabase.getDatabase(context)
        // getDatabase must return non-null here, or construction fails with a
        // NullPointerException.
        downloadedDao = db!!.downloadedItemDao()
    }

    /**
     * Increment the value counting up the number of successful downloads
     *
     * For use with getDownloadProgressString
     */
    override fun updateDownloadFinishedValue() {
        downloadFinished++
    }

    /**
     * Provides a string of the finished download count over the number of downloads still in progress
     */
    override fun getDownloadProgressString(): String {
        // The denominator is recounted from the table on every call rather than taken from
        // downloadTotal. blockingGet holds the calling thread until the query emits, and it
        // rethrows any error. With three rows downloading, ready or paused and no finished calls
        // yet, this gives "1/3".
        val inProgress = getDownloadedItemIDs(arrayListOf(Status.DOWNLOADING, Status.READYFORDOWNLOAD, Status.PAUSED)).blockingGet().size
        return "$downloadFinished/$inProgress"
    }

    /**
     * Set downloadTotal to start a new value set
     */
    override fun setDownloadProgressValues() {
        // Uses the same three states as the progress string, so downloadTotal starts equal to the
        // denominator shown at that moment.
        downloadTotal = getDownloadedItemIDs(arrayListOf(Status.DOWNLOADING, Status.READYFORDOWNLOAD, Status.PAUSED)).blockingGet().size
        downloadFinished = 1
    }

    /**
     * Reset the counts for the given progress values
     */
    override fun resetDownloadValues() {
        downloadFinished = 1
        downloadTotal = 0
    }

    /**
     * Insert a new downloadItem as a coroutine
     *
     * @param downloadedItem
     */
    override fun insert(downloadedItem: DownloadedItem): Completable = runBlocking {
        // The count is raised before the DAO call, so it stays raised even if the insert throws.
        downloadTotal++
        async { insertDownloadedItem(this@DownloadedRepository, downloadedItem) }.await()
    }

    /**
     * Insert a list of items as a coroutine
     *
     * @param downloadedItems
     */
    override fun insertAllDownloadItems(downloadedItems: List<DownloadedItem>): Completable = runBlocking {
        downloadTotal += downloadedItems.size
        async { insertAllDownloadItems(this@DownloadedRepository, downloadedItems) }.await()
    }

    /**
     * Retrieve all downloaded items as a coroutine
     */
    override fun getAllDownloads(): Single<List<DownloadedItem>> = runBlocking {
        // Like the other runBlocking wrappers here, this blocks the calling thread until the DAO
        // call returns, then hands back its result unchanged.
        async {
            downloadedDao.getAllDownloads()
        }.await()
    }

    /**
     * Get all downloads that match the given status
     *
     * @param status download status
     */
    override fun getDownloadsForState(status: Status): List<DownloadedItem>  = runBlocking {
        async { retrieveDownloadsForState(this@DownloadedRepository, status) }.await()
    }

    /**
     * Delete all the items in the download database that have expired
     *
     * @param current: current time on the system as a long value
     */
    override fun deleteExpiredDownloads(current: Long) {
        // runBlocking does not return until the launched child finishes, so the DAO call has
        // returned by the time this method does.
        runBlocking {
            launch {
                downloadedDao.deleteExpiredDownloads(current)
            }
        }
    }

    /**
     * Retrieve a flowable reference to a downloaded item
     *
     * @param itemID item id to lookup
     */
    override fun getDownload(itemID: String) : Flowable<DownloadedItem> = runBlocking {
        async {
            downloadedDao.getDownload(itemID)
        }.await()
    }

    /**
     * Retrieve the local path value to where the file exists
     *
     * @param itemID item id to lookup
     */
    override fun getDownloadedItemLocalPath(itemID: String): Single<List<String>>  = runBlocking {
        async { retrieveDownloadedItem(this@DownloadedRepository, itemID) }.await()
    }

    /**
     * Get the downloaded IDs for the given states
     */
    override fun getDownloadedItemIDs(states: List<Status>) : Single<List<String>>  = runBlocking {
        async { downloadedDao.getDownloadedItemIDs(states) }.await()
    }

    /**
     * Get the download states of the items in the given season
     */
    @Throws(InterruptedException::class)
    override fun getSeasonDownloadState(season: String): Single<List<Status>>  = runBlocking {
        async { retrieveSeasonDownloadState(this@DownloadedRepository, season)}.await()
    }

    /**
     * Get the ids for the given season and status array
     */
    override fun getDownloadedItemIDsInSeason(parentId: String, states: List<Status>): Single<List<String>>  = runBlocking {
        async { downloadedDao.getDownloadedItemIDsInSeason(parentId, states) }.await()
    }

    /**
     * Get a reference to downloaded items using their root parent ID to access the items for a series
     */
    override fun getDownloadedItemsInSeries(rootParentId: String, states: List<Status>): Single<List<DownloadedItem>> = runBlocking {
        async { retrieveDownloadedItemIdsInSeries(this@DownloadedRepository, rootParentId, states)}.await()
    }

    /**
     * Access the downloaded item table and return the matching items
     *
     * @param itemID - item id to lookup
     */
    override fun getDownloadedItem(itemID: String) : Single<List<DownloadedItem>>  = runBlocking {
        async { GetDownloadedItemRetrieval(this@DownloadedRepository, itemID)() }.await()
    }

    /**
     * Attempt to get the download status of the given item
     */
    override fun getDownloadStatus(itemID: String) : Single<List<Status>> = runBlocking {
        async { GetDownloadStatusRetrieval(this@DownloadedRepository, itemID)() }.await()
    }

    /**
     * Attempt to retrieve downloads using the provided ids
     */
    override fun getDownloadWithIds(ids: List<String>) : Single<List<DownloadedItem>> = runBlocking {
        async { GetDownloadWithIdsRetrieval(this@DownloadedRepository, ids)()}.await()
    }

    /**
     * Delete the file with the given id from the downloaded table
     *
     * @param itemID: id of file to delete
     */
    @Throws(InterruptedException::class)
    override fun deleteDownloadedItem(itemID: String) {
        runBlocking {
            async { DeleteDownloadedItemAction(this@DownloadedRepository, itemID)()}.await()
        }
    }

    /**
     * Delete all of the files in the table
     */
    override fun deleteAll() {
        runBlocking {
            launch {
                downloadedDao.deleteAll()
            }
        }
    }

    /**
     * Update the local content path and status of the current download
     */
     override fun updateDownloadStateWithPath(itemID: String, localPath: String, status: Status): Completable = runBlocking {
         async {
             updateDownloadStateWithPath(this@DownloadedRepository, itemID,localPath,status)
         }.await()
     }

    /**
     * Access the downloaded table and change the downloadedState value for the given itemID
     *
     * @param itemID: id of the file to access
     * @param status: current state of the download
     */
    override fun updateDownloadState(itemID: String, status: Status): Completable = runBlocking {
        async { updateDownloadState(this@DownloadedRepository, itemID,status) }.await()
    }

    /**
     * Update the download state and the progress value
     */
    override fun updateDownloadState(itemID: String, status: Status, progress: Int): Completable = runBlocking {
        async { updateDownloadStateWithProgress(this@DownloadedRepository, itemID,status,progress)}.await()
    }

    /**
     * Update all of the downloads in the array to the same state
     *
     * @param ids: id of the file to access
     * @param status: current state of the download
     */
    override fun updateDownloadsState(ids: List<String>, status: Status): Completable = runBlocking {
        async {
            updateDownloadsState(this@DownloadedRepository, ids,status)
        }.await()
    }

    /**
     * Delete all the downloaded data based on the given ids
     */
    override fun deleteDownloads(ids: List<String>) {
        downloadTotal -= ids.size
        // Clamps at zero when more ids are deleted than were counted. For example, a total of 2
        // minus 3 ids gives -1, which is stored as 0.
        if (downloadTotal < 1) {
            downloadTotal = 0
        }
        // The counter is lowered before the DAO call, so it stays lowered even if the delete
        // throws.
        runBlocking {
            async { DeleteDownloadsAction(this@DownloadedRepository, ids)() }.await()
        }
    }

    companion object {
        // Singleton prevents multiple repository instances
        @Volatile
        private var INSTANCE: DownloadedRepository? = null

        fun getInstance(applicationContext: Application): DownloadedRepository {
            // The unlocked read is cheap once the instance is set. The second check inside
            // synchronized stops two threads that both saw null from each building a repository.
            // @Volatile makes the assigned instance visible to other threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DownloadedRepository(applicationContext).also { INSTANCE = it }
            }
        }
    }

}
