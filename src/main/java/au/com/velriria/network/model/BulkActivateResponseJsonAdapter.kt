/*
 * Reads and writes BulkActivateResponse as a JSON object with the keys __meta__ and entitlements.
 * At construction it asks Moshi for a Meta adapter and for a Map<String, Entitlement> adapter
 * built from a parameterized type. fromJson passes each matched value to the matching adapter,
 * skips unknown keys, and keeps the last value when a key repeats. A field ends up null when its
 * key is absent or null, so an empty object yields BulkActivateResponse(null, null). toJson names
 * both keys in a fixed order.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BulkActivateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BulkActivateResponse>() {
    /**
     * selectName gives 0 for __meta__ and 1 for entitlements, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "entitlements")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java,
            emptySet(), "meta")

    private val nullableMapOfStringEntitlementAdapter: JsonAdapter<Map<String, Entitlement>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Entitlement::class.java), emptySet(), "entitlements")

    /**
     * Capacity 42 is the length of GeneratedJsonAdapter(BulkActivateResponse), 21 + 20 + 1
     * characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("BulkActivateResponse").append(')') }

    override fun fromJson(reader: JsonReader): BulkActivateResponse {
        var meta: Meta? = null
        var entitlements: Map<String, Entitlement>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> meta = nullableMetaAdapter.fromJson(reader)
                1 -> entitlements = nullableMapOfStringEntitlementAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BulkActivateResponse(meta, entitlements)
    }

    override fun toJson(writer: JsonWriter, value_: BulkActivateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.name("entitlements")
        nullableMapOfStringEntitlementAdapter.toJson(writer, value_.entitlements)
        writer.endObject()
    }
}
