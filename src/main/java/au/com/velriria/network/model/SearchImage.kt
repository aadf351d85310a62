package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

/**
 * Search image with its [original] and a map of [presets].
 */
@JsonClass(generateAdapter = true)
public data class SearchImage(
    val original: String?,
    val presets: Map<String, String>?
)
