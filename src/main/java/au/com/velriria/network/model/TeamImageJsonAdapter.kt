/*
 * Reads and writes TeamImage JSON with keys "presets" and "type", delegating each value to
 * adapters taken from the Moshi instance. Because "type" has a default in TeamImage, fromJson
 * tracks in a bit mask whether that key was read. If it was, the primary constructor runs
 * directly; otherwise a default-argument constructor is found by reflection, cached in
 * constructorRef, and fills in the default. toJson writes both keys every time.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TeamImageJsonAdapter(moshi: Moshi) : JsonAdapter<TeamImage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("presets", "type")

    private val nullableMapOfStringPresetsAdapter: JsonAdapter<Map<String, Presets>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Presets::class.java),
            emptySet(),
            "presets",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Volatile so a constructor stored by one thread is seen by others; concurrent first calls may
     * each look it up before one is stored.
     */
    @Volatile
    private var constructorRef: Constructor<TeamImage>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TeamImage").append(')')
    }

    override fun fromJson(reader: JsonReader): TeamImage {
        var presets: Map<String, Presets>? = null
        var type: String? = null
        // All bits start set; clearing bit 1 (0x2) records that "type" was read, and a bit left
        // set tells the default-argument constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Presets has no default in TeamImage, so reading it does not touch the mask.
                0 -> presets = nullableMapOfStringPresetsAdapter.fromJson(reader)
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input {"presets":{}, "type":"logo"} leaves the mask at 0xfffffffd and takes
        // this branch; input {"presets":{}} leaves it at -1 and falls through to the reflective
        // path.
        if (mask0 == 0xfffffffd.toInt()) {
            return TeamImage(
                presets = presets,
                type = type,
            )
        }
        // The parameter list is the two properties, then the int mask, then the marker type; the
        // trailing null passed below fills the marker slot.
        val localConstructor = this.constructorRef
            ?: TeamImage::class.java.getDeclaredConstructor(
                Map::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            presets,
            type,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeamImage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("presets")
        nullableMapOfStringPresetsAdapter.toJson(writer, value_.presets)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
