/*
 * Holds playback details and every field is optional; channelID is read from and written to the
 * JSON key "channelId".
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentPlaybackMedia(
  val playbackType: String?,
  @Json(name = "channelId")
  val channelID : Long?,
  val mediaTitle: String?,
  val playBackState: String?
)
