/*
 * Both properties default to null, so either key may be absent.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvPreview(
    val presets: Map<String, String>? = null,
    val original: String? = null
)
