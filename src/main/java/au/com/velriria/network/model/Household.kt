/*
 * Holds household account details from JSON; the uuid key becomes householdId and isp_customer_ref
 * becomes ispCustomerReference, while the other keys match the property names.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Household(
    val pin: String?,
    @Json(name = "isp_customer_ref")
    val ispCustomerReference: String?,
    @Json(name = "use_household_bookmarks")
    val useHouseholdBookmarks: Boolean?,
    @Json(name = "uuid")
    val householdId: String?,
    val status: String?,
    val privacy: Int?,
    val postcode: String?
)
