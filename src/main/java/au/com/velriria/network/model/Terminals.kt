/*
 * Holds one terminal as read from JSON, with every property nullable so that a missing key decodes
 * to null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Terminals(

	val status: String?,

	@Json(name = "activation_status")
	val activationStatus: String?,

	val id: String?,

	val type: String?,

	@Json(name = "friendly_name")
	val friendlyName: String?,

	@Json(name = "pvr")
	val isPVR: Boolean?,

	val linkedDeviceId: String?
)
