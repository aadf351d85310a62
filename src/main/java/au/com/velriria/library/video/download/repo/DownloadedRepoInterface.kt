package au.com.velriria.library.video.download.repo

import au.com.velriria.library.utility.type.Status

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Query methods return RxJava types, while several delete and progress methods return Unit, so
 * those run as plain calls with no stream to subscribe to.
 */
interface DownloadedRepoInterface {

    fun updateDownloadFinishedValue()

    fun setDownloadProgressValues()

    fun getDownloadProgressString(): String

    fun resetDownloadValues()

    /**
     * Get the [Single] of a list of ItemId that currently have a download status in the provided list
     * @param states list of states to check for
     * @return [Single] list of Strings
     */
    fun getDownloadedItemIDs(states: List<Status>): Single<List<String>>

    /**
     * The list type lets a result hold zero paths or several paths for one item id.
     */
    fun getDownloadedItemLocalPath(itemId: String): Single<List<String>>

    /**
     * Returns a plain list, not a Single, so the result is complete when the call returns.
     */
    fun getDownloadsForState(status: Status): List<DownloadedItem>

    /**
     * Get a [Single] of a list of ItemId that currently have a download status in the provided list in a particular
     * season
     * @param states list of states to check for
     * @return [Single] list of Strings
     * @param parentId itemId of season
     */
    fun getDownloadedItemIDsInSeason(parentId: String, states: List<Status>): Single<List<String>>

    /**
     * Get a [Single] of a list DownloadedItems that currently have a download status in the provided list in a particular
     * series
     * @param states list of states to check for
     * @return [Single] list of DownloadedItem
     * @param parentId itemId of parent id
     */
    fun getDownloadedItemsInSeries(parentId: String, states: List<Status>): Single<List<DownloadedItem>>

    /**
     * Get a [Single] containing a list of all DownloadedItems
     * @return [Single] list of DownloadedItems
     */
    fun getAllDownloads(): Single<List<DownloadedItem>>

    /**
     * Add a [DownloadedItem] to the database with the provided information
     * @param download DownloadedItem
     * @return [Completable]
     */
    fun insert(download: DownloadedItem): Completable

    /**
     * Add a list of [DownloadedItem] items to the database
     * @param downloads list of DownloadedItem
     * @return [Completable]
     */
    fun insertAllDownloadItems(downloads: List<DownloadedItem>): Completable

    /**
     * Update the local path and status of a DownloadedItem for the given item id
     * @param id the item id to use when querying
     * @param localPath local path to video file
     * @param status status of the DownloadedItem
     * @return [Completable]
     */
    fun updateDownloadStateWithPath(id: String,
                            localPath: String,
                            status: Status): Completable

    /**
     * Updates the status value of the corresponding DownloadedItem
     * @param itemId item id of the download to correspond with the download item
     * @param status desired download status
     */
    fun updateDownloadState(itemId: String,
                            status: Status): Completable

    /**
     * Update the download status of a DownloadedItem
     * @param id the item id to use when querying
     * @param status status of the DownloadedItem
     * @param progress download progress as a percentage
     * @return [Completable]
     */
    fun updateDownloadState(id: String,
                            status: Status,
                            progress: Int): Completable

    fun getDownloadedItem(itemID: String): Single<List<DownloadedItem>>

    /**
     * A list rather than a single Status, so a caller must handle the case of no status or more
     * than one.
     */
    fun getDownloadStatus(itemID: String): Single<List<Status>>

    /**
     * A Flowable, so a subscriber may get more than one value for the same id.
     */
    fun getDownload(id: String): Flowable<DownloadedItem>

    @Throws(InterruptedException::class)
    fun deleteDownloadedItem(id: String)

    fun deleteAll()

    fun getDownloadWithIds(itemIds: List<String>): Single<List<DownloadedItem>>

    fun deleteDownloads(itemIds: List<String>)

    fun updateDownloadsState(itemIds: List<String>, status: Status): Completable

    fun deleteExpiredDownloads(expiredTime: Long)

    /**
     * The InterruptedException is declared on the call itself, apart from any error the returned
     * Single may carry.
     */
    @Throws(InterruptedException::class)
    fun getSeasonDownloadState(parentId: String): Single<List<Status>>

}
