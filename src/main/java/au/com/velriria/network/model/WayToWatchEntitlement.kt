/*
 * Describes an entitlement record with optional Long fields, state, title id and included ints;
 * children nests further entitlements keyed by string, forming a tree.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WayToWatchEntitlement(
  val children: Map<String, WayToWatchEntitlement>?,
  val created: Long?,
  val expires: Long?,
  @Json(name = "download_expires")
  val downloadExpires: Long?,
  val including: List<Int>?,
  val state: String?,
  @Json(name = "title_id")
  val titleId: Int?,
  val activated: Long?
)
