/*
 * Reads and writes PurchaseResponse as a JSON object with two keys. The "__meta__" value goes to
 * Moshi's Meta adapter, and the "entitlement" value goes to the PurchaseEntitlement adapter, which
 * parses the nested object in turn. Unknown keys are skipped, and a missing key leaves its
 * property null.
 */
package au.com.velriria.network.model

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PurchaseResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PurchaseResponse>() {
  /**
   * Index 0 is "__meta__" and index 1 is "entitlement", which matches the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "entitlement")

  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(),
      "meta")

  private val nullablePurchaseEntitlementAdapter: JsonAdapter<PurchaseEntitlement?> =
      moshi.adapter(PurchaseEntitlement::class.java, emptySet(), "entitlement")

  /**
   * 38 is 21 prefix characters, plus 16 for the class name, plus the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PurchaseResponse").append(')') }

  override fun fromJson(reader: JsonReader): PurchaseResponse {
    var meta: Meta? = null
    var entitlement: PurchaseEntitlement? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> meta = nullableMetaAdapter.fromJson(reader)
        1 -> entitlement = nullablePurchaseEntitlementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PurchaseResponse(
        meta = meta,
        entitlement = entitlement
    )
  }

  /**
   * Writes "__meta__" first and then "entitlement", whatever order the keys had when the response
   * was read.
   */
  override fun toJson(writer: JsonWriter, value_: PurchaseResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.name("entitlement")
    nullablePurchaseEntitlementAdapter.toJson(writer, value_.entitlement)
    writer.endObject()
  }
}
