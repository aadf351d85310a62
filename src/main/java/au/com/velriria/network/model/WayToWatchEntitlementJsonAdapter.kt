/*
 * Converts WayToWatchEntitlement to and from a JSON object with eight keys, mapping the snake_case
 * names download_expires and title_id to their Kotlin properties. fromJson fills one local per key
 * through adapters from Moshi, skips unknown keys, and builds the object after the closing brace.
 * toJson writes all eight keys in the same order as options. Children are entitlements themselves,
 * so the structure can nest to any depth.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WayToWatchEntitlementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WayToWatchEntitlement>() {
  /**
   * Each name's position here is the index selectName returns, so reordering this list means
   * renumbering the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("children", "created",
      "expires", "download_expires", "including", "state", "title_id", "activated")

  /**
   * The map values are WayToWatchEntitlement again, so each nested child is read and written
   * through an adapter for this same class.
   */
  private val childrenAdapter: JsonAdapter<Map<String, WayToWatchEntitlement>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, kotlin.String::class.java,
      WayToWatchEntitlement::class.java), emptySet(), "children")

  /**
   * One adapter serves all four Long fields: created, expires, download_expires and activated.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "created")

  private val includingAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "including")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "state")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "titleId")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WayToWatchEntitlement").append(')')
  }

  /**
   * Every property is nullable, so a key that never appears simply stays null and no presence mask
   * is needed. If a key occurs twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): WayToWatchEntitlement {
    var children: Map<String, WayToWatchEntitlement>? = null
    var created: Long? = null
    var expires: Long? = null
    var downloadExpires: Long? = null
    var including: List<Int>? = null
    var state: String? = null
    var titleId: Int? = null
    var activated: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> children = childrenAdapter.fromJson(reader)
        1 -> created = longAdapter.fromJson(reader)
        2 -> expires = longAdapter.fromJson(reader)
        3 -> downloadExpires = longAdapter.fromJson(reader)
        4 -> including = includingAdapter.fromJson(reader)
        5 -> state = stringAdapter.fromJson(reader)
        6 -> titleId = intAdapter.fromJson(reader)
        7 -> activated = longAdapter.fromJson(reader)
        -1 -> {
          // selectName leaves an unmatched name unconsumed, so the name must be skipped before its
          // value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WayToWatchEntitlement(
        children = children,
        created = created,
        expires = expires,
        downloadExpires = downloadExpires,
        including = including,
        state = state,
        titleId = titleId,
        activated = activated
    )
  }

  /**
   * Each property's name is written and its value handed to its adapter even when the value is
   * null, following the order of options.
   */
  override fun toJson(writer: JsonWriter, value_: WayToWatchEntitlement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("children")
    childrenAdapter.toJson(writer, value_.children)
    writer.name("created")
    longAdapter.toJson(writer, value_.created)
    writer.name("expires")
    longAdapter.toJson(writer, value_.expires)
    writer.name("download_expires")
    longAdapter.toJson(writer, value_.downloadExpires)
    writer.name("including")
    includingAdapter.toJson(writer, value_.including)
    writer.name("state")
    stringAdapter.toJson(writer, value_.state)
    writer.name("title_id")
    intAdapter.toJson(writer, value_.titleId)
    writer.name("activated")
    longAdapter.toJson(writer, value_.activated)
    writer.endObject()
  }
}
