/*
 * Converts CarouselItemDetails to and from a JSON object through Moshi, with all five fields
 * nullable. fromJson walks the object's keys, matches each against a fixed name table by index and
 * hands its value to a shared String or Int adapter, skipping keys it does not know. toJson writes
 * all five keys in a fixed order, writing JSON null for absent values. Both value adapters are
 * built once, in the constructor.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarouselItemDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselItemDetails>() {
    /**
     * The order of these names sets the indexes that the when in fromJson matches, so reordering
     * them means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "programId",
            "channelId",
            "epgProgramId",
            "episodeId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "type")

    /**
     * Asks for the boxed Integer type so that the adapter can carry null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "epgProgramId")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CarouselItemDetails").append(')')
    }

    /**
     * If a key appears twice, its last value wins; if a key is missing, its field stays null, so
     * any subset of the fields parses.
     */
    override fun fromJson(reader: JsonReader): CarouselItemDetails {
        var type: String? = null
        var programId: String? = null
        var channelId: String? = null
        var epgProgramId: Int? = null
        var episodeId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                }

                1 ->                 programId = nullableStringAdapter.fromJson(reader)

                2 -> channelId = nullableStringAdapter.fromJson(reader)

                3 -> epgProgramId = nullableIntAdapter.fromJson(reader)

                4 -> episodeId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CarouselItemDetails(
                type,
        programId,
        channelId,
        epgProgramId,
        episodeId)
    }

    override fun toJson(writer: JsonWriter, value_: CarouselItemDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)

        writer.name("programId")
        nullableStringAdapter.toJson(writer, value_.programId)

        writer.name("channelId")
        nullableStringAdapter.toJson(writer, value_.channelId)

        writer.name("epgProgramId")
        nullableIntAdapter.toJson(writer, value_.epgProgramId)

        writer.name("episodeId")
        nullableStringAdapter.toJson(writer, value_.episodeId)

        writer.endObject()
    }
}
