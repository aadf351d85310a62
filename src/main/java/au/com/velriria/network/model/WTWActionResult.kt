/*
 * Holds the optional metadata object read from the JSON key __meta__.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WTWActionResult(
  @Json(name = "__meta__")
  val meta: WaysToWatchMeta?
)
