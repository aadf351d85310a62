/*
 * Copies the optional data.message string onto the given response and returns that same object; if
 * data or message is missing, the response comes back unchanged.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.communication.commands.parameters.incoming.ChannelUnavailableResponse

import org.json.JSONObject

open class ChannelUnavailableReader {

    fun <T : ChannelUnavailableResponse> parse(jsonObject: JSONObject, response: T): T {
        val dataObject = jsonObject.optJSONObject("data")
        if (dataObject != null && dataObject.has("message")) {
            response.setMessage(dataObject.optString("message"))
        }

        return response
    }
}
