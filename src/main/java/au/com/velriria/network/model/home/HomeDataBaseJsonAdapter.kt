/*
 * Converts HomeDataBase to and from a JSON object with __meta__, items and tab keys, each handled
 * by a nested adapter obtained from Moshi. No constructor parameter has a default, so fromJson
 * needs no mask or reflection and calls the constructor directly. toJson writes the three keys in
 * a fixed order.
 */
package au.com.velriria.network.model.home

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HomeDataBaseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeDataBase>() {
    /**
     * The indices 0 to 2 returned by selectName map to the when branches in fromJson, so this
     * order and those branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__meta__",
            "items",
            "tab")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java,
        emptySet(), "meta")

    private val nullableListOfItemAdapter: JsonAdapter<List<Item>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Item::class.java),
        emptySet(), "items")

    private val nullableTopNavigatorTabAdapter: JsonAdapter<TopNavigatorTab?> =
        moshi.adapter(TopNavigatorTab::class.java,
        emptySet(), "tab")

    /**
     * 34 = 21 + 12 + 1, the length of GeneratedJsonAdapter(HomeDataBase).
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("HomeDataBase").append(')')
    }

    override fun fromJson(reader: JsonReader): HomeDataBase {
        var meta: Meta? = null
        var items: List<Item>? = null
        var tab: TopNavigatorTab? = null
        reader.beginObject()
        // Keys may arrive in any order; unknown ones are skipped, and a repeated key keeps its
        // last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    meta = nullableMetaAdapter.fromJson(reader)
                }
                1 -> {
                    items = nullableListOfItemAdapter.fromJson(reader)
                }
                2 -> {
                    tab = nullableTopNavigatorTabAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // An absent key, or one given as JSON null, leaves its local at null. Unlike
        // CarouselSection's items, a null items value is accepted here.
        return HomeDataBase(
            meta = meta,
            items = items,
            tab = tab
        )
    }

    /**
     * Only the outer value must be non-null; null meta, items or tab are passed on to the nested
     * adapters.
     */
    override fun toJson(writer: JsonWriter, value: HomeDataBase?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__meta__")
        nullableMetaAdapter.toJson(writer, value.meta)
        writer.name("items")
        nullableListOfItemAdapter.toJson(writer, value.items)
        writer.name("tab")
        nullableTopNavigatorTabAdapter.toJson(writer, value.tab)
        writer.endObject()
    }
}
