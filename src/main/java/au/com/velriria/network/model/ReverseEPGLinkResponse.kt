/*
 * Top-level reply carrying required metadata under __meta__ and an optional list of reverse items.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReverseEPGLinkResponse(
    @Json(name = "__meta__")
    val meta: MetaResponse,
    val items: List<ReverseItem>?
)
