package au.com.velriria.network.voicecommand

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Json data structure for the response after sending a Voice Command to the VOD platform
 */
@JsonClass(generateAdapter = true)
data class VoiceCommandResult(@Json(name = "__meta__") val meta: Meta)
