/*
 * Holds two optional string settings, the first read from the JSON name capability_include_if_all.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkedMenuStructureSettings(
    @Json(name = "capability_include_if_all") val capabilityIncludeIfAll: String?,
    val displayNoHeading: String?
)
