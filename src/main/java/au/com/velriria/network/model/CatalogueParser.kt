/*
 * Holds the top-level catalogue response, mapping "__meta__" and snake_case keys onto properties;
 * "epg_programs" lands in seriesWithNextOnEpisodes.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only meta is non-null, so decoding fails without "__meta__", while any other section may be
 * absent.
 */
@JsonClass(generateAdapter = true)
data class CatalogueParser(
    @Json(name = "__meta__") val meta: MetaResponse,
    val tabs: Map<String, MoshiTabItem>?,
    val titles: List<MoshiTitleItem>?,
    @Json(name = "price_rules") val priceRules: Map<String, MoshiPriceRule>?,
    @Json(name = "purchasable_titles") val purchasableTitles: List<MoshiTitleItem>?,
    @Json(name = "title_price_variants") val titlePriceVariants: Map<String, List<String>>?,
    @Json(name = "package_availability") val packageAvailability: Map<String, List<String>>?,
    @Json(name = "epg_programs") val seriesWithNextOnEpisodes: Map<String, MoshiProgram>?
)
