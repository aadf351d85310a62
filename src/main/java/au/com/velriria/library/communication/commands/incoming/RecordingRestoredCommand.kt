/*
 * Builds a RecordingRestoredResponse from a RESTORE_RECORDINGS_BY_ID_SUCCESS message. Moshi
 * decodes it as Message, and the recordingsIDs and restorationTimestamps lists in its data become
 * one map keyed by id.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.JSONCommand
import au.com.velriria.library.communication.commands.parameters.incoming.Message
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingRestoredResponse
import com.squareup.moshi.Moshi
import org.json.JSONObject

@JSONCommand(JSONTypeName = "RESTORE_RECORDINGS_BY_ID_SUCCESS", onlyPairedSetTopBox = false, requiresSetTopBox = true)
class RecordingRestoredCommand : IncomingCommand<RecordingRestoredResponse>()
{
    override fun doProcess(jsonObject: JSONObject, messageType: String): RecordingRestoredResponse
    {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(Message::class.java)
        val parameters = adapter.fromJson(jsonObject.toString())
        val ids = parameters?.data?.recordingsIDs
        val timestamps = parameters?.data?.restorationTimestamps
        val recordings = mutableMapOf<Long, Long>()
        // Entry i of ids maps to entry i of timestamps, so ids [3] with timestamps [50] give
        // {3=50}. Both lists must be present, and timestamps must be at least as long as ids.
        for (index in ids!!.indices)
        {
            recordings[ids[index]] = timestamps!![index]
        }
        return RecordingRestoredResponse(recordings)
    }
}
