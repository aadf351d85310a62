/*
 * Describes a recordings summary request. Its one annotated value is a data object that asks for
 * past and current recordings but not future ones, and lists the requested field names.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GetRecordingsSummaryParameters(
    internal var recordingsFields: List<String>
) : OutgoingCommandParameters() {

    @CommandJSONParameter(JSONKeyName = "data")
    fun getData(): JSONObject {
        val jsonObject = JSONObject()

        // If any put throws, the stack trace is printed and the object is returned holding only
        // the keys set before the failure.
        try {
            jsonObject.put("past", true)
            jsonObject.put("current", true)
            jsonObject.put("future", false)
            jsonObject.put("fields", getRecordingsSummaryFields())

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Not annotated itself; getData reaches it and uses it to copy the field names in list order.
     */
    fun getRecordingsSummaryFields(): JSONArray {
        val jsonArray = JSONArray()
        recordingsFields.forEach {
            jsonArray.put(it)
        }
        return jsonArray
    }
}
