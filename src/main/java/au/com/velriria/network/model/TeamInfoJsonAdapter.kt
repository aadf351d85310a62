/*
 * Converts TeamInfo to and from a JSON object of nine snake_case keys. fromJson matches each key
 * by index against the options table and decodes its value with one of three delegate adapters
 * (nullable Int, nullable String, map of TeamImage). Unrecognised keys are skipped. Every local
 * starts as null, so absent keys and JSON nulls both reach TeamInfo as null. toJson writes all
 * nine names in the same order as the options table.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TeamInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TeamInfo>() {
    /**
     * Order matters: the index selectName returns chooses the branch in fromJson, so any
     * reordering here must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "gracenote_id",
        "established",
        "name",
        "image_map",
        "external_id",
        "id",
        "sport_id",
        "description",
        "team_id",
    )

    /**
     * One adapter serves all six Int fields, although it is created under the name graceNoteId;
     * javaObjectType requests boxed Integer so that a null value fits the Int? type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "graceNoteId")

    /**
     * Shared by name and description, although it is created under the name "name".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableMapOfStringTeamImageAdapter: JsonAdapter<Map<String, TeamImage>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, TeamImage::class.java),
            emptySet(),
            "imageMap",
        )

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("TeamInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): TeamInfo {
        var graceNoteId: Int? = null
        var established: Int? = null
        var name: String? = null
        var imageMap: Map<String, TeamImage>? = null
        var externalId: Int? = null
        var id: Int? = null
        var sportId: Int? = null
        var description: String? = null
        var teamId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input overwrites the earlier value, because each branch only
            // reassigns its local.
            when (reader.selectName(options)) {
                0 -> graceNoteId = nullableIntAdapter.fromJson(reader)
                1 -> established = nullableIntAdapter.fromJson(reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> imageMap = nullableMapOfStringTeamImageAdapter.fromJson(reader)
                4 -> externalId = nullableIntAdapter.fromJson(reader)
                5 -> id = nullableIntAdapter.fromJson(reader)
                6 -> sportId = nullableIntAdapter.fromJson(reader)
                7 -> description = nullableStringAdapter.fromJson(reader)
                8 -> teamId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // TeamInfo declares no defaults, so the primary constructor is called directly, with no
        // mask or reflection.
        return TeamInfo(
            graceNoteId = graceNoteId,
            established = established,
            name = name,
            imageMap = imageMap,
            externalId = externalId,
            id = id,
            sportId = sportId,
            description = description,
            teamId = teamId,
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeamInfo?) {
        if (value_ == null) {
            // Null values are refused here; a caller needing them must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null; whether null entries appear in the
        // output is left to the writer and the delegate adapters.
        writer.beginObject()
        writer.name("gracenote_id")
        nullableIntAdapter.toJson(writer, value_.graceNoteId)
        writer.name("established")
        nullableIntAdapter.toJson(writer, value_.established)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("image_map")
        nullableMapOfStringTeamImageAdapter.toJson(writer, value_.imageMap)
        writer.name("external_id")
        nullableIntAdapter.toJson(writer, value_.externalId)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("sport_id")
        nullableIntAdapter.toJson(writer, value_.sportId)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("team_id")
        nullableIntAdapter.toJson(writer, value_.teamId)
        writer.endObject()
    }
}
