/*
 * Metadata for an EPG response. Only error and message have defaults; the other nullable fields
 * must be passed explicitly.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPGMeta(
    @Json(name = "current_catalogue") val currentCatalogueId: String?,
    @Json(name = "program_fields") val programFields: List<String>?,
    val error: String? = null,
    val message: String? = null,
    val timestamp: Long?
)
