/*
 * Describes one way to watch: an optional type and title id, plus an ActionDetail that is not
 * nullable.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionWayToWatch (
        val type : String?,
        val details : ActionDetail,
        @Json(name = "vod_title_id") val vodTitleId: String?
)
