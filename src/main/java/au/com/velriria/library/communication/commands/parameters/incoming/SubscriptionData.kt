/*
 * Subscription record: JSON "_id" fills the required id, and "trial_end_date" fills the optional
 * trialEndDate.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SubscriptionData(
  @Json(name = "_id") val id: String,
  val expiry: Long?,
  @Json(name = "trial_end_date") val trialEndDate: Long?
)
