/*
 * Reads and writes SearchMeta as JSON through Moshi, passing each value to a nullable ItemCount,
 * String or Layout adapter. fromJson also records in a bit mask whether error and message, the two
 * properties with defaults, were present. When both were, it calls the normal constructor;
 * otherwise it calls the synthetic defaults constructor, which it finds by reflection and caches.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchMeta>() {
  private val options: JsonReader.Options = JsonReader.Options.of("item_counts", "error", "message", "layout")

  private val nullableItemCountAdapter: JsonAdapter<ItemCount?> = moshi.adapter(ItemCount::class.java, emptySet(),
      "itemCounts")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "error")

  private val nullableLayoutAdapter: JsonAdapter<Layout?> = moshi.adapter(Layout::class.java, emptySet(), "layout")

  /**
   * Filled after the first reflective lookup; volatile so other threads see the stored
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SearchMeta>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SearchMeta").append(')')
    }

  override fun fromJson(reader: JsonReader): SearchMeta {
    var itemCounts: ItemCount? = null
    var error: String? = null
    var message: String? = null
    var layout: Layout? = null
    reader.beginObject()
    // All bits set means every defaulted parameter still takes its default, and a bit is cleared
    // once its value is read. By parameter position, bit 1 is error and bit 2 is message.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> itemCounts = nullableItemCountAdapter.fromJson(reader)
        1 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> layout = nullableLayoutAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing both bits from -1 gives 0xfffffff9, so no parameter needs a default. If only error
    // was read, the mask stays 0xfffffffd and message falls back to its default.
    if (mask == 0xfffffff9.toInt()) {
      return SearchMeta(
          itemCounts = itemCounts,
          error = error,
          message = message,
          layout = layout
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef
          ?: SearchMeta::class.java.getDeclaredConstructor(ItemCount::class.java, String::class.java,
          String::class.java, Layout::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Set bits in the mask tell the constructor which parameters to replace with defaults; the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          itemCounts,
          error,
          message,
          layout,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SearchMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item_counts")
    nullableItemCountAdapter.toJson(writer, value.itemCounts)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("layout")
    nullableLayoutAdapter.toJson(writer, value.layout)
    writer.endObject()
  }
}
