/*
 * Groups what one carousel section decodes from JSON: items, images and program lists keyed by
 * string, plus optional meta, tab and takeover item.
 */
package au.com.velriria.network.model.home

import au.com.velriria.network.voicecommand.Meta

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselSection(
	@Json(name="__meta__")
	val meta: Meta?,
	var items: List<CarouselItem?> = emptyList<CarouselItem>(),
	val item_images: Map<String, CarouselImages>?,
	val tab: Tab?,
	@Json(name = "takeover_item")
	val takeoverItem: TakeoverItem? = null,
	@Json(name="epg_programs")
	val epgPrograms: Map<String, List<CarouselProgram>?>? = null
)
