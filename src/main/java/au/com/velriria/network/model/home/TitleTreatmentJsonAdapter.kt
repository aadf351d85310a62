/*
 * Reads and writes TitleTreatment, tracking whether average_colour was present so that its default
 * can apply. A bitmask records whether the key was seen. When the key is missing, a cached
 * reflective constructor receives the mask and fills in the default.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TitleTreatmentJsonAdapter(moshi: Moshi) : JsonAdapter<TitleTreatment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("average_colour", "original")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java,
            emptySet(), "averageColour")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "original")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TitleTreatment").append(')')
    }

    override fun fromJson(reader: JsonReader): TitleTreatment? {
        var averageColour: Any? = null
        var original: String? = null
        // All bits set means every defaultable parameter is still unset. Bit 0 stands for
        // averageColour.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    averageColour = nullableAnyAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2, marking averageColour as supplied even when
                    // its JSON value was null.
                    mask0 = mask0 and 1.inv()
                }
                1 -> original = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When "average_colour" is absent, the default-argument constructor supplies its default.
        return if (mask0 == -2) {
            // The key was present, so the ordinary constructor takes both values directly.
            TitleTreatment(
                averageColour = averageColour,
                original = original
            )
        } else {
            // The key was absent, so mask0 is still -1. The constructor that takes an int mask and
            // a marker applies the default for each set bit, here null for averageColour. The
            // lookup is cached after first use.
            val localConstructor: Constructor<TitleTreatment> = this.constructorRef ?:
                    TitleTreatment::class.java.getDeclaredConstructor(Any::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The trailing null fills the marker parameter that distinguishes this constructor
            // signature.
            localConstructor.newInstance(
                averageColour,
                original,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TitleTreatment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("average_colour")
        nullableAnyAdapter.toJson(writer, value_.averageColour)
        writer.name("original")
        nullableStringAdapter.toJson(writer, value_.original)
        writer.endObject()
    }

    /**
     * Volatile, so a constructor cached by one thread is visible to the others. Concurrent first
     * calls may each look it up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<TitleTreatment>? = null
}
