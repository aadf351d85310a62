/*
 * Holds a primary title and an integrated title URL, both nullable and defaulting to null when
 * absent.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetaDisplay(
    @Json(name = "primary_title") val title: String? = null,
    @Json(name = "integrated_title_url") val integratedTitleUrl: String? = null
)
