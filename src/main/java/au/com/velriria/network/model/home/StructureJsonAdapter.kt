/*
 * Converts Structure objects to and from JSON with Moshi. The constructor builds one delegate
 * adapter per value type, and some delegates are reused across several keys. It also builds a
 * fixed table of the ten JSON keys. fromJson walks the object key by key, sends each matched key's
 * value to its delegate, and then builds one Structure. toJson writes all ten keys in a fixed
 * order through the same delegates.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StructureJsonAdapter(moshi: Moshi) : JsonAdapter<Structure>() {
    /**
     * Order matters: selectName returns a key's index in this list, and the branches in fromJson
     * rely on indexes 0 to 9 matching these positions, so adding or reordering a key means
     * updating both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status", "description", "tabs", "id", "provisioned", "name", "title", "images", "default_tab",
        "tab_order"
    )

    /**
     * One instance serves status, id and default_tab.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "status"
    )

    /**
     * Reused for description, provisioned, name and title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "description"
    )

    private val nullableMapOfStringTabAdapter: JsonAdapter<Map<String, Tab>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, String::class.java, Tab::class.java
        ), emptySet(), "tabs"
    )

    private val nullableLayoutImagesAdapter: JsonAdapter<LayoutImages?> = moshi.adapter(
        LayoutImages::class.java, emptySet(), "images"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, String::class.java
        ), emptySet(), "tabOrder"
    )

    /**
     * The capacity of 31 equals the length of the label built below.
     */
    override fun toString(): String = StringBuilder(31).apply {
        append("GeneratedJsonAdapter(").append("Structure").append(')')
    }.toString()

    /**
     * Every local starts as null, so a key missing from the input leaves its field null in the
     * result, and a repeated key keeps only its last value.
     */
    override fun fromJson(reader: JsonReader): Structure {
        var status: Int? = null
        var description: String? = null
        var tabs: Map<String, Tab>? = null
        var id: Int? = null
        var provisioned: String? = null
        var name: String? = null
        var title: String? = null
        var images: LayoutImages? = null
        var defaultTab: Int? = null
        var tabOrder: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, the key "images" sits at position 7 in options, so its value is read
            // into images; a key not in the table gives -1.
            when (reader.selectName(options)) {
                0 -> status = nullableIntAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> tabs = nullableMapOfStringTabAdapter.fromJson(reader)
                3 -> id = nullableIntAdapter.fromJson(reader)
                4 -> provisioned = nullableStringAdapter.fromJson(reader)
                5 -> name = nullableStringAdapter.fromJson(reader)
                6 -> title = nullableStringAdapter.fromJson(reader)
                7 -> images = nullableLayoutImagesAdapter.fromJson(reader)
                8 -> defaultTab = nullableIntAdapter.fromJson(reader)
                9 -> tabOrder = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unmatched key and skipValue
                    // discards its whole value, however deeply nested, so the reader lands on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        // This succeeds only once the loop has consumed every name and value in the object.
        reader.endObject()
        return Structure(
            status = status,
            description = description,
            tabs = tabs,
            id = id,
            provisioned = provisioned,
            name = name,
            title = title,
            images = images,
            defaultTab = defaultTab,
            tabOrder = tabOrder
        )
    }

    override fun toJson(writer: JsonWriter, value_: Structure?) {
        // A null Structure is refused here; callers who need to write null wrap this adapter with
        // nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Keys go out in options order using their JSON spellings, so defaultTab and tabOrder are
        // written as default_tab and tab_order; whether null fields appear depends on the writer's
        // null setting.
        writer.beginObject()
        writer.name("status")
        nullableIntAdapter.toJson(writer, value_.status)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("tabs")
        nullableMapOfStringTabAdapter.toJson(writer, value_.tabs)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("provisioned")
        nullableStringAdapter.toJson(writer, value_.provisioned)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("images")
        nullableLayoutImagesAdapter.toJson(writer, value_.images)
        writer.name("default_tab")
        nullableIntAdapter.toJson(writer, value_.defaultTab)
        writer.name("tab_order")
        nullableListOfStringAdapter.toJson(writer, value_.tabOrder)
        writer.endObject()
    }
}
