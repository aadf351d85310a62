/*
 * Handles a PONG message. doProcess passes the JSONObject's string form to parsePongParameters,
 * which decodes it with Moshi as PongData and wraps only its sender in a PongResponse.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.JSONCommand
import au.com.velriria.library.communication.commands.parameters.incoming.PongData
import au.com.velriria.library.communication.commands.parameters.incoming.PongResponse
import com.squareup.moshi.Moshi
import org.json.JSONObject

@JSONCommand(JSONTypeName = "PONG", onlyPairedSetTopBox = false, requiresSetTopBox = true)
class PongCommand : IncomingCommand<PongResponse>()
{
    override fun doProcess(jsonObject: JSONObject, messageType: String): PongResponse
    {
        return parsePongParameters(jsonObject.toString())
    }

    fun parsePongParameters(jsonString: String): PongResponse
    {
        // A new Moshi instance and adapter are built for each message, and nothing is kept between
        // calls.
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(PongData::class.java)
        val responseObject = adapter.fromJson(jsonString)
        return PongResponse(responseObject?.sender)
    }
}
