/*
 * Describes a restore-recordings request, with the same three event flags and id-array shape as
 * the delete request.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing

import org.json.JSONArray

class RestoreRecordingParameters(
    internal var recordingIds: List<Long>
) : OutgoingCommandParameters() {
    /**
     * Each flag starts false and has a setter visible only inside the module.
     */
    @get:CommandJSONParameter(JSONKeyName = "startEventRequired")
    var startEventRequired = false
        internal set

    @get:CommandJSONParameter(JSONKeyName = "progressEventRequired")
    var progressEventRequired = false
        internal set

    @get:CommandJSONParameter(JSONKeyName = "endEventRequired")
    var endEventRequired = false
        internal set

    @CommandJSONParameter(JSONKeyName = "recordingIds")
    fun getRecordingIds(): JSONArray {
        val jsonArray = JSONArray()
        recordingIds.forEach {
            jsonArray.put(it)
        }
        return jsonArray
    }
}
