package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.utility.type.IncomingCommandParameters
import com.squareup.moshi.Json

/**
 * Parameters of an incoming update command.
 *
 * @param frag          The type of the message sent.
 * @param data          The data being sent in the update message
 * @param description   An optional (may be null) string that can
 *                      describe the type of message being sent.
 * @param type          The type of the message being sent.
 * @param sendTime      The time that the message was sent.
 * @param messageID     The id of the given message.
 */
data class UpdateSettings(
    val frag: String,
    val data: SocketData,
    val description: String?,
    val type: String,
    val sendTime: Long,
    @Json(name = "messageId") val messageID: String
) : IncomingCommandParameters()
