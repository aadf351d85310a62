/*
 * Holds one subscription entry; every field is nullable, and "trial_end_date" maps to
 * trialEndDate.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthSubscription (
    val id : String?,
    val expiry : Long?,
    @Json(name = "trial_end_date")
    val trialEndDate : Long?
)
