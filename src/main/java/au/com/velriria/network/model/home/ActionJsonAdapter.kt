/*
 * Converts Action to and from a JSON object with Moshi. fromJson walks the object once, matches
 * each key against a fixed options list and hands its value to one shared string adapter. Unknown
 * keys are skipped, and keys that never appear leave their field null. toJson rejects a null
 * Action, then passes the four fields in a fixed order to the string adapter.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class ActionJsonAdapter(moshi: Moshi) : JsonAdapter<Action>() {
    /**
     * The position in this list is the index that selectName returns, so the order must match the
     * when branches in fromJson: action_for_id is 0 and action_on is 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("action_for_id", "action_for_type", "action_text", "action_on")
    /**
     * One adapter serves all four fields because each is a String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "actionForID")

    override fun toString(): String =
        buildString(28) {
            append("GeneratedJsonAdapter(").append("Action").append(')')
        }

    override fun fromJson(reader: JsonReader): Action {
        // A field whose key is missing stays null, so {} yields an Action with all four fields
        // null.
        var actionForID: String? = null
        var actionForType: String? = null
        var actionText: String? = null
        var actionOn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    actionForID = nullableStringAdapter.fromJson(reader)

                1 ->
                    actionForType = nullableStringAdapter.fromJson(reader)

                2 ->
                    actionText = nullableStringAdapter.fromJson(reader)

                3 ->
                    actionOn = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value unread, so skipValue must follow to put
                    // the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Action(
            actionForID = actionForID,
            actionForType = actionForType,
            actionText = actionText,
            actionOn = actionOn
        )
    }

    override fun toJson(writer: JsonWriter, value_: Action?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action_for_id")
        nullableStringAdapter.toJson(writer, value_.actionForID)
        writer.name("action_for_type")
        nullableStringAdapter.toJson(writer, value_.actionForType)
        writer.name("action_text")
        nullableStringAdapter.toJson(writer, value_.actionText)
        writer.name("action_on")
        nullableStringAdapter.toJson(writer, value_.actionOn)
        writer.endObject()
    }
}
