/*
 * Turns a PENDING_DELETE_RECORDINGS_BY_ID_SUCCESS message into a map from recording id to
 * restoration timestamp. Moshi decodes the message as Message, and the two parallel lists in its
 * data are paired by index.
 */
package au.com.velriria.library.communication.commands.incoming

import au.com.velriria.library.communication.commands.JSONCommand
import au.com.velriria.library.communication.commands.parameters.incoming.Message
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingPendingDeletedResponse
import com.squareup.moshi.Moshi
import org.json.JSONObject

@JSONCommand(JSONTypeName = "PENDING_DELETE_RECORDINGS_BY_ID_SUCCESS", onlyPairedSetTopBox = false, requiresSetTopBox = true)
class RecordingPendingDeletedCommand : IncomingCommand<RecordingPendingDeletedResponse>()
{
    override fun doProcess(jsonObject: JSONObject, messageType: String): RecordingPendingDeletedResponse
    {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(Message::class.java)
        val parameters = adapter.fromJson(jsonObject.toString())
        val ids: List<Long>? = parameters?.data?.recordingsIDs
        val timestamps = parameters?.data?.restorationTimestamps
        val recordings = mutableMapOf<Long, Long>()
        // The loop walks the ids list, so both lists must be present and timestamps must have at
        // least as many entries. For example, ids [5, 9] with timestamps [100, 200] give {5=100,
        // 9=200}, and a repeated id keeps the later timestamp.
        for (index in ids!!.indices)
        {
            recordings[ids[index]] = timestamps!![index]
        }
        return RecordingPendingDeletedResponse(recordings)
    }
}
