/*
 * Wraps only the metadata object found under the JSON key __meta__.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisableResponse(
    @Json(name="__meta__") val meta: EnableMeta?
)
