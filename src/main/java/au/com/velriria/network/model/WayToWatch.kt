/*
 * Holds one viewing option: a required type string, with optional details and score.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WayToWatch(
  val type: String,
  val details: SearchDetails?,
  val score: Int?
)
