/*
 * Converts between JSON objects and Item using the fourteen keys in the options table, with shared
 * Moshi adapters for strings, HomeSettings and LinkedMenuStructure. fromJson gathers each key into
 * a local. It records in a bitmask which of five tracked parameters appeared, then calls Item's
 * constructor directly or, if any is missing, a reflective defaults constructor cached in
 * constructorRef. toJson writes the keys back in the same order as the table. Keys outside the
 * table are skipped.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Item>() {
  /**
   * selectName returns a key's index in this table, so the branch numbers in fromJson must follow
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "base_id",
      "sub_type", "root_parent_id", "base_item_id", "popularity", "settings", "title", "name",
      "description", "text", "linked_menu_structure", "integrated_title_url")

  /**
   * This one adapter serves every string key, not only id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableHomeSettingsAdapter: JsonAdapter<HomeSettings?> =
      moshi.adapter(HomeSettings::class.java, emptySet(), "settings")

  private val nullableLinkedMenuStructureAdapter: JsonAdapter<LinkedMenuStructure?> =
      moshi.adapter(LinkedMenuStructure::class.java, emptySet(), "linkedMenuStructure")

  @Volatile
  private var constructorRef: Constructor<Item>? = null

  /**
   * Capacity 26 is exactly the length of "GeneratedJsonAdapter(Item)": 21 + 4 + 1.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Item").append(')') }

  override fun fromJson(reader: JsonReader): Item? {
    var id: String? = null
    var type: String? = null
    var baseID: String? = null
    var subType: String? = null
    var rootParentID: String? = null
    var baseItemID: String? = null
    var popularity: String? = null
    var settings: HomeSettings? = null
    var title: String? = null
    var name: String? = null
    var description: String? = null
    var text: String? = null
    var linkedMenuStructure: LinkedMenuStructure? = null
    var integratedTitleURL: String? = null
    // Bit i stands for constructor parameter i and is cleared when its key appears, even with a
    // JSON null, so an explicit null replaces the default while an absent key keeps it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> baseID = nullableStringAdapter.fromJson(reader)
        3 -> {
          subType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rootParentID = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> baseItemID = nullableStringAdapter.fromJson(reader)
        6 -> {
          popularity = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> settings = nullableHomeSettingsAdapter.fromJson(reader)
        8 -> title = nullableStringAdapter.fromJson(reader)
        9 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> description = nullableStringAdapter.fromJson(reader)
        11 -> text = nullableStringAdapter.fromJson(reader)
        12 -> linkedMenuStructure = nullableLinkedMenuStructureAdapter.fromJson(reader)
        13 -> {
          integratedTitleURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffdda7 is -1 with bits 3, 4, 6, 9 and 13 cleared, meaning all five tracked keys were
    // seen. Example: JSON with only sub_type and name gives 0xfffffdf7, which fails this test and
    // takes the reflective path with bits 4, 6 and 13 still set.
    if (mask0 == 0xffffdda7.toInt()) {
      return Item(
        id = id,
        type = type,
        baseID = baseID,
        subType = subType,
        rootParentID = rootParentID,
        baseItemID = baseItemID,
        popularity = popularity,
        settings = settings,
        title = title,
        name = name,
        description = description,
        text = text,
        linkedMenuStructure = linkedMenuStructure,
        integratedTitleURL = integratedTitleURL
      )
    }
    var constructorRef = constructorRef
    if (constructorRef == null) {
      // Kotlin's synthetic defaults constructor takes the fourteen declared parameters, then the
      // int mask, then a DefaultConstructorMarker.
      constructorRef = Item::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, HomeSettings::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, LinkedMenuStructure::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    // Each still-set bit in mask0 makes the matching parameter take its declared default; the
    // marker argument is always null.
    return constructorRef.newInstance(
      /* id = */  id,
      /* type = */  type,
      /* baseID = */  baseID,
      /* subType = */  subType,
      /* rootParentID = */  rootParentID,
      /* baseItemID = */  baseItemID,
      /* popularity = */  popularity,
      /* settings = */  settings,
      /* title = */  title,
      /* name = */  name,
      /* description = */  description,
      /* text = */  text,
      /* linkedMenuStructure = */  linkedMenuStructure,
      /* integratedTitleURL = */  integratedTitleURL,
      /* mask0 = */  mask0,
      /* DefaultConstructorMarker = */  null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Item?) {
    // A null Item is rejected rather than written as a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Under Moshi's default writer settings a null value drops its key. Reading such output back
    // then gives the five tracked parameters their defaults rather than null.
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("base_id")
    nullableStringAdapter.toJson(writer, value_.baseID)
    writer.name("sub_type")
    nullableStringAdapter.toJson(writer, value_.subType)
    writer.name("root_parent_id")
    nullableStringAdapter.toJson(writer, value_.rootParentID)
    writer.name("base_item_id")
    nullableStringAdapter.toJson(writer, value_.baseItemID)
    writer.name("popularity")
    nullableStringAdapter.toJson(writer, value_.popularity)
    writer.name("settings")
    nullableHomeSettingsAdapter.toJson(writer, value_.settings)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("linked_menu_structure")
    nullableLinkedMenuStructureAdapter.toJson(writer, value_.linkedMenuStructure)
    writer.name("integrated_title_url")
    nullableStringAdapter.toJson(writer, value_.integratedTitleURL)
    writer.endObject()
  }
}
