/*
 * Models one program entry decoded by Moshi; every field is nullable, so a missing or null key
 * leaves that property null, and snake_case keys map to camelCase properties.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselProgram(
	val id: String?,
	val title: String?,
	val start: Long?,
	val end: Long?,
	@Json(name="synopsis_id")
	val synopsisId: String?,
	@Json(name="episode_title")
	val episodeTitle: String?,
	@Json(name="program_id")
	val programId: String?,
	@Json(name="channel_id")
	val channelId: String?,
	@Json(name="epg_program_id")
	val epgProgramId: String?
)
