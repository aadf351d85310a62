/*
 * Converts ItemCount to and from a JSON object. Reading matches each key against a fixed name
 * table by index and routes its value through one shared nullable Int adapter. Writing emits all
 * six keys in a fixed order through the same adapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ItemCountJsonAdapter(moshi: Moshi) : JsonAdapter<ItemCount>() {
    /**
     * selectName returns the position in this list, so 0 is MovieTitle and 5 is EPGProgram,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MovieTitle", "Team",
	            "CastAndCrew", "NetflixTitle", "SeriesTitle", "EPGProgram")

    /**
     * One adapter serves all six fields because they share the type Int?.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
	            "movieTitle")

    /**
     * Capacity 31 is the exact result length: 21 for the prefix, 9 for ItemCount and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(31) {
		    append("GeneratedJsonAdapter(").append("ItemCount").append(')')
		}

    override fun fromJson(reader: JsonReader): ItemCount {
        var movieTitle: Int? = null
        var team: Int? = null
        var castAndCrew: Int? = null
        var netflixTitle: Int? = null
        var seriesTitle: Int? = null
        var epgProgram: Int? = null
		    reader.beginObject()
        while (reader.hasNext()) {
          // Example: {"Team":3,"Extra":true} sets team to 3, skips Extra together with its value,
          // and leaves the other five null; a repeated key keeps its last value.
          when (reader.selectName(options)) {
            0 -> movieTitle = nullableIntAdapter.fromJson(reader)
            1 -> team = nullableIntAdapter.fromJson(reader)
            2 -> castAndCrew = nullableIntAdapter.fromJson(reader)
            3 -> netflixTitle = nullableIntAdapter.fromJson(reader)
            4 -> seriesTitle = nullableIntAdapter.fromJson(reader)
            5 -> epgProgram = nullableIntAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
		          reader.skipName()
              reader.skipValue()
            }
          }
        }
		    reader.endObject()
        return ItemCount(
            movieTitle = movieTitle,
            team = team,
            castAndCrew = castAndCrew,
            netflixTitle = netflixTitle,
            seriesTitle = seriesTitle,
            epgProgram = epgProgram
        )
    }

    override fun toJson(writer: JsonWriter, value: ItemCount?) {
        if (value == null) {
		      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		    }

		    writer.beginObject()
        // Every name is written even when its field is null; whether a null pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("MovieTitle")
        nullableIntAdapter.toJson(writer, value.movieTitle)

        writer.name("Team")
        nullableIntAdapter.toJson(writer, value.team)

        writer.name("CastAndCrew")
        nullableIntAdapter.toJson(writer, value.castAndCrew)

        writer.name("NetflixTitle")
        nullableIntAdapter.toJson(writer, value.netflixTitle)

        writer.name("SeriesTitle")
        nullableIntAdapter.toJson(writer, value.seriesTitle)

        writer.name("EPGProgram")
        nullableIntAdapter.toJson(writer, value.epgProgram)

        writer.endObject()
    }
}
