/*
 * Converts PurchaseEntitlement to and from a JSON object with snake_case keys, handing each value
 * to a nested adapter that Moshi supplies once, when this adapter is built. fromJson walks the
 * object's members in whatever order they arrive, matches each name against the options table by
 * index, and keeps the value in a local. It builds the entitlement only after endObject. toJson
 * writes all eleven keys in one fixed order.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PurchaseEntitlementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PurchaseEntitlement>() {
  /**
   * selectName returns each name's position in this list, so the branches numbered 0 to 10 in
   * fromJson depend on this exact order. Reordering a name or inserting one would send values to
   * the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title_id", "initialised",
      "download_expires", "activated", "expires", "price_rule", "isp_response", "state", "created",
      "transaction_id", "including")

  private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "titleId")

  /**
   * The string argument only labels the lookup, so this one Long adapter also serves
   * download_expires, activated, expires and created.
   */
  private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "initialised")

  private val nullablePriceRuleAdapter: JsonAdapter<PriceRule> = moshi.adapter(PriceRule::class.java,
      emptySet(), "priceRule")

  private val nullableIspResponseAdapter: JsonAdapter<IspResponse> =
      moshi.adapter(IspResponse::class.java, emptySet(), "ispResponse")

  /**
   * Shared by both state and transaction_id.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "state")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "including")

  /**
   * The capacity of 41 is the exact final length: 21 characters of prefix, 19 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PurchaseEntitlement").append(')') }

  override fun fromJson(reader: JsonReader): PurchaseEntitlement {
    var titleId: Int? = null
    var initialised: Long? = null
    var downloadExpires: Long? = null
    var activated: Long? = null
    var expires: Long? = null
    var priceRule: PriceRule? = null
    var ispResponse: IspResponse? = null
    var state: String? = null
    var created: Long? = null
    var transactionId: String? = null
    var including: List<String>? = null
    // A key missing from the input leaves its local null, and a key that appears twice keeps only
    // its last value.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> titleId = nullableIntAdapter.fromJson(reader)
        1 -> initialised = nullableLongAdapter.fromJson(reader)
        2 -> downloadExpires = nullableLongAdapter.fromJson(reader)
        3 -> activated = nullableLongAdapter.fromJson(reader)
        4 -> expires = nullableLongAdapter.fromJson(reader)
        5 -> priceRule = nullablePriceRuleAdapter.fromJson(reader)
        6 -> ispResponse = nullableIspResponseAdapter.fromJson(reader)
        7 -> state = nullableStringAdapter.fromJson(reader)
        8 -> created = nullableLongAdapter.fromJson(reader)
        9 -> transactionId = nullableStringAdapter.fromJson(reader)
        10 -> including = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the pending value, including any nested object or array, so the
          // loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property is nullable, so an empty object {} yields an entitlement whose eleven
    // properties are all null.
    return PurchaseEntitlement(
        titleId = titleId,
        initialised = initialised,
        downloadExpires = downloadExpires,
        activated = activated,
        expires = expires,
        priceRule = priceRule,
        ispResponse = ispResponse,
        state = state,
        created = created,
        transactionId = transactionId,
        including = including
    )
  }

  override fun toJson(writer: JsonWriter, value_: PurchaseEntitlement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties still go through the nested adapters, and the writer's serializeNulls
    // setting decides whether the name and the null appear in the output.
    writer.beginObject()
    writer.name("title_id")
    nullableIntAdapter.toJson(writer, value_.titleId)
    writer.name("initialised")
    nullableLongAdapter.toJson(writer, value_.initialised)
    writer.name("download_expires")
    nullableLongAdapter.toJson(writer, value_.downloadExpires)
    writer.name("activated")
    nullableLongAdapter.toJson(writer, value_.activated)
    writer.name("expires")
    nullableLongAdapter.toJson(writer, value_.expires)
    writer.name("price_rule")
    nullablePriceRuleAdapter.toJson(writer, value_.priceRule)
    writer.name("isp_response")
    nullableIspResponseAdapter.toJson(writer, value_.ispResponse)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)
    writer.name("created")
    nullableLongAdapter.toJson(writer, value_.created)
    writer.name("transaction_id")
    nullableStringAdapter.toJson(writer, value_.transactionId)
    writer.name("including")
    nullableListOfStringAdapter.toJson(writer, value_.including)
    writer.endObject()
  }
}
