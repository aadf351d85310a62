/*
 * Converts RecordingAction to and from a JSON object with Moshi, mapping its one field to the key
 * way_to_watch. Parsing delegates the value to the ItemWayToWatch adapter obtained from Moshi and
 * skips any other key, so a missing key yields null. Writing rejects a null RecordingAction and
 * emits the key with the delegated value.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecordingActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecordingAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("way_to_watch")

  private val nullableItemWayToWatchAdapter: JsonAdapter<ItemWayToWatch?> =
      moshi.adapter(ItemWayToWatch::class.java, emptySet(), "wayToWatch")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RecordingAction").append(')') }

  override fun fromJson(reader: JsonReader): RecordingAction {
    var wayToWatch: ItemWayToWatch? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the key repeats, the last value read wins.
        0 -> wayToWatch = nullableItemWayToWatchAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecordingAction(
        wayToWatch = wayToWatch
    )
  }

  override fun toJson(writer: JsonWriter, value_: RecordingAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("way_to_watch")
    nullableItemWayToWatchAdapter.toJson(writer, value_.wayToWatch)
    writer.endObject()
  }
}
