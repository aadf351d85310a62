/*
 * Converts TopNavigatorTab to and from JSON. Each property is handed to a child adapter obtained
 * once from the Moshi instance. Reading fills local variables key by key while a bit mask records
 * which properties with defaults were present. If all five of those keys appeared, the object is
 * built through the plain constructor; otherwise it goes through Kotlin's synthetic defaults
 * constructor, which is looked up by reflection and cached. Writing emits the same fourteen keys
 * in a fixed order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopNavigatorTabJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TopNavigatorTab>() {
    /**
     * Key order here fixes the indices that selectName returns, so positions 0 to 13 must stay
     * aligned with the when branches in fromJson; a name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status",
            "description", "section_id", "images", "path", "id", "name", "title",
            "default", "tab_name_from_relative_day", "settings", "sort_types", "layout", "data")

    /**
     * Shared by status, section_id and id; javaObjectType keeps the boxed Long so a JSON null can
     * be returned.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    private val nullableLayoutImagesAdapter: JsonAdapter<LayoutImages?> =
            moshi.adapter(LayoutImages::class.java, emptySet(), "images")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "default")

    private val nullableHomeSettingsAdapter: JsonAdapter<HomeSettings?> =
            moshi.adapter(HomeSettings::class.java, emptySet(), "settings")

    private val nullableHomeLayoutAdapter: JsonAdapter<HomeLayout?> =
            moshi.adapter(HomeLayout::class.java, emptySet(), "layout")

    private val nullableTabDataAdapter: JsonAdapter<TabData?> =
            moshi.adapter(TabData::class.java, emptySet(), "data")

    /**
     * Caches the synthetic constructor after the first lookup. Volatile makes the write visible to
     * other threads, and concurrent first calls may each look it up and store an equivalent
     * result.
     */
    @Volatile
    private var constructorRef: Constructor<TopNavigatorTab>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TopNavigatorTab)"

    /**
     * Expects the reader to be at a JSON object; a JSON null or any other value makes beginObject
     * throw unless a nullSafe wrapper intercepts it first.
     */
    override fun fromJson(reader: JsonReader): TopNavigatorTab? {
        var status: Long? = null
        var description: String? = null
        var sectionID: Long? = null
        var images: LayoutImages? = null
        var path: String? = null
        var id: Long? = null
        var name: String? = null
        var title: String? = null
        var `default`: Boolean? = null
        var tabNameFromRelativeDay: String? = null
        var settings: HomeSettings? = null
        var sortTypes: String? = null
        var layout: HomeLayout? = null
        var data: TabData? = null
        // A cleared bit marks a defaulted parameter whose value was read from the JSON
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, since each branch just reassigns its
            // variable.
            when (reader.selectName(options)) {
                // Properties without a default set no bit: if their key is absent they stay null
                // and are passed as null.
                0 -> status = nullableLongAdapter.fromJson(reader)
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Bit 1 matches description's position in the constructor; the bits 2, 3, 9
                    // and 11 cleared below likewise match section_id, images,
                    // tab_name_from_relative_day and sort_types.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    sectionID = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    images = nullableLayoutImagesAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> path = nullableStringAdapter.fromJson(reader)
                5 -> id = nullableLongAdapter.fromJson(reader)
                6 -> name = nullableStringAdapter.fromJson(reader)
                7 -> title = nullableStringAdapter.fromJson(reader)
                8 -> `default` = nullableBooleanAdapter.fromJson(reader)
                9 -> {
                    tabNameFromRelativeDay = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> settings = nullableHomeSettingsAdapter.fromJson(reader)
                11 -> {
                    sortTypes = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> layout = nullableHomeLayoutAdapter.fromJson(reader)
                13 -> data = nullableTabDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys have both name and value consumed so the loop can move on to
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff5f1 is all ones with bits 1, 2, 3, 9 and 11 cleared, meaning every key with a
        // default was read, so no default is needed. If, say, sort_types is absent, mask ends as
        // 0xfffffdf1 and the else branch runs.
        return if (mask == 0xfffff5f1.toInt()) {
            TopNavigatorTab(
                    status = status,
                    description = description,
                    sectionID = sectionID,
                    images = images,
                    path = path,
                    id = id,
                    name = name,
                    title = title,
                    default = `default`,
                    tabNameFromRelativeDay = tabNameFromRelativeDay,
                    settings = settings,
                    sortTypes = sortTypes,
                    layout = layout,
                    data = data
            )
        } else {
            // The synthetic constructor takes the fourteen properties plus an int mask and a
            // DefaultConstructorMarker. Kotlin substitutes the declared default (null here) for
            // each parameter whose mask bit is still set.
            val localConstructor: Constructor<TopNavigatorTab> =
                this.constructorRef ?: TopNavigatorTab::class.java.getDeclaredConstructor(
                        Long::class.javaObjectType,
                        String::class.java,
                        Long::class.javaObjectType,
                        LayoutImages::class.java,
                        String::class.java,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        String::class.java,
                HomeSettings::class.java,
                String::class.java,
                HomeLayout::class.java,
                TabData::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // The trailing null fills the marker parameter; set mask bits for parameters without a
            // default are ignored by the constructor.
            localConstructor.newInstance(
                    status,
                    description,
                    sectionID,
                    images,
                    path,
                    id,
                    name,
                    title,
                    `default`,
                    tabNameFromRelativeDay,
                    settings,
                    sortTypes,
                    layout,
                    data,
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TopNavigatorTab?) {
        // The adapter itself never accepts null; a nullSafe wrapper handles null before delegating
        // here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written whether null or not; whether null values actually appear in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("status")
        nullableLongAdapter.toJson(writer, value_.status)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("section_id")
        nullableLongAdapter.toJson(writer, value_.sectionID)
        writer.name("images")
        nullableLayoutImagesAdapter.toJson(writer, value_.images)
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("default")
        nullableBooleanAdapter.toJson(writer, value_.default)
        writer.name("tab_name_from_relative_day")
        nullableStringAdapter.toJson(writer, value_.tabNameFromRelativeDay)
        writer.name("settings")
        nullableHomeSettingsAdapter.toJson(writer, value_.settings)
        writer.name("sort_types")
        nullableStringAdapter.toJson(writer, value_.sortTypes)
        writer.name("layout")
        nullableHomeLayoutAdapter.toJson(writer, value_.layout)
        writer.name("data")
        nullableTabDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
