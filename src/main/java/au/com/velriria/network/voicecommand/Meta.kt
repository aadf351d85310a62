package au.com.velriria.network.voicecommand

import com.squareup.moshi.JsonClass

/**
 * error and message default to null; timestamp has no default, so it needs no mask bit.
 */
@JsonClass(generateAdapter = true)
data class Meta(val timestamp: Long?,
                val error: String? = null,
                val message: String? = null)
