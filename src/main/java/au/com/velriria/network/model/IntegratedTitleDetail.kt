/*
 * Holds the decoded detail response, where meta is required and every other section may be null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegratedTitleDetail(
    @Json(name = "__meta__") val meta: WaysToWatchMeta,
    val type: String?,
    val information: IntegratedInformation?,
    val reviews: IntegratedReviews?,
    @Json(name = "ways_to_watch") val waysToWatch: IntegratedWaysToWatch?,
    @Json(name = "household_data") val houseHoldData: HouseholdData?,
    @Json(name = "support_data") val supportData: SupportData?,
    @Json(name = "action_button") val actionButton: ActionButton?)
