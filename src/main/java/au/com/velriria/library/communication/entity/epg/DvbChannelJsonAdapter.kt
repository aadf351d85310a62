/*
 * Moshi adapter that reads and writes DvbChannel by hand. fromJson walks the object's keys once
 * and matches each one against the options table. It hands each value to a sub-adapter that is
 * fetched from the Moshi instance at construction, and fields of the same type share one adapter.
 * When the object closes, it builds the DvbChannel and requires that id was seen. toJson writes
 * every key in a fixed order through the same sub-adapters.
 */
package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * class DvbChannel (
 *      val id: String,
 *      val entitled: Boolean?,
 *      val number: Int?,
 *      val name: String?,
 *      val epgId: String?,
 *      val source: DvbSource?,
 *      val is4k: Boolean?
 * )
 * ```
 */
class DvbChannelJsonAdapter(moshi: Moshi) : JsonAdapter<DvbChannel>() {
    /**
     * Index order must match the when branches in fromJson: 0 is id, through to 6 for source.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "epg_id", "name", "entitled", "is_4k", "number", "source")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),"id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),"epgId")
    /**
     * javaObjectType gives the boxed Boolean and Integer classes, so a JSON null can be held in
     * the field.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),"entitled")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),"number")
    private val nullableDvbSourceAdapter: JsonAdapter<DvbSource?> = moshi.adapter(DvbSource::class.java, emptySet(),"source")

    override fun fromJson(reader: JsonReader): DvbChannel {
        var id: String? = null
        var epgId: String? = null
        var name: String? = null
        var entitled: Boolean? = null
        var is4k: Boolean? = null
        var number: Int? = null
        var source: DvbSource? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for id fails here. A missing id fails later, when the
                    // object is built.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    epgId = this.nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    entitled = this.nullableBooleanAdapter.fromJson(reader)
                }
                4 -> {
                    is4k = this.nullableBooleanAdapter.fromJson(reader)
                }
                5 -> {
                    number = this.nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    source = this.nullableDvbSourceAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Optional keys that never appeared stay null. A repeated key keeps its last value,
        // because each branch simply reassigns.
        return DvbChannel(
            id ?: throw Util.missingProperty("id", "id", reader),
            epgId,
            name,
            entitled,
            is4k,
            number,
            source
        )
    }

    override fun toJson(writer: JsonWriter, value: DvbChannel?) {
        // A null DvbChannel is rejected rather than written as JSON null. Callers needing null
        // output must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("epg_id")
        this.nullableStringAdapter.toJson(writer, value.epgId)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value.name)
        writer.name("entitled")
        this.nullableBooleanAdapter.toJson(writer, value.entitled)
        writer.name("is_4k")
        this.nullableBooleanAdapter.toJson(writer, value.is4k)
        writer.name("number")
        this.nullableIntAdapter.toJson(writer, value.number)
        writer.name("source")
        this.nullableDvbSourceAdapter.toJson(writer, value.source)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DvbChannel)"
    }
}
