/*
 * Converts Settings to and from JSON for Moshi. fromJson reads the object once: it matches each
 * key against a fixed name table, stores the decoded value in a local, and builds Settings at the
 * end. toJson writes all nine keys in table order. Each value type has one adapter, shared by
 * every field of that type.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SettingsJsonAdapter(moshi: Moshi) : JsonAdapter<Settings>() {
    /**
     * The index order is tied to the when branches in fromJson: positions 0 to 8 pick the local,
     * so moving a name here shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_hls_vcas_url",
            "max_offline_duration", "max_offline_usage", "android_release_fetch", "is_mobile",
            "merge_enabled", "feedback_popup_long", "feedback_popup_short", "feedback_opens")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "mobileHlsVcasUrl")

    /**
     * Uses the boxed Long type, so a JSON null decodes to null instead of failing as a primitive
     * would.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "maxOfflineDuration")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "androidReleaseFetch")

    /**
     * 30 is the exact length of "GeneratedJsonAdapter(Settings)": 21 + 8 + 1.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Settings").append(')')
    }

    /**
     * Needs the reader at a JSON object. Keys may arrive in any order, and a repeated key keeps
     * its last value because each match just reassigns the local.
     */
    override fun fromJson(reader: JsonReader): Settings {
        reader.beginObject()
        var mobileHlsVcasUrl: String? = null
        var maxOfflineDuration: Long? = null
        var maxOfflineUsage: Long? = null
        var androidReleaseFetch: Int? = null
        var isMobile: String? = null
        var mergeEnabled: String? = null
        var feedbackPopupLong: Long? = null
        var feedbackPopupShort: Long? = null
        var feedbackOpens: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mobileHlsVcasUrl= nullableStringAdapter.fromJson(reader)
                1 -> maxOfflineDuration = nullableLongAdapter.fromJson(reader)
                2 -> maxOfflineUsage = nullableLongAdapter.fromJson(reader)
                3 -> androidReleaseFetch = nullableIntAdapter.fromJson(reader)
                4 -> isMobile = nullableStringAdapter.fromJson(reader)
                5 -> mergeEnabled = nullableStringAdapter.fromJson(reader)
                6 -> feedbackPopupLong = nullableLongAdapter.fromJson(reader)
                7 -> feedbackPopupShort = nullableLongAdapter.fromJson(reader)
                8 -> feedbackOpens = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped; otherwise the loop would stall on that name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just after this object.
        reader.endObject()
        // Keys that never appear stay null: {"is_mobile":"1"} gives mobile = "1" and every other
        // field null.
        return Settings(
                mobileHlsVcasUrl = mobileHlsVcasUrl,
                maxOfflineDuration = maxOfflineDuration,
                maxOfflineUsage = maxOfflineUsage,
                androidReleaseFetch = androidReleaseFetch,
                mobile = isMobile,
                mergeEnabled = mergeEnabled,
                feedbackPopupLong = feedbackPopupLong,
                feedbackPopupShort = feedbackPopupShort,
                feedbackOpens = feedbackOpens)
    }

    override fun toJson(writer: JsonWriter, value_: Settings?) {
        // Null input is refused; wrap this adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields still go through the nullable adapters; whether they appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("mobile_hls_vcas_url")
        nullableStringAdapter.toJson(writer, value_.mobileHlsVcasUrl)
        writer.name("max_offline_duration")
        nullableLongAdapter.toJson(writer, value_.maxOfflineDuration)
        writer.name("max_offline_usage")
        nullableLongAdapter.toJson(writer, value_.maxOfflineUsage)
        writer.name("android_release_fetch")
        nullableIntAdapter.toJson(writer, value_.androidReleaseFetch)
        writer.name("is_mobile")
        nullableStringAdapter.toJson(writer, value_.mobile)
        writer.name("merge_enabled")
        nullableStringAdapter.toJson(writer, value_.mergeEnabled)
        writer.name("feedback_popup_long")
        nullableLongAdapter.toJson(writer, value_.feedbackPopupLong)
        writer.name("feedback_popup_short")
        nullableLongAdapter.toJson(writer, value_.feedbackPopupShort)
        writer.name("feedback_opens")
        nullableIntAdapter.toJson(writer, value_.feedbackOpens)
        writer.endObject()
    }
}
