/*
 * Reads and writes a TeamResponse as a JSON object whose "__meta__" key maps to meta and whose
 * "teams" key maps to a list of TeamInfo. Both sub-adapters are taken from the Moshi instance
 * once, at construction, and reused on every call. Reading accepts the keys in any order and drops
 * unknown ones, while writing always emits both keys in a fixed order.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TeamResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TeamResponse>() {

    /**
     * selectName returns 0 for "__meta__" and 1 for "teams", and the when branches in fromJson
     * depend on exactly these indices.
     */
    private val options = JsonReader.Options.of("__meta__", "teams")

    private val nullableMetaAdapter = moshi.adapter<Meta>(
        Meta::class.java,
        emptySet(), "meta"
    )

    private val nullableListOfTeamInfoAdapter =
        moshi.adapter<List<TeamInfo>>(
            Types.newParameterizedType(List::class.java, TeamInfo::class.java),
            emptySet(), "teams"
        )

    override fun toString(): String {
        // The capacity of 34 fits "GeneratedJsonAdapter(" (21 characters), "TeamResponse" (12) and
        // ")" (1) exactly.
        return StringBuilder(34)
            .append("GeneratedJsonAdapter(").append("TeamResponse").append(")")
            .toString()
    }

    override fun fromJson(reader: JsonReader): TeamResponse {
        reader.beginObject()

        // A missing key leaves its value null, so {} decodes to TeamResponse(meta = null, teams =
        // null), and a repeated key keeps only its last value.
        var value0: Meta? = null
        var value1: List<TeamInfo>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value0 = nullableMetaAdapter.fromJson(reader)
                }
                1 -> {
                    value1 = nullableListOfTeamInfoAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TeamResponse(meta = value0, teams = value1)
    }

    override fun toJson(writer: JsonWriter, value: TeamResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value.meta)
        writer.name("teams")
        nullableListOfTeamInfoAdapter.toJson(writer, value.teams)
        writer.endObject()
    }
}
