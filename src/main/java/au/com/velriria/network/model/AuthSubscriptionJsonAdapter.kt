/*
 * Converts AuthSubscription to and from JSON with Moshi, mapping the "trial_end_date" key to
 * trialEndDate. fromJson fills nullable locals key by key and skips unknown keys, and toJson
 * writes all three keys in options order. No property is required, so an empty JSON object yields
 * an AuthSubscription whose fields are all null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuthSubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<AuthSubscription>() {
    /**
     * Positions 0 to 2 here must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "expiry",
        "trial_end_date")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "id")

    /**
     * One boxed Long adapter serves both expiry and trial_end_date, so either one may be JSON
     * null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "expiry")

    override fun toString(): String {
        // 38 is the exact length: 21 for "GeneratedJsonAdapter(", 16 for "AuthSubscription" and 1
        // for the parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("AuthSubscription").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AuthSubscription {
        var id: String? = null
        var expiry: Long? = null
        var trialEndDate: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the later value overwrites the earlier one.
                0 -> id = stringAdapter.fromJson(reader)
                1 -> expiry = longAdapter.fromJson(reader)
                2 -> trialEndDate = longAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthSubscription(
            id = id,
            expiry = expiry,
            trialEndDate = trialEndDate
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthSubscription?) {
        // A null AuthSubscription is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("expiry")
        longAdapter.toJson(writer, value_.expiry)
        writer.name("trial_end_date")
        longAdapter.toJson(writer, value_.trialEndDate)
        writer.endObject()
    }
}
