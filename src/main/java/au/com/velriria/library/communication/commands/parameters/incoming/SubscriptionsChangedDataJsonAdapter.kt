/*
 * Converts SubscriptionsChangedData to and from a JSON object with one "subscriptions" key. Its
 * value is a map from string keys to SubscriptionData, read and written by a map adapter built
 * from the supplied Moshi. fromJson leaves the map null when the key is absent and skips every
 * other key. toJson always writes the key, even when the map is null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SubscriptionsChangedDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubscriptionsChangedData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subscriptions")

  /**
   * The parameterized Map<String, SubscriptionData> type lets Moshi find the entry adapter for
   * SubscriptionData values.
   */
  private val nullableMapOfStringSubscriptionDataAdapter: JsonAdapter<Map<String, SubscriptionData>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      SubscriptionData::class.java), emptySet(), "subscriptions")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SubscriptionsChangedData").append(')')
      }

  override fun fromJson(reader: JsonReader): SubscriptionsChangedData {
    var subscriptions: Map<String, SubscriptionData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "subscriptions" appears twice, the second map replaces the first instead of being
        // merged into it.
        0 -> subscriptions = nullableMapOfStringSubscriptionDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubscriptionsChangedData(
        subscriptions = subscriptions
    )
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionsChangedData?) {
    if (value == null) {
      // A null value throws here, so callers must wrap this adapter with nullSafe() if they need
      // to write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subscriptions")
    nullableMapOfStringSubscriptionDataAdapter.toJson(writer, value.subscriptions)
    writer.endObject()
  }
}
