/*
 * Holds two nullable strings read from the JSON keys target and target_parameter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReverseData(
    val target: String?,
    @Json(name = "target_parameter")
    val targetParameter: String?
)
