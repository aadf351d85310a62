/*
 * Describes the body of a content detail response as ten nullable fields, most of them maps keyed
 * by string; any key missing from the JSON leaves its field null.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi resolves the adapter for this type to ContentDetailResponseJsonAdapter, so a field change
 * here must be matched there.
 */
@JsonClass(generateAdapter = true)
data class ContentDetailResponse(
    @Json(name = "__meta__") val meta: Meta?,
    val titles: Map<String, ContentTitle>?,
    @Json(name = "item_images") val itemImages: Map<String, ItemImageMoshi>?,
    @Json(name = "item_image_ids") val itemImageIds: Map<String, String>?,
    @Json(name = "price_rules") val priceRules: Map<String, PriceRuleKot>?,
    @Json(name = "title_price_variants") val titlePriceVariants: Map<String, List<String>>?,
    @Json(name = "purchasable_titles") val purchasableTitles: List<String>?,
    val genres: Map<String, Genre>?,
    val providers: Map<String, MoshiProvider>?,
    @Json(name = "package_availability") val packageAvailability: Map<String, List<String>>?
)
