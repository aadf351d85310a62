/*
 * Holds the details of one title as Moshi maps them from JSON. Every property is nullable, so a
 * missing or null key gives null and does not fail.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionDetail(
        @Json(name = "title_type") val titleType: String?,
        @Json(name = "prepared_text") val preparedText: PreparedText?,
        val entitlements : Map<String,DetailEntitlement>?,
        @Json(name = "vod_title_id") val vodTitleId: String?,
        @Json(name = "fully_entitled") val fullyEntitled: Boolean?,
        @Json(name = "title_in_movie_box") val titleInMovieBox: Boolean?,
        @Json(name = "movie_box_entitled") val movieBoxEntitled: Boolean?,
        @Json(name = "movie_box_subscription_cost") val movieBoxSubscriptionCost: String?,
        @Json(name = "early_buy") val earlyBuy: Boolean?,
        @Json(name = "coming_soon") val comingSoon: Boolean?,
        @Json(name = "allow_rental_credits") val allowRentalCredits: Boolean?,
        @Json(name = "rental_credits") val rentalCredits: Int?,
        @Json(name = "entitlement_type") val entitlementType: String?
)
