/*
 * Reads and writes a SubscriptionData as a JSON object with the keys "_id", "expiry" and
 * "trial_end_date", passing each value to a String or nullable Long adapter taken from the
 * supplied Moshi. fromJson accepts the keys in any order and skips unknown ones, but it needs
 * "_id". toJson always writes all three keys.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscriptionDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubscriptionData>() {
  /**
   * The order of these names sets the index that selectName returns, and the when branches in
   * fromJson depend on it: 0 is "_id", 1 is "expiry" and 2 is "trial_end_date".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "expiry",
      "trial_end_date")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "expiry")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SubscriptionData").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionData {
    var id: String? = null
    var expiry: Long? = null
    var trialEndDate: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "_id" fails here, while a missing "_id" fails only after the loop
        // ends.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
        // Each key's assignment overwrites the earlier one, so if "expiry" appears twice, the last
        // value is kept.
        1 -> expiry = nullableLongAdapter.fromJson(reader)
        2 -> trialEndDate = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubscriptionData(
        id = id ?: throw Util.missingProperty("id", "_id", reader),
        expiry = expiry,
        trialEndDate = trialEndDate
    )
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionData?) {
    if (value == null) {
      // A null value is rejected here instead of being written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value.id)
    writer.name("expiry")
    nullableLongAdapter.toJson(writer, value.expiry)
    writer.name("trial_end_date")
    nullableLongAdapter.toJson(writer, value.trialEndDate)
    writer.endObject()
  }
}
