/*
 * Wraps an optional string-keyed map of RemoteBookmark values under the JSON key VOD.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Bookmarks(@Json(name = "VOD")
                     val vodBookmarks: Map<String, RemoteBookmark>?){}
