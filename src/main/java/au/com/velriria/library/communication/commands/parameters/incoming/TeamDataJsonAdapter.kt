/*
 * Reads and writes TeamData as a JSON object with the keys id, name, team_id and image_map. The
 * string fields go through one shared nullable string adapter, and image_map goes to a Moshi
 * adapter for Map<String, TeamImage>. Reading gathers each value in a local and builds the object,
 * then applies name separately so the constructor default holds when the key is absent. Writing
 * emits all four keys, nulls included.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

class TeamDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeamData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "team_id",
      "image_map")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "id")

  private val nullableMapOfStringTeamImageAdapter: JsonAdapter<Map<String, TeamImage>?> =
      moshi.adapter<Map<String, TeamImage>?>(Types.newParameterizedType(Map::class.java, String::class.java,
      TeamImage::class.java), emptySet(), "teamImageMap")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): TeamData {
    var id: String? = null
    var name: String? = null

    // Records whether the "name" key appeared, because an explicit JSON null and a missing key
    // both leave name null.
    var isNameSet = false

    var teamId: String? = null
    var teamImageMap: Map<String, TeamImage>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its last value wins, and unrecognised keys (-1) are skipped
      // together with their values.
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          isNameSet = true
        }
        2 -> teamId = nullableStringAdapter.fromJson(reader)
        3 -> teamImageMap = nullableMapOfStringTeamImageAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val teamData = TeamData(
        id = id,
        teamId = teamId,
        teamImageMap = teamImageMap
        )

    // For {"id":"a"}, isNameSet is false and name keeps the constructor default of null, while
    // {"name":"x"} gives "x".
    return teamData.copy(name = if (isNameSet) name else teamData.name)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value: TeamData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("team_id")
    nullableStringAdapter.toJson(writer, value.teamId)
    writer.name("image_map")
    nullableMapOfStringTeamImageAdapter.toJson(writer, value.teamImageMap)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TeamData)"
}
