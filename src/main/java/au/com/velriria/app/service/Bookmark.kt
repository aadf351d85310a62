/*
 * Room entity stored in bookmark_table, keyed by the channelId and programId pair, with two Long
 * columns.
 */
package au.com.velriria.app.service

import android.arch.persistence.room.Entity

@Entity(tableName = "bookmark_table", primaryKeys = ["channelId", "programId"])
data class Bookmark(
    var channelId: String,
    var programId: String,
    var bookmark: Long,
    var savedTime: Long
) {

}
