/*
 * Converts between JSON objects and ItemWayToWatch using the keys source, type and details, with
 * one shared string adapter and one CarouselItemDetails adapter. fromJson gathers the values and
 * builds the object. toJson writes all three keys back in table order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ItemWayToWatchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ItemWayToWatch>() {
  /**
   * Branch numbers in fromJson follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source", "type", "details")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "source")

  private val nullableCarouselItemDetailsAdapter: JsonAdapter<CarouselItemDetails?> =
      moshi.adapter(CarouselItemDetails::class.java, emptySet(), "details")

  /**
   * Capacity 36 equals the length of "GeneratedJsonAdapter(ItemWayToWatch)": 21 + 14 + 1.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ItemWayToWatch").append(')') }

  /**
   * There are no defaults to track, so no mask is kept. A missing key leaves its field null, and
   * the constructor is always called directly.
   */
  override fun fromJson(reader: JsonReader): ItemWayToWatch? {
    var source: String? = null
    var type: String? = null
    var details: CarouselItemDetails? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> source = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> details = nullableCarouselItemDetailsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their whole values, nested or not, are consumed so that parsing
          // continues.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ItemWayToWatch(
        source = source,
        type = type,
        details = details
    )
  }

  override fun toJson(writer: JsonWriter, value_: ItemWayToWatch?) {
    // Null input is refused; the message points to nullSafe for nullable writes.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("details")
    nullableCarouselItemDetailsAdapter.toJson(writer, value_.details)
    writer.endObject()
  }
}
