/*
 * Decodes the GET_RECORDINGS_SUMMARY reply into a GetRecordingsSummaryResponse. The JSONObject is
 * turned back into a string, read with Moshi as a Message, and only its data part is passed on.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.JSONCommand
import au.com.velriria.library.communication.commands.parameters.incoming.GetRecordingsSummaryResponse
import au.com.velriria.library.communication.commands.parameters.incoming.Message
import au.com.velriria.library.communication.commands.parameters.incoming.SkipBadListObjectsAdapterFactory
import com.squareup.moshi.Moshi
import org.json.JSONObject

@JSONCommand(JSONTypeName = "GET_RECORDINGS_SUMMARY", onlyPairedSetTopBox = false, requiresSetTopBox = true)
class GotRecordingsSummaryCommand : IncomingCommand<GetRecordingsSummaryResponse>()
{
    override fun doProcess(jsonObject: JSONObject, messageType: String): GetRecordingsSummaryResponse
    {
        // SkipBadListObjectsAdapterFactory is added only to this Moshi instance, so the other
        // commands here parse without it.
        val moshi = Moshi.Builder().add(SkipBadListObjectsAdapterFactory())
            .build()
        val adapter = moshi.adapter(Message::class.java)
        val parameters = adapter.fromJson(jsonObject.toString())

        // A null parse result gives a response whose data is null.
        return GetRecordingsSummaryResponse(parameters?.data)
    }

}
