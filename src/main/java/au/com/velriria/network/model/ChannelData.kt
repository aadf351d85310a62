/*
 * Holds a channel listing: optional meta, channels keyed by integer id, and four lists of channel
 * id strings.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable, so no key is required.
 */
@JsonClass(generateAdapter = true)
data class ChannelData(
  @Json(name = "__meta__") val meta: ChannelMeta?,
  val channels: Map<Int, V4Channel>?,
  @Json(name = "channel_ids") val channelIds: List<String>?,
  @Json(name = "hidden_channel_ids") val hiddenChannelIds: List<String>?,
  @Json(name = "my_channel_ids") val myChannelIds: List<String>?,
  @Json(name = "subscribed_channel_ids") val subscribedChannelIds: List<String>?
)
