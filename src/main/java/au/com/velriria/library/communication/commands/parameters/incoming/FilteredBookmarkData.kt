/*
 * Maps the "_id" and "RecentlyWatchedChannels" keys to id and a Long-keyed map of
 * FilteredBookmark; either may be null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilteredBookmarkData(@Json(name = "_id") val id: String?,
                                @Json(name = "RecentlyWatchedChannels") val recentlyWatchedChannels: Map<Long, FilteredBookmark>?)
