/*
 * Groups the optional images for one carousel item, and each one defaults to null when its key is
 * absent. Three fields share the PortraitThumbnail type, including channelImage, which is read
 * from phone_environment_image.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselImages(

	@Json(name = "title_treatment")val titleTreatment: TitleTreatment? = null,
	@Json(name = "landscape_thumbnail")val landscapeThumbnail: LandscapeThumbnail? = null,
	@Json(name = "portrait_homepage_hero")val portraitHomepageHero: PortraitThumbnail? = null,
	@Json(name = "portrait_thumbnail")val portraitThumbnail: PortraitThumbnail? = null,
	@Json(name = "ev_preview")val evPreview: EvPreview? = null,
	@Json(name = "takeover")val takeOver: TakeOver? = null,
	@Json(name = "phone_environment_image")val channelImage: PortraitThumbnail? = null
)
