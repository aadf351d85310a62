/*
 * Moshi-serializable model whose two properties both default to null.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TakeOver(
    val presets: Map<String, String>? = null,
    val original: String? = null
)
