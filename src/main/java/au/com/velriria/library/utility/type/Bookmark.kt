/*
 * Room entity for bookmark_table, with one row per titleId and channelId pair, holding the
 * position, percent watched, update time and a pending flag.
 */
package au.com.velriria.library.utility.type

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Because of the composite key, a bookmark with the same titleId and channelId refers to the
 * existing row. remoteBookmark is the only nullable column and defaults to false.
 */
@Entity(tableName = "bookmark_table", primaryKeys = arrayOf("titleId", "channelId"))
data class Bookmark(

    @NonNull
    @ColumnInfo(name = "channelId")
    var channelId: String,

    @NonNull
    @ColumnInfo(name = "titleId")
    var titleId: String,

    @NonNull
    @ColumnInfo(name = "bookmark")
    var bookmark: Long,

    @NonNull
    @ColumnInfo(name = "percentWatched")
    var percentWatched: Double,

    @NonNull
    @ColumnInfo(name = "updatedTime")
    var updatedTime: Long,

    @NonNull
    @ColumnInfo(name = "contentKey")
    var contentKey: String,

    @NonNull
    @ColumnInfo(name = "isPending")
    var isPending: Boolean,

    @NonNull
    @ColumnInfo(name = "vodTitleId")
    var vodTitleId: String,

    @ColumnInfo(name = "remoteBookmark")
    var remoteBookmark: Boolean? = false
)
