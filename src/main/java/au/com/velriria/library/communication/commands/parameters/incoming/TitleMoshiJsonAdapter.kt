/*
 * Converts between JSON objects and TitleMoshi values with Moshi, mapping snake_case keys such as
 * base_id or vod_tile_colours to the model's properties. The constructor fetches one delegate
 * adapter per value type from the given Moshi. fromJson dispatches each key, by its index in
 * options, to one of those delegates and collects the results in local variables. It then builds
 * TitleMoshi either directly or, when some keys that have defaults were absent, through a cached
 * reflective constructor driven by a bit mask. toJson walks the same properties in the same order
 * and writes every key.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import au.com.velriria.library.communication.entity.catalogue.TitleItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TitleMoshiJsonAdapter(moshi: Moshi) : JsonAdapter<TitleMoshi>() {
    /**
     * Key order matters: selectName returns a key's position in this list, and the when branches 0
     * to 23 in fromJson rely on exactly these positions, so inserting or reordering a name shifts
     * every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "base_id",
            "base_item_id", "root_parent_id", "number", "package_id", "title", "name", "type",
            "sub_type", "children_count", "plans", "sources", "duration", "flags", "text",
            "linked_menu", "vod_tile_colours", "device_restrictions", "popular_content",
            "back_colour", "screening_room", "settings", "epg_program")

    /**
     * This one String adapter serves every nullable string key, not only id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts a JSON null, unlike
     * intAdapter below.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "number")

    /**
     * Int::class.java is the primitive int type, so this adapter yields a plain Int and is used
     * only for children_count, duration and flags.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "childrenCount")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "plans")

    private val nullableListOfSourceItemMoshiAdapter:
            JsonAdapter<List<SourceItemMoshi>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    SourceItemMoshi::class.java), emptySet(), "sourceItemList")

    private val nullableLinkedMenuMoshiAdapter: JsonAdapter<LinkedMenuMoshi?> =
            moshi.adapter(LinkedMenuMoshi::class.java, emptySet(), "linkedMenu")

    /**
     * Unlike the other object delegates this one is typed non-null; a null result is rejected in
     * fromJson.
     */
    private val backgroundColorMoshiAdapter: JsonAdapter<BackgroundColorMoshi> =
            moshi.adapter(BackgroundColorMoshi::class.java, emptySet(), "backgroundColor")

    private val nullableMutableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "deviceRestrictionString")

    private val nullableListOfTitleItemAdapter: JsonAdapter<List<TitleItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TitleItem::class.java),
                    emptySet(), "popularContentList")

    /**
     * JSON object names are strings, so Moshi's map adapter reads each name as a value to parse it
     * into an Int key.
     */
    private val nullableMutableMapOfIntMutableListOfStringAdapter:
            JsonAdapter<Map<Int, List<String>>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType,
                    Types.newParameterizedType(List::class.java, String::class.java)), emptySet(),
                    "freeEpisodeMap")

    private val nullableVirtualProgramSettingsMoshiAdapter:
            JsonAdapter<VirtualProgramSettingsMoshi?> =
            moshi.adapter(VirtualProgramSettingsMoshi::class.java, emptySet(),
            "virtualProgramSettings")

    /**
     * Lazily filled cache of the synthetic defaults constructor; volatile so a lookup made on one
     * thread is seen by others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TitleMoshi>? = null

    /**
     * Fixed label for debugging; it reflects neither the Moshi instance nor the delegates.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TitleMoshi").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): TitleMoshi {
        var id: String? = null
        var baseId: String? = null
        var baseItemId: String? = null
        var rootParentId: String? = null
        var number: Int? = null
        var packageId: String? = null
        var title: String? = null
        var name: String? = null
        var type: String? = null
        var subType: String? = null
        // The 0 starting values of the three counters are placeholders: if their keys are missing,
        // the mask bit stays set and the constructor's own default replaces whatever is passed.
        var childrenCount: Int? = 0
        var plans: List<String>? = null
        var sourceItemList: List<SourceItemMoshi>? = null
        var duration: Int? = 0
        var flags: Int? = 0
        var text: String? = null
        var linkedMenu: LinkedMenuMoshi? = null
        var backgroundColor: BackgroundColorMoshi? = null
        var deviceRestrictionString: List<String>? = null
        var popularContentList: List<TitleItem>? = null
        var popularContentBackColour: String? = null
        var freeEpisodeMap: Map<Int, List<String>>? = null
        var virtualProgramSettings: VirtualProgramSettingsMoshi? = null
        var epgProgram: List<String>? = null
        // The current token must be a JSON object, otherwise beginObject throws.
        reader.beginObject()
        // Every bit starts set; reading children_count, duration, flags or vod_tile_colours clears
        // bit 10, 13, 14 or 17, matching those parameters' positions in the TitleMoshi
        // constructor.
        var mask = -1
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)

                1 -> baseId = nullableStringAdapter.fromJson(reader)

                2 -> baseItemId = nullableStringAdapter.fromJson(reader)

                3 -> rootParentId = nullableStringAdapter.fromJson(reader)

                4 -> number = nullableIntAdapter.fromJson(reader)

                5 -> packageId = nullableStringAdapter.fromJson(reader)

                6 -> title = nullableStringAdapter.fromJson(reader)

                7 -> name = nullableStringAdapter.fromJson(reader)

                8 -> type = nullableStringAdapter.fromJson(reader)

                9 -> subType = nullableStringAdapter.fromJson(reader)

                10 -> {
                    childrenCount = intAdapter.fromJson(reader)
                    if (childrenCount == null) {
                        // A JSON null here ends parsing with a JsonDataException naming both the
                        // Kotlin property and the JSON key; duration, flags and vod_tile_colours
                        // are handled the same way.
                        throw Util.unexpectedNull("childrenCount", "children_count", reader)
                    }
                    mask = mask and 0x400.inv()
                }

                11 -> plans = nullableListOfStringAdapter.fromJson(reader)

                12 -> sourceItemList = nullableListOfSourceItemMoshiAdapter.fromJson(reader)

                13 -> {
                    duration = intAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                    mask = mask and 0x2000.inv()
                }

                14 -> {
                    flags = intAdapter.fromJson(reader)
                    if (flags == null) {
                        throw Util.unexpectedNull("flags", "flags", reader)
                    }
                    mask = mask and 0x4000.inv()
                }

                15 -> text = nullableStringAdapter.fromJson(reader)

                16 -> linkedMenu = nullableLinkedMenuMoshiAdapter.fromJson(reader)

                17 -> {
                    backgroundColor = backgroundColorMoshiAdapter.fromJson(reader)
                    if (backgroundColor == null) {
                        throw Util.unexpectedNull("backgroundColor", "vod_tile_colours", reader)
                    }
                    mask = mask and 0x20000.inv()
                }

                18 -> deviceRestrictionString = nullableMutableListOfStringAdapter.fromJson(reader)

                19 -> popularContentList = nullableListOfTitleItemAdapter.fromJson(reader)

                20 -> popularContentBackColour = nullableStringAdapter.fromJson(reader)

                21 -> freeEpisodeMap = nullableMutableMapOfIntMutableListOfStringAdapter.fromJson(reader)

                22 -> virtualProgramSettings = nullableVirtualProgramSettingsMoshiAdapter.fromJson(reader)

                23 -> epgProgram = nullableListOfStringAdapter.fromJson(reader)

                -1 -> {
                    // Both the unmatched name and its whole value must be consumed so the reader
                    // is left on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -156673 is -1 with bits 10, 13, 14 and 17 cleared (1024 + 8192 + 16384 + 131072 =
        // 156672), so the direct call is taken only when all four of those keys were present; the
        // !! cannot fail then, because each value passed its null check.
        if (mask == -156673) {
            return TitleMoshi(
                    id = id,
                    baseId = baseId,
                    baseItemId = baseItemId,
                    rootParentId = rootParentId,
                    number = number,
                    packageId = packageId,
                    title = title,
                    name = name,
                    type = type,
                    subType = subType,
                    childrenCount = childrenCount!!,
                    plans = plans,
                    sourceItemList = sourceItemList,
                    duration = duration!!,
                    flags = flags!!,
                    text = text,
                    linkedMenu = linkedMenu,
                    backgroundColor = backgroundColor!!,
                    deviceRestrictionString = deviceRestrictionString,
                    popularContentList = popularContentList,
                    popularContentBackColour = popularContentBackColour,
                    freeEpisodeMap = freeEpisodeMap,
                    virtualProgramSettings = virtualProgramSettings,
                    epgProgram = epgProgram,
            )
        }
        // Otherwise the Kotlin synthetic constructor is used; for every set mask bit it ignores
        // the passed value and applies the parameter's default. Example: JSON without "duration"
        // leaves bit 13 set, so duration gets its declared default instead of the local 0.
        var localConstructor: Constructor<TitleMoshi>? = constructorRef
        if (localConstructor == null) {
            // Parameter types must match the synthetic constructor exactly: primitive int for the
            // three counters, boxed Integer for number, raw List and Map for the generic types,
            // then the mask int and the marker class.
            localConstructor = TitleMoshi::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                    LinkedMenuMoshi::class.java, BackgroundColorMoshi::class.java, List::class.java,
                    List::class.java, String::class.java, Map::class.java,
                    VirtualProgramSettingsMoshi::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // Arguments follow the constructor's parameter order; the trailing null fills the
        // DefaultConstructorMarker slot, which only distinguishes this signature.
        return localConstructor.newInstance(
                id,
                baseId,
                baseItemId,
                rootParentId,
                number,
                packageId,
                title,
                name,
                type,
                subType,
                childrenCount,
                plans,
                sourceItemList,
                duration,
                flags,
                text,
                linkedMenu,
                backgroundColor,
                deviceRestrictionString,
                popularContentList,
                popularContentBackColour,
                freeEpisodeMap,
                virtualProgramSettings,
                epgProgram,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TitleMoshi?) {
        // Only non-null values are accepted; callers that may hold null must use nullSafe(), which
        // writes JSON null without reaching this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, nullable ones included; whether a null
        // property still emits its key depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("base_id")
        nullableStringAdapter.toJson(writer, value_.baseId)
        writer.name("base_item_id")
        nullableStringAdapter.toJson(writer, value_.baseItemId)
        writer.name("root_parent_id")
        nullableStringAdapter.toJson(writer, value_.rootParentId)
        writer.name("number")
        nullableIntAdapter.toJson(writer, value_.number)
        writer.name("package_id")
        nullableStringAdapter.toJson(writer, value_.packageId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("sub_type")
        nullableStringAdapter.toJson(writer, value_.subType)
        writer.name("children_count")
        intAdapter.toJson(writer, value_.childrenCount)
        writer.name("plans")
        nullableListOfStringAdapter.toJson(writer, value_.plans)
        writer.name("sources")
        nullableListOfSourceItemMoshiAdapter.toJson(writer, value_.sourceItemList)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.name("flags")
        intAdapter.toJson(writer, value_.flags)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("linked_menu")
        nullableLinkedMenuMoshiAdapter.toJson(writer, value_.linkedMenu)
        writer.name("vod_tile_colours")
        backgroundColorMoshiAdapter.toJson(writer, value_.backgroundColor)
        writer.name("device_restrictions")
        nullableMutableListOfStringAdapter.toJson(writer, value_.deviceRestrictionString)
        writer.name("popular_content")
        nullableListOfTitleItemAdapter.toJson(writer, value_.popularContentList)
        writer.name("back_colour")
        nullableStringAdapter.toJson(writer, value_.popularContentBackColour)
        writer.name("screening_room")
        // freeEpisodeMap goes out under screening_room, the same key fromJson reads it from.
        nullableMutableMapOfIntMutableListOfStringAdapter.toJson(writer, value_.freeEpisodeMap)
        writer.name("settings")
        nullableVirtualProgramSettingsMoshiAdapter.toJson(writer, value_.virtualProgramSettings)
        writer.name("epg_program")
        nullableListOfStringAdapter.toJson(writer, value_.epgProgram)
        writer.endObject()
    }
}
