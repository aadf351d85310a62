/*
 * Converts ActionWayToWatch to and from a JSON object with the keys type, details and
 * vod_title_id, passing each value to an adapter taken from the given Moshi instance. fromJson
 * reads the keys in any order into locals and builds the object after the closing brace. toJson
 * writes all three keys in a fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ActionWayToWatchJsonAdapter(moshi: Moshi) : JsonAdapter<ActionWayToWatch>() {
    /**
     * The index of each name here must match the branches in fromJson: 0 is type, 1 is details and
     * 2 is vod_title_id.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "details", "vod_title_id")
    /**
     * Both nullable string properties share this adapter, so a JSON null is accepted for type and
     * for vod_title_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val actionDetailAdapter: JsonAdapter<ActionDetail> =
        moshi.adapter(ActionDetail::class.java, emptySet(), "details")
    override fun toString(): String = "GeneratedJsonAdapter(ActionWayToWatch)"
    override fun fromJson(reader: JsonReader): ActionWayToWatch {
        reader.beginObject()
        var type: String? = null
        var details: ActionDetail? = null
        var vod_title_id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                // An explicit null for details fails at once, rather than leaving the local unset.
                1 -> details = actionDetailAdapter.fromJson(reader)
                ?: throw unexpectedNull("details", "details", reader)
                2 -> vod_title_id = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys return -1, and skipping both the name and the value keeps the
                    // reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This catches a details key that never appeared, which is reported apart from an explicit
        // null.
        if (details == null) throw missingProperty("details", "details", reader)
        return ActionWayToWatch(
            type = type,
            details = details,
            vodTitleId = vod_title_id
        )
    }

    override fun toJson(writer: JsonWriter, value: ActionWayToWatch?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("details")
        actionDetailAdapter.toJson(writer, value.details)
        writer.name("vod_title_id")
        nullableStringAdapter.toJson(writer, value.vodTitleId)
        writer.endObject()
    }
}
