/*
 * Seven nullable settings read from JSON, six as strings and one as a Long; fastChannel maps to
 * the key fast_channel.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Setting(
  val skipBroadcastAlignment: String?,
  val allowItemResume: String?,
  val resetTimelineAfterExit: Long?,
  val isThirdPartyAVC: String?,
  val shortFormPresentation: String?,
  val shortFormDetailsMobile: String?,
  @Json(name = "fast_channel")
  val fastChannel: String?,
)
