/*
 * Moshi adapter that converts DvbChannels to and from a JSON object with one dvbChannels key. It
 * reads the keys in a loop and hands the list to a parameterized List<DvbChannel> adapter, which
 * resolves its element adapter through the same Moshi instance.
 */
package au.com.velriria.library.communication.entity.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```
 * class DvbChannels (
 *      val dvbChannels: List<DvbChannel>?
 * )
 * ```
 */
class DvbChannelsJsonAdapter(moshi: Moshi) : JsonAdapter<DvbChannels>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dvbChannels")
    private val nullableListOfDvbChannelAdapter: JsonAdapter<List<DvbChannel>?> = moshi.adapter(Types.newParameterizedType(List::class.java, DvbChannel::class.java), emptySet(),"dvbChannels")

    override fun fromJson(reader: JsonReader): DvbChannels {
        var dvbChannels: List<DvbChannel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys other than dvbChannels are skipped. If that key is absent, the result holds a
            // null list.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    dvbChannels = this.nullableListOfDvbChannelAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return DvbChannels(
            dvbChannels
        )
    }

    override fun toJson(writer: JsonWriter, value: DvbChannels?) {
        // Null input throws, so callers needing null output must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dvbChannels")
        this.nullableListOfDvbChannelAdapter.toJson(writer, value.dvbChannels)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DvbChannels)"
    }
}
