package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *
 * Holds arguments of the command that was sent to. This will arrive in the pong message.
 *
 * @param meta the arguments that was sent in the ping. Can be null.
 * @param sender sender Internal code of the command that was sent
 * @param message info about the message sent
 * @param timestamp the time when the server receives a message
 *
 */
@JsonClass(generateAdapter = true)
data class PongData(
    @Json(name = "__meta__")
    val meta: Meta?,
    val message: Message?,
    val sender: String?,
    val timestamp: Long?
)
