/*
 * Response body pairing optional __meta__ information with optional bookmarks, either of which may
 * be null.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarkResponse(@Json(name = "__meta__") val meta: Meta?, val bookmarks:Bookmarks? )
