/*
 * Converts LinkedMenuStructure to and from a JSON object of twelve optional members. Reading
 * collects each member into a local, passing nested values to the map, list, LayoutImages and
 * settings adapters, while a bit mask records whether images was seen. After the object closes,
 * the mask picks either the plain constructor or a reflective defaults constructor that is looked
 * up once and cached. Writing emits every member in declaration order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkedMenuStructureJsonAdapter(moshi: Moshi) : JsonAdapter<LinkedMenuStructure>() {
    /**
     * Positions in this list are the indices fromJson branches on, 0 for status through 11 for
     * default_tab, and the entries must be the JSON spellings rather than the property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "status", "description", "tabs", "ttl", "images", "id", "provisioned", "name",
            "title", "settings", "tab_order", "default_tab")

    /**
     * Shared by status, ttl, id and provisioned, and requested as the boxed Long type to match the
     * Long? properties.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "status")
    /**
     * Shared by description, name, title and defaultTab.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")
    /**
     * Built from a parameterized type so Moshi can resolve the Tab adapter for each map value,
     * with keys read as strings.
     */
    private val nullableMapOfStringTabAdapter: JsonAdapter<Map<String, Tab>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Tab::class.java), emptySet(), "tabs")
    private val nullableLayoutImagesAdapter: JsonAdapter<LayoutImages?> =
            moshi.adapter(LayoutImages::class.java, emptySet(), "images")
    private val nullableLinkedMenuStructureSettingsAdapter: JsonAdapter<LinkedMenuStructureSettings?> =
            moshi.adapter(LinkedMenuStructureSettings::class.java, emptySet(), "settings")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "tabOrder")

    @Volatile
    private var constructorRef: Constructor<LinkedMenuStructure>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("LinkedMenuStructure").append(')') }

    override fun fromJson(reader: JsonReader): LinkedMenuStructure {
        var status: Long? = null
        var description: String? = null
        var tabs: Map<String, Tab>? = null
        var ttl: Long? = null
        var images: LayoutImages? = null
        var id: Long? = null
        var provisioned: Long? = null
        var name: String? = null
        var title: String? = null
        var settings: LinkedMenuStructureSettings? = null
        var tabOrder: List<String>? = null
        var defaultTab: String? = null
        // Starts with every bit set; a set bit marks a defaulted parameter still missing, and
        // since only images (parameter index 4) has a default, only bit 4 is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched names give -1 and are skipped together with their whole value, nested or
            // not; a repeated name keeps its last value, and a missing one stays null.
            when (reader.selectName(options)) {
                0 -> status = nullableLongAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> tabs = nullableMapOfStringTabAdapter.fromJson(reader)
                3 -> ttl = nullableLongAdapter.fromJson(reader)
                4 -> {
                    images = nullableLayoutImagesAdapter.fromJson(reader)
                    // Clears bit 4 (0x10): -1 and 0xffffffef gives 0xffffffef, which marks images
                    // as present even when its JSON value was null.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> id = nullableLongAdapter.fromJson(reader)
                6 -> provisioned = nullableLongAdapter.fromJson(reader)
                7 -> name = nullableStringAdapter.fromJson(reader)
                8 -> title = nullableStringAdapter.fromJson(reader)
                9 -> settings = nullableLinkedMenuStructureSettingsAdapter.fromJson(reader)
                10 -> tabOrder = nullableListOfStringAdapter.fromJson(reader)
                11 -> defaultTab = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body containing images leaves mask0 at 0xffffffef and takes the direct call,
        // while a body without images keeps -1, so bit 4 stays set and the defaults path supplies
        // images = null.
        if (mask0 == 0xffffffef.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LinkedMenuStructure(
                    status = status,
                    description = description,
                    tabs = tabs,
                    ttl = ttl,
                    images = images,
                    id = id,
                    provisioned = provisioned,
                    name = name,
                    title = title,
                    settings = settings,
                    tabOrder = tabOrder,
                    defaultTab = defaultTab
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily looked up)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<LinkedMenuStructure> =
                    this.constructorRef ?: LinkedMenuStructure::class.java.getDeclaredConstructor(
                            Long::class.javaObjectType, String::class.java,
                            Map::class.java as Class<Map<String, Tab>?>, Long::class.javaObjectType,
                            LayoutImages::class.java, Long::class.javaObjectType,
                            Long::class.javaObjectType, String::class.java, String::class.java,
                            LinkedMenuStructureSettings::class.java,
                            List::class.java as Class<List<String>?>, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The lookup matches the constructor Kotlin provides for default arguments, which
            // takes the twelve property types followed by an Int mask and the default-constructor
            // marker. Passing mask0 makes it use the default for each parameter whose bit is set,
            // and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                    status,
                    description,
                    tabs,
                    ttl,
                    images,
                    id,
                    provisioned,
                    name,
                    title,
                    settings,
                    tabOrder,
                    defaultTab,
                    mask0,
                    null
            )
        }
    }

    /**
     * Refuses a null object with an exception rather than writing JSON null; wrapping the adapter
     * with nullSafe() allows null.
     */
    override fun toJson(writer: JsonWriter, value_: LinkedMenuStructure?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written, even when its value is null, and in declaration order no matter
        // what order the members were read in.
        writer.beginObject()
        writer.name("status")
        nullableLongAdapter.toJson(writer, value_.status)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("tabs")
        nullableMapOfStringTabAdapter.toJson(writer, value_.tabs)
        writer.name("ttl")
        nullableLongAdapter.toJson(writer, value_.ttl)
        writer.name("images")
        nullableLayoutImagesAdapter.toJson(writer, value_.images)
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("provisioned")
        nullableLongAdapter.toJson(writer, value_.provisioned)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("settings")
        nullableLinkedMenuStructureSettingsAdapter.toJson(writer, value_.settings)
        // Uses the JSON spelling that the options list reads, so the output reads back into the
        // same property.
        writer.name("tab_order")
        nullableListOfStringAdapter.toJson(writer, value_.tabOrder)
        writer.name("default_tab")
        nullableStringAdapter.toJson(writer, value_.defaultTab)
        writer.endObject()
    }
}
