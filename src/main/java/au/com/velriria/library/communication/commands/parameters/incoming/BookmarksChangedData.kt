/*
 * An incoming bookmark-change payload carrying the filtered bookmark set and one changed bookmark,
 * both optional and both mapped from snake_case keys.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarksChangedData(
    @Json(name = "filtered_bookmarks") val filteredBookmarks: FilteredBookmarkData?,
    @Json(name = "changed_bookmark") val changedBookmark: ChangedBookmark?)
