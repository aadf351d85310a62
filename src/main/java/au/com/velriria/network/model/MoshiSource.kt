/*
 * Holds one source entry read from JSON. All five text fields are nullable, and catalogue_tab_path
 * maps to catalogTabPath.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiSource(
    val type: String?,
    val label: String?,
    val path: String?,
    val id: String?,
    @Json(name = "catalogue_tab_path") val catalogTabPath: String?
)
