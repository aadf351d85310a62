/*
 * Fills a caller-supplied StateResponse from the data object of a state message and returns the
 * same instance, so callers get back their own subtype.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse
import au.com.velriria.library.communication.type.PlaybackType

import org.json.JSONObject

class StateResponseReader {

    fun <T : StateResponse> parse(jsonObject: JSONObject, stateResponse: T): T {

        val data = jsonObject.optJSONObject("data")

        data?.let {

            var type: String? = null

            // type takes precedence, and state is used only when type is absent.
            if(data.has("type")) {
                type = data.optString("type")
            }else if(data.has("state")) {
                type = data.optString("state")
            }

            type?.let {
                // DVB has no item id and gets -1, while VOD and LIVE take vodId or channelId,
                // which is 0 when missing. Any other value, or a missing data object, leaves
                // stateResponse unchanged.
                when (it) {
                    "DVB" -> {
                        stateResponse.type = PlaybackType.DVB
                        stateResponse.itemId = -1
                    }
                    "VOD" -> {
                        stateResponse.type = PlaybackType.Movie
                        val vodId = data.optInt("vodId")
                        stateResponse.itemId = vodId
                    }
                    "LIVE" -> {
                        stateResponse.type = PlaybackType.HLS
                        val channelId = data.optInt("channelId")
                        stateResponse.itemId = channelId
                    }
                }
            }
        }

        return stateResponse
    }
}
