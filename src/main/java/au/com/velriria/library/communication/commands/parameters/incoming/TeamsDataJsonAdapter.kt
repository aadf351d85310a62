/*
 * Converts TeamsData to and from a JSON object in which "__meta__" holds the required Meta and
 * "teams" holds an optional list of TeamData. The two nested adapters are taken from the Moshi
 * instance once, at construction. Reading matches keys against a prebuilt option table. Writing
 * always emits both keys in that fixed order.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [TeamsData].
 */
class TeamsDataJsonAdapter(moshi: Moshi) : JsonAdapter<TeamsData>() {
    /**
     * The order matters because selectName returns 0 for "__meta__" and 1 for "teams", and those
     * are the indexes the when in fromJson branches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__",
            "teams")

    private val metaAdapter: JsonAdapter<Meta> = moshi.adapter<Meta>(Meta::class.java, emptySet(),
            "meta")

    private val nullableListOfTeamDataAdapter: JsonAdapter<List<TeamData>?> =
            moshi.adapter<List<TeamData>?>(Types.newParameterizedType(List::class.java, TeamData::class.java),
            emptySet(), "teamList")

    override fun fromJson(reader: JsonReader): TeamsData {
        var meta: Meta? = null
        var teamList: List<TeamData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for "__meta__" fails here at once, while a missing key fails
                // only after the whole object has been read.
                0 -> meta = metaAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'meta' was null at ${reader.path}")
                1 -> teamList = nullableListOfTeamDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the later value wins. An absent or null "teams" leaves teamList
        // null.
        return TeamsData(
                meta = meta ?: throw JsonDataException("Required property 'meta' missing at ${reader.path}"),
                teamList = teamList
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeamsData?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        metaAdapter.toJson(writer, value_.meta)
        writer.name("teams")
        // A null teamList is handed to the list adapter, not left out, so the "teams" key is still
        // written.
        nullableListOfTeamDataAdapter.toJson(writer, value_.teamList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TeamsData)"
}
