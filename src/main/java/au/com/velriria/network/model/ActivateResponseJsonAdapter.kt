/*
 * Reads and writes ActivateResponse as a JSON object whose __meta__ key maps to the meta property
 * and whose entitlement key is required. fromJson collects the values in any key order and skips
 * unknown keys. It then checks entitlement before building the object. toJson writes both keys in
 * a fixed order.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ActivateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ActivateResponse>() {
    /**
     * The index of each name sets its branch: __meta__ is 0 and entitlement is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "entitlement")
    private val nullableMetaAdapter: JsonAdapter<Meta?> =
        moshi.adapter(Meta::class.java, emptySet(), "meta")
    private val entitlementAdapter: JsonAdapter<Entitlement> =
        moshi.adapter(Entitlement::class.java, emptySet(), "entitlement")
    override fun toString(): String = "GeneratedJsonAdapter(ActivateResponse)"
    override fun fromJson(reader: JsonReader): ActivateResponse {
        reader.beginObject()
        var meta: Meta? = null
        var entitlement: Entitlement? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing or null __meta__ leaves meta null, which the constructor accepts.
                0 -> meta = nullableMetaAdapter.fromJson(reader)

                // An entitlement that is present but null is rejected here.
                1 -> entitlement =
                    entitlementAdapter.fromJson(reader)
                            ?: throw unexpectedNull("entitlement", "entitlement", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This covers a key that never appeared. For example, the input {"__meta__":{}} ends the
        // loop with entitlement still null.
        if (entitlement == null) throw missingProperty("entitlement", "entitlement", reader)
        return ActivateResponse(meta = meta, entitlement = entitlement)
    }

    override fun toJson(writer: JsonWriter, value: ActivateResponse?) {
        // A caller that must write a null response has to wrap this adapter with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value.meta)
        writer.name("entitlement")
        entitlementAdapter.toJson(writer, value.entitlement)
        writer.endObject()
    }
}
