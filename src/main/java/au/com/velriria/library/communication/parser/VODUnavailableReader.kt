/*
 * Copies the optional data.message text from a JSON reply onto the caller's response object and
 * returns that same typed object.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.communication.commands.parameters.incoming.VODUnavailableResponse
import org.json.JSONObject

class VODUnavailableReader {

    fun <T: VODUnavailableResponse> parse(jsonObject: JSONObject, response: T) : T {
        jsonObject.optJSONObject("data")?.let { data ->
            if(data.has("message")) {
                response.message = data.optString("message")
            }
        }

        return response
    }

}
