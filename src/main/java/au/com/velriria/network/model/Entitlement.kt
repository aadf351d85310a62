/*
 * Holds an entitlement record parsed from JSON. All properties are nullable, and two Json
 * annotations map snake_case keys.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Entitlement(
  @Json(name = "title_id")
  val titleId: Int?,
  val initialised: Long?,
  @Json(name = "download_expires")
  val downloadExpires: Long?,
  val activated: Long?,
  val expires: Long?,
  val state: String?,
  val created: Long?
)
