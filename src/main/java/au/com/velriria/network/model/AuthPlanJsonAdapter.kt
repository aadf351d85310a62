/*
 * Converts AuthPlan objects to and from JSON objects by handing each field to a Moshi adapter
 * looked up once when this adapter is built. Reading matches keys against a fixed option table,
 * keeps each decoded value in a local and builds the plan after the closing brace. Writing emits
 * all eight keys in that same order. Four adapters cover eight fields because fields of the same
 * type share one.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [AuthPlan].
 */
class AuthPlanJsonAdapter(moshi: Moshi) : JsonAdapter<AuthPlan>() {

    /**
     * Position in this list is the index selectName returns: name is 0 and visible is 7, matching
     * the when branches in fromJson, so any change here must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "name",
            "description",
            "subscription",
            "dependencies",
            "expiry",
            "core",
            "trial",
            "visible")

    /**
     * Serves name, description and subscription alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
            "dependencies")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "expiry")

    /**
     * Serves core, trial and visible; each stays null, not false, when its key is missing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
            Boolean::class.javaObjectType, emptySet(), "core")

    override fun toString(): String = "GeneratedJsonAdapter(AuthPlan)"

    override fun fromJson(reader: JsonReader): AuthPlan {
        reader.beginObject()
        var name: String? = null
        var description: String? = null
        var subscription: String? = null
        var dependencies: List<Long>? = null
        var expiry: Long? = null
        var core: Boolean? = null
        var trial: Boolean? = null
        var visible: Boolean? = null
        // For {"core":true,"expiry":5,"other":[1]}, core is true and expiry is 5, the array under
        // other is skipped, and the remaining five fields stay null; a repeated key keeps its last
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> subscription = nullableStringAdapter.fromJson(reader)
                3 -> dependencies = nullableListOfLongAdapter.fromJson(reader)
                4 -> expiry = nullableLongAdapter.fromJson(reader)
                5 -> core = nullableBooleanAdapter.fromJson(reader)
                6 -> trial = nullableBooleanAdapter.fromJson(reader)
                7 -> visible = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the whole value keeps the reader aligned on the next key, even when
                    // the unknown value is an object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The plan is built only once the JSON object is fully consumed.
        return AuthPlan(
                name = name,
                description = description,
                subscription = subscription,
                dependencies = dependencies,
                expiry = expiry,
                core = core,
                trial = trial,
                visible = visible)
    }

    override fun toJson(writer: JsonWriter, value_: AuthPlan?) {
        // Null input throws rather than writing JSON null; use nullSafe() when nulls must be
        // written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Keys go out in the same order as options, and null values are still passed to their
        // adapters.
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("subscription")
        nullableStringAdapter.toJson(writer, value_.subscription)
        writer.name("dependencies")
        nullableListOfLongAdapter.toJson(writer, value_.dependencies)
        writer.name("expiry")
        nullableLongAdapter.toJson(writer, value_.expiry)
        writer.name("core")
        nullableBooleanAdapter.toJson(writer, value_.core)
        writer.name("trial")
        nullableBooleanAdapter.toJson(writer, value_.trial)
        writer.name("visible")
        nullableBooleanAdapter.toJson(writer, value_.visible)
        writer.endObject()
    }
}
