/*
 * Carries a JSON object's count, timestamp, error and message fields, any of which may be null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelMeta(val count: Int?,
                       val timestamp: Long?,
                       val error: String?,
                       val message: String?)
