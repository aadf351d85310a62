/*
 * Optional error and message text, each defaulting to null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaysToWatchMeta(
  val error: String? = null,
  val message: String? = null
)
