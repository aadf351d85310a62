/*
 * Holds two image references read from JSON keys that differ from the property names, either of
 * which may be absent.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImagePresets(
        // Portrait image
        @Json(name="1000x1500_portrait_vodtitle")
        val portraitVodTitle: String?,
        // Landscape image
        @Json(name="910x512_vodtitle")
        val landscapeVodTitle: String?
)
