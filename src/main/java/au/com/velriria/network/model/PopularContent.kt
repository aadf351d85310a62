/*
 * Holds an optional type string and an optional integer id, with a Moshi-generated adapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PopularContent(
    val type: String?,
    val id: Int?
)
