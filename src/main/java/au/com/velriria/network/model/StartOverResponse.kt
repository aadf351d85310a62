/*
 * Models a start-over reply. expiry has no @Json, so its JSON key is the property name.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StartOverResponse(
    @Json(name = "__meta__")
    val meta: Meta?,
    @Json(name = "startover_url")
    val startOverUrl: String?,
    val expiry: Long?
)
