/*
 * Models a catalogue response as nullable fields: metadata under __meta__, title lists, and maps
 * keyed by string for tabs, price rules, title price variants and package availability.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The epg_programs key fills seriesWithNextOnEpisodes, which maps string keys to lists of
 * programs.
 */
@JsonClass(generateAdapter = true)
data class CatalogueResponseMoshi(
    @Json(name = "__meta__") val meta: Meta?,
    val tabs: Map<String, TabItemMoshi>?,
    val titles: List<TitleMoshi>?,
    @Json(name = "price_rules") val priceRules: Map<String, PriceRuleMoshi>?,
    @Json(name = "purchasable_titles") val purchasableTitles: List<String>?,
    @Json(name = "title_price_variants") val titlePriceVariants: Map<String, List<String>>?,
    @Json(name = "package_availability") val packageAvailability: Map<String, List<String>>?,
    @Json(name = "epg_programs") val seriesWithNextOnEpisodes: Map<String, List<ProgramMoshi>>?)
