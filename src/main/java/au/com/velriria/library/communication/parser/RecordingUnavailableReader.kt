/*
 * Copies "message" from the "data" object onto the given response and returns that same instance,
 * typed as passed in; without data or message the response is left unchanged.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.communication.commands.parameters.incoming.RecordingUnavailableResponse
import org.json.JSONObject

open class RecordingUnavailableReader {
    fun <T : RecordingUnavailableResponse> parse(jsonObject: JSONObject, response: T): T {
        val data: JSONObject? = jsonObject.optJSONObject("data")
        if (data != null && data.has("message")) {
            response.setMessage(data.optString("message"))
        }
        return response
    }
}
