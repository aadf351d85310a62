/*
 * Holds one action entry read from JSON, with four nullable string fields, each mapped from a
 * snake_case key.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Action(

	@Json(name = "action_for_id") val actionForID: String?,
	@Json(name = "action_for_type") val actionForType: String?,
	@Json(name = "action_text") val actionText: String?,
	@Json(name = "action_on") val actionOn: String?
)
