/*
 * Converts CurrentDevice to and from a JSON object keyed label and reservation, delegating each
 * value to an adapter from the supplied Moshi. Reading accepts keys in any order, skips unknown
 * ones and leaves absent ones null; writing emits both names in a fixed order and rejects a null
 * CurrentDevice.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CurrentDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentDevice>() {
    /**
     * Indexes 0 and 1 returned by selectName follow this order, which the when in fromJson depends
     * on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "reservation")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                emptySet(), "label")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
                emptySet(), "reservation")


    override fun toString(): String = "GeneratedJsonAdapter(CurrentDevice)"

    override fun fromJson(reader: JsonReader): CurrentDevice {
        reader.beginObject()
        var label: String? = null
        var reservation: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> label = nullableStringAdapter.fromJson(reader)
                1 -> reservation = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is left unread, so both it and its value are skipped, e.g.
                    // {"label":"a","x":[1]} gives label a and reservation null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CurrentDevice(
            label = label,
            reservation = reservation
        )
    }

    override fun toJson(writer: JsonWriter, value_: CurrentDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("reservation")
        nullableLongAdapter.toJson(writer, value_.reservation)
        writer.endObject()
    }
}
