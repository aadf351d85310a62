/*
 * Response model whose snake_case JSON keys map onto camelCase properties through @Json names;
 * every field is nullable, so any of them may be absent.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnableResponse(
  @Json(name = "__meta__") val meta: EnableMeta?,
  @Json(name = "new_registered") val newRegistered: Boolean?,
  @Json(name = "vod_concurrency_limit") val vodConcurrencyLimit: Int?,
  val devices: List<String>?,
  @Json(name = "current_devices") val currentDevices: List<CurrentDevice>?,
  @Json(name = "remaining_mods") val remainingModes: RemainMod?,
  @Json(name = "current_reservation") val currentReservation: Long?
)
