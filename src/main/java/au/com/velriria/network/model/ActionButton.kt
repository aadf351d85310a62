/*
 * Holds one action button as read from JSON. Every property is nullable with no default, so an
 * absent key leaves it null. @Json maps each snake_case key to its camelCase property, and
 * @JsonClass makes Moshi use ActionButtonJsonAdapter from this package.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionButton(
    val type: String?,
    @Json(name = "is_primary") val isPrimary: Boolean?,
    @Json(name = "prepared_text") val preparedText: PreparedText?,
    @Json(name = "rental_credits") val rentalCredits: Int?,
    @Json(name = "buy_only") val buyOnly: Boolean?,
    @Json(name = "rent_only") val rentOnly: Boolean?,
    @Json(name = "way_to_watch") val wayToWatch: ActionWayToWatch?,
    val entitled: Boolean?,
    @Json(name = "title_in_movie_box") val titleInMovieBox: Boolean?,
    @Json(name = "movie_box_entitled") val movieBoxEntitled: Boolean?,
    @Json(name = "movie_box_subscription_cost") val movieBoxSubscriptionCost: String?,
    @Json(name = "entitlement_expiry") val entitlementExpiry: Long?,
    @Json(name = "coming_soon") val comingSoon: Boolean?,
    @Json(name = "rent_from") val rentFrom: Long?,
    @Json(name = "buy_from") val buyFrom: Long?
)
