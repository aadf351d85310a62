/*
 * Converts ChannelData to and from JSON with three nested adapters, each resolved once from Moshi
 * at construction. fromJson collects keys in any order and skips unknown ones. Unlike the
 * catalogue adapter, it requires nothing: __meta__ may be absent or null. toJson writes all six
 * names in the same order as options.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChannelDataJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelData>() {
  /**
   * Positions 0 to 5 drive the when branches in fromJson, so reordering the names here changes
   * which property each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "channels",
      "channel_ids", "hidden_channel_ids", "my_channel_ids", "subscribed_channel_ids")

  private val nullableChannelMetaAdapter: JsonAdapter<ChannelMeta?> = moshi.adapter(ChannelMeta::class.java, emptySet(), "meta")

  /**
   * Keys use the boxed Integer type because JSON object names are strings that Moshi's map adapter
   * must convert. A key such as "12" becomes 12, while a non-numeric key fails the parse.
   */
  private val nullableMapOfIntV4ChannelAdapter: JsonAdapter<Map<Int, V4Channel>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Integer::class.java, V4Channel::class.java), emptySet(), "channels")

  /**
   * One list adapter serves all four id lists, since they share the List<String> shape.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "channelIds")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ChannelData").append(')')
  }

  override fun fromJson(reader: JsonReader): ChannelData {
    var meta: ChannelMeta? = null
    var channels: Map<Int, V4Channel>? = null
    var channelIds: List<String>? = null
    var hiddenChannelIds: List<String>? = null
    var myChannelIds: List<String>? = null
    var subscribedChannelIds: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> meta = nullableChannelMetaAdapter.fromJson(reader)
        // A repeated "channels" key replaces the earlier map rather than merging with it.
        1 -> channels = nullableMapOfIntV4ChannelAdapter.fromJson(reader)
        2 -> channelIds = nullableListOfStringAdapter.fromJson(reader)
        3 -> hiddenChannelIds = nullableListOfStringAdapter.fromJson(reader)
        4 -> myChannelIds = nullableListOfStringAdapter.fromJson(reader)
        5 -> subscribedChannelIds = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Drops names outside options together with their values, so extra fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChannelData(
        meta = meta,
        channels = channels,
        channelIds = channelIds,
        hiddenChannelIds = hiddenChannelIds,
        myChannelIds = myChannelIds,
        subscribedChannelIds = subscribedChannelIds
    )
  }

  override fun toJson(writer: JsonWriter, value: ChannelData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    nullableChannelMetaAdapter.toJson(writer, value.meta)
    writer.name("channels")
    nullableMapOfIntV4ChannelAdapter.toJson(writer, value.channels)
    writer.name("channel_ids")
    nullableListOfStringAdapter.toJson(writer, value.channelIds)
    writer.name("hidden_channel_ids")
    nullableListOfStringAdapter.toJson(writer, value.hiddenChannelIds)
    writer.name("my_channel_ids")
    nullableListOfStringAdapter.toJson(writer, value.myChannelIds)
    writer.name("subscribed_channel_ids")
    nullableListOfStringAdapter.toJson(writer, value.subscribedChannelIds)
    writer.endObject()
  }
}
