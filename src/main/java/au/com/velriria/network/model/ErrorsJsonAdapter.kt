/*
 * Converts Errors to and from JSON: fromJson reads the four keys in any order into locals and
 * builds one Errors once the object closes, while toJson writes all four keys in a fixed order.
 * Each field goes through a delegate adapter taken from the Moshi instance once, at construction,
 * and both directions share these delegates.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ErrorsJsonAdapter(moshi: Moshi) : JsonAdapter<Errors>() {
  /**
   * The key order fixes the indices selectName returns in fromJson (0 error, 1 message, 2
   * vod_concurrency_limit, 3 slot_owners), so reordering it means renumbering the when branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("error", "message", "vod_concurrency_limit", "slot_owners")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "error")

  /**
   * The boxed Integer type lets a JSON null read as a null Int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "vodConcurrencyLimit")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "slotOwners")

  /**
   * Capacity 28 is the exact length of GeneratedJsonAdapter(Errors): 21 prefix characters, 6 for
   * the name and 1 closing bracket.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Errors").append(')') }

  /**
   * A key missing from the object leaves its field null, and a key seen twice keeps its last
   * value.
   */
  override fun fromJson(reader: JsonReader): Errors {
    var error: String? = null
    var message: String? = null
    var vodConcurrencyLimit: Int? = null
    var slotOwners: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> error = nullableStringAdapter.fromJson(reader)
        1 -> message = nullableStringAdapter.fromJson(reader)
        2 -> vodConcurrencyLimit = nullableIntAdapter.fromJson(reader)
        3 -> slotOwners = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader on the next name, so extra server fields
          // are ignored rather than breaking the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Errors(
        error = error,
        message = message,
        vodConcurrencyLimit = vodConcurrencyLimit,
        slotOwners = slotOwners
    )
  }

  override fun toJson(writer: JsonWriter, value_: Errors?) {
    // A null input throws instead of writing JSON null; callers that need null output wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Whether a null field is written as null or dropped with its name depends on the writer's
    // serializeNulls setting.
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("vod_concurrency_limit")
    nullableIntAdapter.toJson(writer, value_.vodConcurrencyLimit)
    writer.name("slot_owners")
    nullableListOfStringAdapter.toJson(writer, value_.slotOwners)
    writer.endObject()
  }
}
