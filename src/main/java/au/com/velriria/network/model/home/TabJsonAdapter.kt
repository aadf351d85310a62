/*
 * Converts Tab objects to and from JSON objects with Moshi, mapping snake_case keys such as
 * section_id onto Tab properties. fromJson reads the object key by key and hands each value to a
 * delegate adapter built once per value type from the Moshi instance. It records in a bitmask
 * which of three keys were present, then builds Tab directly or through a reflected constructor
 * cached in constructorRef. toJson writes all fourteen keys in a fixed order through the same
 * delegates.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TabJsonAdapter(moshi: Moshi) : JsonAdapter<Tab>() {

    /**
     * Key order matters: selectName returns a key's index in this list, so each branch number in
     * fromJson must match that key's position here.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("status", "description", "section_id",
            "images", "path", "id", "name", "title", "default", "tab_name_from_relative_day",
            "settings", "sort_types", "layout", "data")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "status")

    /**
     * Every key with this value type shares this delegate: path, id, name, title,
     * tab_name_from_relative_day and sort_types as well as description, which is only the name
     * passed here.
     */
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

    private val nullableTabDataAdapter: JsonAdapter<TabData?> = moshi.adapter(TabData::class.java,
        emptySet(), "data")

    /**
     * Holds Tab's default-arguments constructor once it has been looked up; concurrent first calls
     * may each look it up and store it, and later calls reuse whichever value was written.
     */
    @Volatile
    private var constructorRef: Constructor<Tab>? = null

    override fun toString(): String {
        // The capacity 25 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 3 for "Tab" and 1 for ")".
        return buildString(25) {
            append("GeneratedJsonAdapter(").append("Tab").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Tab {
        reader.beginObject()
        // All bits start set; only bits 2, 3 and 9, the positions of sectionID, images and
        // tabNameFromRelativeDay among Tab's parameters, are ever cleared, each when its key is
        // read, even if the value is a JSON null.
        var mask0 = -1
        var status: Long? = null
        var description: String? = null
        var sectionID: Long? = null
        var images: LayoutImages? = null
        var path: String? = null
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var default: Boolean? = null
        var tabNameFromRelativeDay: String? = null
        var settings: HomeSettings? = null
        var sortTypes: String? = null
        var layout: HomeLayout? = null
        var data: TabData? = null
        // A key that appears twice is read twice, and the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = nullableLongAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> {
                    sectionID = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    images = nullableLayoutImagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> path = nullableStringAdapter.fromJson(reader)
                5 -> id = nullableStringAdapter.fromJson(reader)
                6 -> name = nullableStringAdapter.fromJson(reader)
                7 -> title = nullableStringAdapter.fromJson(reader)
                8 -> default = nullableBooleanAdapter.fromJson(reader)
                9 -> {
                    tabNameFromRelativeDay = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> settings = nullableHomeSettingsAdapter.fromJson(reader)
                11 -> sortTypes = nullableStringAdapter.fromJson(reader)
                12 -> layout = nullableHomeLayoutAdapter.fromJson(reader)
                13 -> data = nullableTabDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffdf3 is -1 with bits 0x4, 0x8 and 0x200 cleared, so this direct call happens only
        // when section_id, images and tab_name_from_relative_day were all present; with images
        // missing, mask0 stays 0xfffffdfb and control falls through.
        if (mask0 == 0xfffffdf3.toInt()) {
            return Tab(status, description, sectionID, images,
                path, id, name, title, default, tabNameFromRelativeDay, settings, sortTypes, layout,
                data)
        }
        // Otherwise Kotlin's default-arguments constructor is used, taking the fourteen values
        // plus mask0 and a marker; each tracked field whose bit is still set gets Tab's default
        // instead of the null passed.
        val localConstructor: Constructor<Tab>? = constructorRef
        return (localConstructor ?: Tab::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                String::class.java, Long::class.javaObjectType, LayoutImages::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Boolean::class.javaObjectType, String::class.java, HomeSettings::class.java,
                String::class.java, HomeLayout::class.java, TabData::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(status,
                description, sectionID, images, path, id, name, title, default,
                tabNameFromRelativeDay, settings, sortTypes, layout, data, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: Tab?) {
        // Null input is refused; a caller that must write null has to use this adapter's
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, null values included, in the same order as options;
        // the writer's serializeNulls setting decides whether null entries appear in the output.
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
        nullableStringAdapter.toJson(writer, value_.id)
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
