/*
 * Converts VirtualProgramSettingsMoshi to and from JSON for Moshi. Reading walks the object once,
 * matches each key against a fixed name table and decodes its value through one of two shared
 * nullable adapters. Writing emits the same six keys in the same order. Both adapters are fetched
 * from the Moshi instance once, at construction, and reused on every call.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class VirtualProgramSettingsMoshiJsonAdapter(moshi: Moshi) :
        JsonAdapter<VirtualProgramSettingsMoshi>() {

    /**
     * The index order here must match the when branches in fromJson: selectName returns 0 for
     * skipBroadcastAlignment through 5 for shortFormDetailsMobile, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("skipBroadcastAlignment", 
            "allowItemResume", "resetTimelineAfterExit", "isThirdPartyAVC", 
            "shortFormPresentation", "shortFormDetailsMobile")
    /**
     * This one adapter serves all four string fields, not just the field named in the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = 
            moshi.adapter(String::class.java, emptySet(), "skipBroadcastAlignment")
    /**
     * Boxed java.lang.Long type, so both long fields accept a JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "allowItemResume")

    /**
     * The capacity of 49 is the exact length: 21 for the prefix, 27 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("VirtualProgramSettingsMoshi").append(')')
    }

    override fun fromJson(reader: JsonReader): VirtualProgramSettingsMoshi {
        // A key missing from the JSON leaves its field null, and a repeated key overwrites the
        // earlier value.
        var skipBroadcastAlignment: String? = null
        var allowItemResume: Long? = null
        var resetTimelineAfterExit: Long? = null
        var isThirdPartyAVC: String? = null
        var shortFormPresentation: String? = null
        var shortFormDetailsMobile: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> skipBroadcastAlignment = nullableStringAdapter.fromJson(reader)
                1 -> allowItemResume = nullableLongAdapter.fromJson(reader)
                2 -> resetTimelineAfterExit = nullableLongAdapter.fromJson(reader)
                3 -> isThirdPartyAVC = nullableStringAdapter.fromJson(reader)
                4 -> shortFormPresentation = nullableStringAdapter.fromJson(reader)
                5 -> shortFormDetailsMobile = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VirtualProgramSettingsMoshi(
            skipBroadcastAlignment = skipBroadcastAlignment,
            allowItemResume = allowItemResume,
            resetTimelineAfterExit = resetTimelineAfterExit,
            isThirdPartyAVC = isThirdPartyAVC,
            shortFormPresentation = shortFormPresentation,
            shortFormDetailsMobile = shortFormDetailsMobile
        )
    }

    override fun toJson(writer: JsonWriter, value_: VirtualProgramSettingsMoshi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six names are written even when their values are null; whether the null pairs appear
        // in the output depends on the writer's serializeNulls setting.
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
