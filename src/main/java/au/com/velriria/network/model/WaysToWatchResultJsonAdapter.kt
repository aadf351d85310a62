/*
 * Converts WaysToWatchResult to and from JSON with Moshi, handing each property to a nested
 * adapter that is resolved from the Moshi instance when this adapter is built. fromJson matches
 * each incoming key by index against a fixed options table, keeps the decoded value in a local,
 * skips unknown keys, and finally builds the result. Only "__meta__" is mandatory: an explicit
 * null and a missing key both throw. toJson writes the same eight keys in a fixed order. The raw
 * list uses the key "ways_to_watch" and the typed list uses "waysToWatch", so the two are read and
 * written as separate keys.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject

public class WaysToWatchResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WaysToWatchResult>() {
  /**
   * The position of each name is the index that selectName returns, so this order must match the
   * when branches 0 to 7; any key not in the table returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__meta__", "base_title_id",
      "meta_display", "ways_to_watch", "waysToWatch", "channels", "images", "applications")

  /**
   * This is the only adapter typed as non-null, because meta is the one required property.
   */
  private val waysToWatchMetaAdapter: JsonAdapter<WaysToWatchMeta> = moshi.adapter(WaysToWatchMeta::class.java,
      emptySet(), "meta")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "baseTitleId")

  private val nullableMetaDisplayAdapter: JsonAdapter<MetaDisplay?> =
      moshi.adapter(MetaDisplay::class.java, emptySet(), "metaDisplay")

  /**
   * Moshi.adapter resolves each type here, so a property type with no usable adapter fails when
   * this class is constructed rather than during parsing.
   */
  private val nullableListOfJSONObjectAdapter: JsonAdapter<List<JSONObject>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, JSONObject::class.java),
      emptySet(), "waysToWatchJsonObject")

  private val nullableListOfWaysToWatchAdapter: JsonAdapter<List<WaysToWatch>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WaysToWatch::class.java),
      emptySet(), "waysToWatch")

  private val nullableMapOfStringWaysToWatchChannelAdapter: JsonAdapter<Map<String,
      WaysToWatchChannel>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      String::class.java, WaysToWatchChannel::class.java), emptySet(), "channels")

  private val nullableWaysToWatchImageAdapter: JsonAdapter<WaysToWatchImage?> =
      moshi.adapter(WaysToWatchImage::class.java, emptySet(), "images")

  /**
   * The key type is the boxed Integer because map keys are objects, and JSON object names are
   * strings, so a key such as "12" is read as the number 12.
   */
  private val nullableMapOfIntWaysToWatchApplicationAdapter:
      JsonAdapter<Map<Int, WaysToWatchApplication>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      Int::class.javaObjectType, WaysToWatchApplication::class.java), emptySet(), "applications")

  /**
   * The capacity of 39 is the exact length of "GeneratedJsonAdapter(WaysToWatchResult)": 21 + 17 +
   * 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WaysToWatchResult").append(')')
  }

  override fun fromJson(reader: JsonReader): WaysToWatchResult? {
    // Null means the key has not been seen yet, so the check after endObject can report a missing
    // "__meta__".
    var meta: WaysToWatchMeta? = null
    var baseTitleId: String?
    var metaDisplay: MetaDisplay?
    var waysToWatchJsonObject: List<JSONObject>?
    var waysToWatch: List<WaysToWatch>?
    var channels: Map<String, WaysToWatchChannel>?
    var images: WaysToWatchImage?
    var applications: Map<Int, WaysToWatchApplication>?
    reader.beginObject()
    baseTitleId = null
    metaDisplay = null
    waysToWatchJsonObject = null
    waysToWatch = null
    channels = null
    images = null
    applications = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit "__meta__": null fails here, while an absent key is caught when the
            // result is built.
            meta = waysToWatchMetaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
                "__meta__", reader)
        }
        1 -> baseTitleId = nullableStringAdapter.fromJson(reader)
        2 -> metaDisplay = nullableMetaDisplayAdapter.fromJson(reader)
        3 -> waysToWatchJsonObject = nullableListOfJSONObjectAdapter.fromJson(reader)
        // If a key appears more than once, each branch overwrites its local, so the last value
        // wins.
        4 -> waysToWatch = nullableListOfWaysToWatchAdapter.fromJson(reader)
        5 -> channels = nullableMapOfStringWaysToWatchChannelAdapter.fromJson(reader)
        6 -> images = nullableWaysToWatchImageAdapter.fromJson(reader)
        7 -> applications = nullableMapOfIntWaysToWatchApplicationAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WaysToWatchResult(
        meta = meta ?: throw Util.missingProperty("meta", "__meta__", reader),
        baseTitleId = baseTitleId,
        metaDisplay = metaDisplay,
        waysToWatchJsonObject = waysToWatchJsonObject,
        waysToWatch = waysToWatch,
        channels = channels,
        images = images,
        applications = applications
    )
  }

  override fun toJson(writer: JsonWriter, value_: WaysToWatchResult?) {
    if (value_ == null) {
        // This adapter never writes a bare null; callers that need one wrap it in nullSafe.
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__meta__")
    waysToWatchMetaAdapter.toJson(writer, value_.meta)
    writer.name("base_title_id")
    nullableStringAdapter.toJson(writer, value_.baseTitleId)
    writer.name("meta_display")
    nullableMetaDisplayAdapter.toJson(writer, value_.metaDisplay)
    writer.name("ways_to_watch")
    // The raw JSONObject list and the typed list below are written under different keys, so a
    // round trip keeps them apart.
    nullableListOfJSONObjectAdapter.toJson(writer, value_.waysToWatchJsonObject)
    writer.name("waysToWatch")
    nullableListOfWaysToWatchAdapter.toJson(writer, value_.waysToWatch)
    writer.name("channels")
    nullableMapOfStringWaysToWatchChannelAdapter.toJson(writer, value_.channels)
    writer.name("images")
    nullableWaysToWatchImageAdapter.toJson(writer, value_.images)
    writer.name("applications")
    nullableMapOfIntWaysToWatchApplicationAdapter.toJson(writer, value_.applications)
    writer.endObject()
  }
}
