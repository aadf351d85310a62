/*
 * Holds an image's optional original value and optional map of presets.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class V4Image(
        val original: String?,
        val presets: Map<String, String>?
)
