/*
 * Converts AVCSettings to and from a JSON object whose keys are the property names unchanged.
 * fromJson reads each known key through a String or Long delegate into a local and skips anything
 * else. It then calls the constructor directly, since no parameter is tracked as defaulted. toJson
 * writes the six keys back in the same order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AVCSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AVCSettings>() {
    /**
     * The index selectName returns picks the when branch. Keys must match exactly, so a
     * differently cased key gets -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("skipBroadcastAlignment",
            "allowItemResume", "resetTimelineAfterExit", "isThirdPartyAVC",
            "shortFormPresentation", "shortFormDetailsMobile")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "skipBroadcastAlignment")

    /**
     * Reads allowItemResume and resetTimelineAfterExit. A fractional or out-of-range number makes
     * reading fail rather than being truncated.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "allowItemResume")

    /**
     * Capacity 33 equals the length of the produced text.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AVCSettings").append(')')
    }

    /**
     * A key absent from the input leaves its property null, and a repeated key keeps its last
     * value. Input that is not a JSON object fails in beginObject.
     */
    override fun fromJson(reader: JsonReader): AVCSettings {
        var `skipBroadcastAlignment`: String? = null
        var `allowItemResume`: Long? = null
        var `resetTimelineAfterExit`: Long? = null
        var `isThirdPartyAVC`: String? = null
        var `shortFormPresentation`: String? = null
        var `shortFormDetailsMobile`: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> `skipBroadcastAlignment` = nullableStringAdapter.fromJson(reader)
                1 -> `allowItemResume` = nullableLongAdapter.fromJson(reader)
                2 -> `resetTimelineAfterExit` = nullableLongAdapter.fromJson(reader)
                3 -> `isThirdPartyAVC` = nullableStringAdapter.fromJson(reader)
                4 -> `shortFormPresentation` = nullableStringAdapter.fromJson(reader)
                5 -> `shortFormDetailsMobile` = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No mask or reflection is needed, because every parameter is passed explicitly, with null
        // for missing keys.
        return AVCSettings(
                `skipBroadcastAlignment` as String?,
                `allowItemResume` as Long?,
                `resetTimelineAfterExit` as Long?,
                `isThirdPartyAVC` as String?,
                `shortFormPresentation` as String?,
                `shortFormDetailsMobile` as String?
        )
    }

    /**
     * Every key is written even when its value is null. The writer's serializeNulls setting
     * decides whether such pairs appear in the output.
     */
    override fun toJson(writer: JsonWriter, value_: AVCSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("skipBroadcastAlignment")
        nullableStringAdapter.toJson(writer, value_.skipBroadcastAlignment)
        writer.name("allowItemResume")
        nullableLongAdapter.toJson(writer, value_.allowItemResume)
        writer.name("resetTimelineAfterExit")
        nullableLongAdapter.toJson(writer, value_.resetTimelineAfterExit)
        writer.name("isThirdPartyAVC")
        nullableStringAdapter.toJson(writer, value_.isThirdPartyAVC)
        writer.name("shortFormPresentation")
        nullableStringAdapter.toJson(writer, value_.shortFormPresentation)
        writer.name("shortFormDetailsMobile")
        nullableStringAdapter.toJson(writer, value_.shortFormDetailsMobile)
        writer.endObject()
    }
}
