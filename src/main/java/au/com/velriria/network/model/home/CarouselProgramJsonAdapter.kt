/*
 * Reads and writes CarouselProgram as a JSON object through Moshi. Reading walks each name in the
 * object and matches it by index against a fixed options table. The value is then handed to one of
 * two shared delegate adapters, nullable String or nullable Long. Writing emits all nine keys in a
 * fixed order, passing null fields through to those delegates.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarouselProgramJsonAdapter(moshi: Moshi) : JsonAdapter<CarouselProgram>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson, or values land in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title",
            "start",
            "end",
            "synopsis_id",
            "episode_title",
            "program_id",
            "channel_id",
            "epg_program_id")

    /**
     * Looked up once and shared by all seven String properties, since none carries a qualifier
     * annotation (the empty set).
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * javaObjectType asks for the boxed Long adapter, which accepts JSON null, rather than the
     * primitive long one; it serves both start and end.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "start")

    /**
     * 37 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CarouselProgram").append(')')
    }

    /**
     * Every local starts as null, so a key absent from the input yields a null property rather
     * than an error; a repeated key overwrites the earlier value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): CarouselProgram {
        reader.beginObject()
        var id: String? = null
        var title: String? = null
        var start: Long? = null
        var end: Long? = null
        var synopsisId: String? = null
        var episodeTitle: String? = null
        var programId: String? = null
        var channelId: String? = null
        var epgProgramId: String? = null
        while (reader.hasNext()) {
            // -1 means the name is not in options; for example, an extra "genre": [...] entry has
            // both its name and its whole value consumed, keeping the reader aligned for the next
            // name.
            when (reader.selectName(this.options)) {
                0 -> id = this.nullableStringAdapter.fromJson(reader)
                1 -> title = this.nullableStringAdapter.fromJson(reader)
                2 -> start = this.nullableLongAdapter.fromJson(reader)
                3 -> end = this.nullableLongAdapter.fromJson(reader)
                4 -> synopsisId = this.nullableStringAdapter.fromJson(reader)
                5 -> episodeTitle = this.nullableStringAdapter.fromJson(reader)
                6 -> programId = this.nullableStringAdapter.fromJson(reader)
                7 -> channelId = this.nullableStringAdapter.fromJson(reader)
                8 -> epgProgramId = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CarouselProgram(
                id = id,
                title = title,
                start = start,
                end = end,
                synopsisId = synopsisId,
                episodeTitle = episodeTitle,
                programId = programId,
                channelId = channelId,
                epgProgramId = epgProgramId
        )
    }

    override fun toJson(writer: JsonWriter, value_: CarouselProgram?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still passed to the delegates, which write JSON null; whether the key
        // then appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("start")
        this.nullableLongAdapter.toJson(writer, value_.start)
        writer.name("end")
        this.nullableLongAdapter.toJson(writer, value_.end)
        writer.name("synopsis_id")
        this.nullableStringAdapter.toJson(writer, value_.synopsisId)
        writer.name("episode_title")
        this.nullableStringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("program_id")
        this.nullableStringAdapter.toJson(writer, value_.programId)
        writer.name("channel_id")
        this.nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("epg_program_id")
        this.nullableStringAdapter.toJson(writer, value_.epgProgramId)
        writer.endObject()
    }
}
