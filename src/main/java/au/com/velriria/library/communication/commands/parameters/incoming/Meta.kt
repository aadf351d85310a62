package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

/**
 *
 * Holds arguments of the command that was sent to. This will arrive in the pong message.
 *
 * @param timestamp the time of a sent message
 * @param error string to describe an error
 * @param message string for message content
 *
 */
@JsonClass(generateAdapter = true)
data class Meta(
    val timestamp: Long,
    val error: String? = null,
    val message: String? = null
)
