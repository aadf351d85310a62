/*
 * Describes one channel as read from JSON, including images keyed by string, lists of region and
 * plan integers, sources and display settings.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only number is non-null, and its default of 0 applies when the key is absent.
 */
@JsonClass(generateAdapter = true)
data class V4Channel(

	val image: String?,

	val settings: Setting?,

	val images: Map<String, V4Image>?,

	val regions: List<Int>?,

	val sources: List<ChannelSource>?,

	val flags: Int?,

	@Json(name = "back_colour")
	val backgroundColour: String?,

	val description: String?,

	@Json(name = "epg_id")
	val epgId: Int?,

	@Json(name = "is_4k")
	val is4k: Boolean?,

	val number: Int = 0,

	val subscribed: Boolean?,

	val plans: List<Int>?,

	val name: String?,

	@Json(name = "channel_id")
	val channelId: Int?,

	@Json(name = "device_restrictions")
	val isRestricted: List<String>?)
