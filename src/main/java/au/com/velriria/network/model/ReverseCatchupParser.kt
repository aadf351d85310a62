/*
 * Models a response whose channels map and data body are required, while the __meta__ block may be
 * null or absent.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReverseCatchupParser(
    @Json(name = "__meta__")
    val meta: Meta?,
    val channels: Map<String, List<Long>>,
    val data: ReverseData
)
