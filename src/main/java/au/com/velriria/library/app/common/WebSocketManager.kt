/*
 * Pulls a message type out of raw message text by searching for key strings rather than parsing
 * it. Keys are tried in a fixed order, and two event types are mapped to null.
 */
package au.com.velriria.library.app.common

private fun extractString(indexString: String, message: String): String? {
    val index = message.indexOf(indexString)
    var result : String? = null
    val startIndex = index + indexString.length
    // startIndex falls below the key length only when indexOf returned -1, so a missing key yields
    // null.
    if (startIndex >= indexString.length) {
            result = message.substring(startIndex, (startIndex +
                    message.substring(startIndex).indexOf("\"")))

    }
    return result
}

fun extractMessageType(message: String): String? {
    // The order matters. "message" wins, then "frag", then "type" and "action" with a space after
    // the colon, then both without the space. A frag of MESSAGE falls through to the type keys.
    var messageType = extractString("\"message\": \"", message)
    if (messageType == null) {
        messageType = extractString("\"frag\": \"", message)
        if (messageType == null || "MESSAGE" == messageType) {
            messageType = extractString("\"type\": \"", message)
            if (messageType == null) {
                messageType = extractString("\"action\": \"", message)
                if (messageType == null) {
                    messageType = extractString("\"type\":\"", message)
                    if (messageType == null) {
                        messageType = extractString("\"action\":\"", message)
                    }
                }
            }
        }
    }

    if (messageType != null) {
        // These two types return null, the same as when no type is found.
        when (messageType) {
            "LOG_EVENT_RESPONSE", "MEDIA_STATE" -> return  null
        }
    }

    return messageType
}
