/*
 * Converts MoshiTitleItem to and from JSON with Moshi. Each key is matched against a fixed option
 * table, and its position in that table decides which local variable receives the value. Every
 * property is nullable and unchecked, so an absent key and a JSON null both leave null. Nested
 * values such as source lists, linked menus, colours, settings and nested title items go to
 * delegate adapters fetched once in the constructor. Writing emits the same JSON names in the same
 * order, so fromJson reads toJson's output back into the same properties.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Uses the Moshi instance only to look up the delegate adapters below and keeps no reference to it
 * after construction.
 */
internal class MoshiTitleItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MoshiTitleItem>() {
  /**
   * Each name's index here is its branch number in fromJson's when. Inserting, removing or
   * reordering a name shifts every later branch onto the wrong property. Several JSON names differ
   * from the property they fill; for example, sources fills sourceItemList and screening_room
   * fills containsFreeEpisode.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "base_id", "base_item_id",
      "root_parent_id", "epg_id", "number", "package_id", "title", "name", "image", "type",
      "sub_type", "children_count", "plans", "sources", "duration", "flags", "text", "linked_menu",
      "vod_tile_colours", "device_restrictions", "popular_content", "back_colour", "screening_room",
      "settings")

  /**
   * Shared by every nullable String property, even though it was looked up under the name id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Uses the boxed Integer class so that JSON null can come back as null; it serves number,
   * children_count, duration and flags.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "number")

  /**
   * Serves both plans and device_restrictions, since both are lists of strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "plans")

  private val nullableListOfMoshiSourceAdapter: JsonAdapter<List<MoshiSource>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MoshiSource::class.java),
      emptySet(), "sourceItemList")

  private val nullableMoshiLinkedMenuAdapter: JsonAdapter<MoshiLinkedMenu?> =
      moshi.adapter(MoshiLinkedMenu::class.java, emptySet(), "linkedMenu")

  private val nullableBackgroundColourAdapter: JsonAdapter<BackgroundColour?> =
      moshi.adapter(BackgroundColour::class.java, emptySet(), "backgroundColor")

  /**
   * Its element type is MoshiTitleItem itself, so a popular_content array is parsed as nested
   * title items, and nesting goes as deep as the JSON does.
   */
  private val nullableListOfMoshiTitleItemAdapter: JsonAdapter<List<MoshiTitleItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MoshiTitleItem::class.java),
      emptySet(), "popularContentList")

  private val nullableAVCSettingsAdapter: JsonAdapter<AVCSettings?> =
      moshi.adapter(AVCSettings::class.java, emptySet(), "settings")

  /**
   * Preallocates 36 characters: GeneratedJsonAdapter( is 21, MoshiTitleItem is 14 and the closing
   * parenthesis is 1, so the label fits exactly.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MoshiTitleItem").append(')')
  }

  /**
   * Expects the reader at the start of an object. Each recognised key overwrites its local, so
   * when a key repeats the last value wins, and any key never seen leaves its property null.
   */
  override fun fromJson(reader: JsonReader): MoshiTitleItem {
    var id: String? = null
    var baseId: String? = null
    var baseItemId: String? = null
    var rootParentId: String? = null
    var epgId: String? = null
    var number: Int? = null
    var packageId: String? = null
    var title: String? = null
    var name: String? = null
    var image: String? = null
    var type: String? = null
    var subType: String? = null
    var childrenCount: Int? = null
    var plans: List<String>? = null
    var sourceItemList: List<MoshiSource>? = null
    var duration: Int? = null
    var flags: Int? = null
    var text: String? = null
    var linkedMenu: MoshiLinkedMenu? = null
    var backgroundColor: BackgroundColour? = null
    var isRestricted: List<String>? = null
    var popularContentList: List<MoshiTitleItem>? = null
    var popularContentBackColour: String? = null
    var containsFreeEpisode: String? = null
    var settings: AVCSettings? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the next name in options, or -1 when nothing matches, in
      // which case the name is left unconsumed.
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> baseId = nullableStringAdapter.fromJson(reader)
        2 -> baseItemId = nullableStringAdapter.fromJson(reader)
        3 -> rootParentId = nullableStringAdapter.fromJson(reader)
        4 -> epgId = nullableStringAdapter.fromJson(reader)
        5 -> number = nullableIntAdapter.fromJson(reader)
        6 -> packageId = nullableStringAdapter.fromJson(reader)
        7 -> title = nullableStringAdapter.fromJson(reader)
        8 -> name = nullableStringAdapter.fromJson(reader)
        9 -> image = nullableStringAdapter.fromJson(reader)
        10 -> type = nullableStringAdapter.fromJson(reader)
        11 -> subType = nullableStringAdapter.fromJson(reader)
        12 -> childrenCount = nullableIntAdapter.fromJson(reader)
        13 -> plans = nullableListOfStringAdapter.fromJson(reader)
        14 -> sourceItemList = nullableListOfMoshiSourceAdapter.fromJson(reader)
        15 -> duration = nullableIntAdapter.fromJson(reader)
        16 -> flags = nullableIntAdapter.fromJson(reader)
        17 -> text = nullableStringAdapter.fromJson(reader)
        18 -> linkedMenu = nullableMoshiLinkedMenuAdapter.fromJson(reader)
        19 -> backgroundColor = nullableBackgroundColourAdapter.fromJson(reader)
        20 -> isRestricted = nullableListOfStringAdapter.fromJson(reader)
        21 -> popularContentList = nullableListOfMoshiTitleItemAdapter.fromJson(reader)
        22 -> popularContentBackColour = nullableStringAdapter.fromJson(reader)
        23 -> containsFreeEpisode = nullableStringAdapter.fromJson(reader)
        24 -> settings = nullableAVCSettingsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName is needed first because an unmatched name stays on the reader; skipValue then
          // discards the whole value, including nested arrays and objects.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader sits after this object, which matters when this
    // item is an element of an enclosing list.
    reader.endObject()
    // Builds the item without validation; for example, {"title":"A"} yields an item whose title is
    // A and whose other 24 properties are null.
    return MoshiTitleItem(
        id = id,
        baseId = baseId,
        baseItemId = baseItemId,
        rootParentId = rootParentId,
        epgId = epgId,
        number = number,
        packageId = packageId,
        title = title,
        name = name,
        image = image,
        type = type,
        subType = subType,
        childrenCount = childrenCount,
        plans = plans,
        sourceItemList = sourceItemList,
        duration = duration,
        flags = flags,
        text = text,
        linkedMenu = linkedMenu,
        backgroundColor = backgroundColor,
        isRestricted = isRestricted,
        popularContentList = popularContentList,
        popularContentBackColour = popularContentBackColour,
        containsFreeEpisode = containsFreeEpisode,
        settings = settings
    )
  }

  /**
   * Writes every property under its JSON name in the same order as options. A null property is
   * passed to the delegate as null, and whether it then appears as JSON null or is dropped depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: MoshiTitleItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("base_id")
    nullableStringAdapter.toJson(writer, value_.baseId)
    writer.name("base_item_id")
    nullableStringAdapter.toJson(writer, value_.baseItemId)
    writer.name("root_parent_id")
    nullableStringAdapter.toJson(writer, value_.rootParentId)
    writer.name("epg_id")
    nullableStringAdapter.toJson(writer, value_.epgId)
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.name("package_id")
    nullableStringAdapter.toJson(writer, value_.packageId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("sub_type")
    nullableStringAdapter.toJson(writer, value_.subType)
    writer.name("children_count")
    nullableIntAdapter.toJson(writer, value_.childrenCount)
    writer.name("plans")
    nullableListOfStringAdapter.toJson(writer, value_.plans)
    writer.name("sources")
    nullableListOfMoshiSourceAdapter.toJson(writer, value_.sourceItemList)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value_.duration)
    writer.name("flags")
    nullableIntAdapter.toJson(writer, value_.flags)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("linked_menu")
    nullableMoshiLinkedMenuAdapter.toJson(writer, value_.linkedMenu)
    writer.name("vod_tile_colours")
    // backgroundColor is written under vod_tile_colours, matching the read side, so renaming only
    // one side breaks round trips.
    nullableBackgroundColourAdapter.toJson(writer, value_.backgroundColor)
    writer.name("device_restrictions")
    nullableListOfStringAdapter.toJson(writer, value_.isRestricted)
    writer.name("popular_content")
    nullableListOfMoshiTitleItemAdapter.toJson(writer, value_.popularContentList)
    writer.name("back_colour")
    nullableStringAdapter.toJson(writer, value_.popularContentBackColour)
    writer.name("screening_room")
    nullableStringAdapter.toJson(writer, value_.containsFreeEpisode)
    writer.name("settings")
    nullableAVCSettingsAdapter.toJson(writer, value_.settings)
    writer.endObject()
  }
}
