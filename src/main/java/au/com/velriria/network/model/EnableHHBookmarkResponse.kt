/*
 * Response body that carries only optional metadata read from the "__meta__" JSON key.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnableHHBookmarkResponse(
    @Json(name = "__meta__") val meta: Meta?
)
