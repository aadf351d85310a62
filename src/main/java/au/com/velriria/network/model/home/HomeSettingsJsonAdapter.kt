/*
 * Converts HomeSettings to and from JSON objects with Moshi. fromJson hands each value to a
 * nullable per-type adapter and records in mask0 which of three fields it read. toJson writes all
 * six keys in a fixed order. When a recorded field is missing, fromJson builds the object through
 * a constructor found by reflection, looked up once and cached in constructorRef.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<HomeSettings>() {
  /**
   * The key order here sets the indices that selectName returns, and the when branches in fromJson
   * match on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channel_filtered",
      "view_more_tile_layout", "max_items", "data_cache_ttl", "badging", "filter")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "channelFiltered")

  private val nullableHomeLayoutAdapter: JsonAdapter<HomeLayout?> =
      moshi.adapter(HomeLayout::class.java, emptySet(), "viewMoreTileLayout")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "maxItems")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "dataCacheTTL")

  /**
   * Holds the cached reflective constructor; volatile so a value stored by one thread is seen by
   * others, though concurrent first calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<HomeSettings>? = null

  /**
   * Capacity 34 is the exact length: 21 characters for the prefix, 12 for the class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("HomeSettings").append(')')
  }

  override fun fromJson(reader: JsonReader): HomeSettings {
    var channelFiltered: Boolean? = null
    var viewMoreTileLayout: HomeLayout? = null
    var maxItems: String? = null
    var dataCacheTTL: Long? = null
    var badging: String? = null
    var filter: String? = null
    // Starts with every bit set; bits 1, 2 and 5 are cleared when view_more_tile_layout, max_items
    // or filter is read, even when the value read is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> channelFiltered = nullableBooleanAdapter.fromJson(reader)
        1 -> {
          viewMoreTileLayout = nullableHomeLayoutAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          maxItems = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> dataCacheTTL = nullableLongAdapter.fromJson(reader)
        4 -> badging = nullableStringAdapter.fromJson(reader)
        5 -> {
          filter = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffd9 is -1 with exactly bits 1, 2 and 5 cleared, so this branch is taken only when all
    // three of those keys were present.
    if (mask0 == 0xffffffd9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HomeSettings(
          channelFiltered = channelFiltered,
          viewMoreTileLayout = viewMoreTileLayout,
          maxItems = maxItems,
          dataCacheTTL = dataCacheTTL,
          badging = badging,
          filter = filter
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (since some parameters have defaults)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HomeSettings> = this.constructorRef ?:
          HomeSettings::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          HomeLayout::class.java, String::class.java, Long::class.javaObjectType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set bits in mask0 mark parameters to fill with defaults; for input holding only max_items,
      // mask0 is 0xfffffffb, so bits 1 and 5 leave viewMoreTileLayout and filter defaulted, and
      // the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          channelFiltered,
          viewMoreTileLayout,
          maxItems,
          dataCacheTTL,
          badging,
          filter,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key even when its value is null; whether null values appear in the output depends
   * on the writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: HomeSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channel_filtered")
    nullableBooleanAdapter.toJson(writer, value_.channelFiltered)
    writer.name("view_more_tile_layout")
    nullableHomeLayoutAdapter.toJson(writer, value_.viewMoreTileLayout)
    writer.name("max_items")
    nullableStringAdapter.toJson(writer, value_.maxItems)
    writer.name("data_cache_ttl")
    nullableLongAdapter.toJson(writer, value_.dataCacheTTL)
    writer.name("badging")
    nullableStringAdapter.toJson(writer, value_.badging)
    writer.name("filter")
    nullableStringAdapter.toJson(writer, value_.filter)
    writer.endObject()
  }
}
