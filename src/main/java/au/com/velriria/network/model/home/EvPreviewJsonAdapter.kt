/*
 * Converts EvPreview to and from a JSON object with presets, a string-to-string map, and original,
 * a string. fromJson records in a bit mask which of the two defaulted parameters appeared. It uses
 * the direct constructor when both did, and otherwise a cached defaults constructor found by
 * reflection. toJson writes both keys in order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EvPreviewJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EvPreview>() {
    private val options: JsonReader.Options = JsonReader.Options.of("presets", "original")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java,
        String::class.java, String::class.java), emptySet(), "presets")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "original")

    /**
     * Set the first time an object lacks a key and reused afterwards; volatile so other threads
     * see it.
     */
    @Volatile
    private var constructorRef: Constructor<EvPreview>? = null

    /**
     * 31 = 21 + 9 + 1, the length of GeneratedJsonAdapter(EvPreview).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("EvPreview").append(')')
    }

    override fun fromJson(reader: JsonReader): EvPreview {
        var presets: Map<String, String>? = null
        var original: String? = null
        // Bit 0 stands for presets and bit 1 for original; each is cleared when its key is read,
        // even when the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    presets = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    original = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. Example: with only presets present the mask
        // is 0xfffffffe, so original falls back to its default, null, the same value the local
        // already holds.
        return if (mask0 == 0xfffffffc.toInt()) {
// All parameters with defaults are set, invoke the constructor directly
            EvPreview(
                presets = presets,
                original = original
            )
        } else {
// Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<EvPreview> = this.constructorRef ?:
            EvPreview::class.java.getDeclaredConstructor(Map::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask tells the defaults constructor which arguments to replace with defaults;
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(presets, original, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EvPreview?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("presets")
        nullableMapOfStringStringAdapter.toJson(writer, value.presets)
        writer.name("original")
        nullableStringAdapter.toJson(writer, value.original)
        writer.endObject()
    }
}
