/*
 * Room row for one downloaded item, placing it in a hierarchy through its parent and root-parent
 * IDs and tracking its download state, progress and expiry timestamps.
 */
package au.com.velriria.library.video.download.repo

import androidx.room.Entity
import au.com.velriria.library.utility.type.Status

/**
 * itemID is the only primary key, so the DAO's REPLACE inserts overwrite any row with the same
 * itemID instead of failing.
 */
@Entity(tableName = "download_item_table", primaryKeys = arrayOf("itemID"))
data class DownloadedItem
(
        var itemID: String,
        var baseItemId: String,
        var rootParentID: String,
        var parentID: String,
        var itemName: String,
        var duration: Long,
        var size: Int,
        var state: Status,
        var url: String,
        var progress: Int,
        var itemType: String,
        var itemSubType: String,
        var expiresAt: Long,
        var downloadedAt: Long,
        var localURL: String,
        var imageURL: String,
        var flags: Int,
        var downloadDuration: Int,
        var rating: Int,
        var updatedAt: Long,
        var isFirstFreeItem: Boolean,
        var seriesName: String,
        var seasonNumber: String,
        var episodeName: String,
        var episodeNumber: String,
        var concurrencyItemType: String,
        var selectedIndex: Int,
        var synopsis: String
)
