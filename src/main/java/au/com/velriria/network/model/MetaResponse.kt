/*
 * Holds a current_catalogue id and a timestamp, plus error, errors and message strings that
 * default to null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetaResponse(
    @Json(name = "current_catalogue")
    val currentCatalogueId: String?,
    val error: String? = null,
    val errors: String? = null,
    val message: String? = null,
    val timestamp: Long?
)
