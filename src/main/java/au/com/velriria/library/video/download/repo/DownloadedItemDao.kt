/*
 * Room data access for the download table covers lookups by item, parent or root parent filtered
 * by state, updates to state and progress, and deletions by ID or expiry. Methods that return Rx
 * types run their query when subscribed. Methods that return plain values or Unit run at once on
 * the calling thread.
 */
package au.com.velriria.library.video.download.repo

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import au.com.velriria.library.utility.type.Status
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface DownloadedItemDao
{
    // The Flowable emits again whenever the table changes, and it emits nothing while no row has
    // this itemID.
    @Query("SELECT * FROM download_item_table WHERE itemID = :itemID")
    fun getDownload(itemID: String): Flowable<DownloadedItem>

    @Query("SELECT * FROM download_item_table")
    fun getAllDownloads(): Single<List<DownloadedItem>>

    // Matches on parentID, not itemID, so it returns the children of the given item.
    @Query("SELECT * FROM download_item_table WHERE parentID = :itemID")
    fun getDownloadedItems(itemID: String): Single<List<DownloadedItem>>

    @Query("SELECT itemID FROM download_item_table WHERE (state) IN (:states)")
    fun getDownloadedItemIDs(states: List<Status>) : Single<List<String>>

    @Query("SELECT * FROM download_item_table WHERE (state) IN (:states) AND (rootParentID) = (:rootParentId)")
    fun getDownloadedItemIDsInSeries(rootParentId: String, states: List<Status>) : Single<List<DownloadedItem>>

    @Query("SELECT itemID FROM download_item_table WHERE (state) IN (:states) AND (parentID) = (:parentId)")
    fun getDownloadedItemIDsInSeason(parentId: String, states: List<Status>) : Single<List<String>>

    // Compares the stored state against the literals 2 and 3 rather than a Status parameter, so it
    // depends on how the column stores Status.
    @Query("SELECT state FROM download_item_table WHERE (parentID) = (:itemID) AND ((state) = 2 OR (state) = 3)" )
    fun getDownloadedStatus(itemID: String) : Single<List<Status>>

    // Filters on rootParentID using the season argument.
    @Query("SELECT state FROM download_item_table WHERE (rootParentID) = (:season)  AND (state) IN (:states)")
    fun getSeasonStatus(season: String, states: List<Status>) : Single<List<Status>>

    // Not wrapped in an Rx type, so it runs on the caller's thread.
    @Query("SELECT * FROM download_item_table WHERE (state) = :state" )
    fun getDownloadsWithState(state: Status) : List<DownloadedItem>

    // Returns only localURL. Because itemID is the primary key, the list holds at most one entry,
    // and it is empty when the item is absent.
    @Query("SELECT localURL FROM download_item_table WHERE itemID = :itemID")
    fun getDownloadedItem(itemID: String): Single<List<String>>

    @Query("DELETE FROM download_item_table")
    fun deleteAll()

    // REPLACE deletes any row with a conflicting itemID and then inserts the new one.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllDownloadItems(downloadedItems : List<DownloadedItem>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDownloadedItem(downloadedItem : DownloadedItem) : Completable

    @Query("UPDATE download_item_table SET state = :state WHERE itemID = :itemID")
    fun update(itemID: String, state: Status) : Completable

    @Query("UPDATE download_item_table SET state = :state WHERE itemID IN (:ids)")
    fun updateDownloads(ids: List<String>, state: Status): Completable

    // Every other column, such as localURL, is left unchanged.
    @Query("UPDATE download_item_table SET state = :state, progress = :progress WHERE itemID = :itemID")
    fun update(itemID: String, state: Status, progress: Int) : Completable

    @Query("UPDATE download_item_table SET localURL = :localPath, state = :state WHERE itemID = :itemID")
    fun update(itemID: String, localPath: String, state: Status) : Completable

    @Query("DELETE FROM download_item_table WHERE itemID = :itemID")
    fun delete(itemID: String)

    @Query("SELECT * FROM download_item_table WHERE itemID IN (:ids)")
    fun getDownloadedWithIds(ids: List<String>) : Single<List<DownloadedItem>>

    @Query("DELETE FROM download_item_table WHERE itemID IN (:ids)")
    fun deleteDownloadsByIds(ids: List<String>)

    // The comparison is strict: with current 1000, a row expiring at 999 is deleted, but one at
    // 1000 is kept.
    @Query("DELETE FROM download_item_table WHERE expiresAt < (:current)")
    fun deleteExpiredDownloads(current: Long)
}
