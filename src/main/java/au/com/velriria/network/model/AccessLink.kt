/*
 * Maps an access link object. Only external_id differs from its property name, mapped through
 * @Json.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessLink(

    val id: String?,

    @Json(name = "external_id") val externalId: String?,

    val slug: String?
)
