/*
 * Holds three optional strings parsed from a JSON object; target_parameter maps to
 * targetParameter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EpgData(
  @Json(name = "target_parameter")
  val targetParameter: String?,
  val type: String?,
  val target: String?
)
