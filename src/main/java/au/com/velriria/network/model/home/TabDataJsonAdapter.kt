/*
 * Converts TabData to and from JSON objects for Moshi. fromJson reads keys in any order, matches
 * each one against a fixed option table, skips unknown keys, and records in a bit mask which of
 * the six defaulted properties appeared. That mask chooses between the plain constructor and a
 * defaults constructor found by reflection, which is looked up once and then cached. toJson writes
 * all thirteen keys in one fixed order under the same names.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TabDataJsonAdapter(moshi: Moshi): JsonAdapter<TabData>() {
    private val options = JsonReader.Options.of("type", "target", "pager",
                "pages", "first_page_size", "page_size", "single_tab_only",
                "startPage", "request_pages", "item_count", "total_pages",
                "next_page", "end_page")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "type")
    /**
     * Uses the boxed Long type so that JSON null decodes to null; this one adapter serves all nine
     * Long properties.
     */
    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "firstPageSize")
    /**
     * Holds the defaults constructor after its first reflective lookup; it is volatile so other
     * threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<TabData>? = null
    override fun fromJson(reader: JsonReader): TabData? {
        var type: String? = null
        var target: String? = null
        var pager: String? = null
        var pages: String? = null
        var firstPageSize: Long? = null
        var pageSize: Long? = null
        var singleTabOnly: Long? = null
        var startPage: Long? = null
        var requestPages: Long? = null
        var itemCount: Long? = null
        var totalPages: Long? = null
        var nextPage: Long? = null
        var endPage: Long? = null
        // Starts with all bits set. Bits 7 to 12 stand for the defaulted parameters startPage
        // through endPage, and each bit is cleared when its key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // Unknown name, skip.
                reader.skipName()
                // Both the name and the value are consumed so the reader stays aligned at the next
                // key.
                reader.skipValue()
            }
            // The first seven properties have no defaults and no mask bit, so a missing key leaves
            // null for the constructor.
            0 ->type = nullableStringAdapter.fromJson(reader)
            1 ->target = nullableStringAdapter.fromJson(reader)
            2 ->pager = nullableStringAdapter.fromJson(reader)
            3 ->pages = nullableStringAdapter.fromJson(reader)
            4 ->firstPageSize = nullableLongAdapter.fromJson(reader)
            5 ->pageSize = nullableLongAdapter.fromJson(reader)
            6 ->singleTabOnly = nullableLongAdapter.fromJson(reader)
            7 -> {
                startPage = nullableLongAdapter.fromJson(reader)
                // Clearing bit 7 makes the constructor take the value that was read, even a null
                // one, instead of the default.
                mask = mask and 0x00000080.inv()
            }
            8 -> {
                requestPages = nullableLongAdapter.fromJson(reader)
                mask = mask and 0x00000100.inv()
            }
            9 -> {
                itemCount = nullableLongAdapter.fromJson(reader)
                mask = mask and 0x00000200.inv()
            }
            10 -> {
                totalPages = nullableLongAdapter.fromJson(reader)
                mask = mask and 0x00000400.inv()
            }
            11 -> {
                nextPage = nullableLongAdapter.fromJson(reader)
                mask = mask and 0x00000800.inv()
            }
            12 -> {
                endPage = nullableLongAdapter.fromJson(reader)
                mask = mask and 0x00001000.inv()
            }
            else -> {
            }
            }
        }
        reader.endObject()
        // All defaulted properties were present: call the primary constructor directly.
        return if (mask == 0xffffe07f.toInt()) {
            TabData(type, target, pager, pages, firstPageSize, pageSize, singleTabOnly, startPage, requestPages, itemCount, totalPages, nextPage, endPage)
        } else {
            // For example, if only startPage arrives, mask is 0xffffff7f rather than 0xffffe07f,
            // so this path runs, and bits 8 to 12 tell the constructor to use the defaults for
            // requestPages through endPage.
            val localConstructor: Constructor<TabData> = this.constructorRef ?: TabData::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker parameter in the synthetic
            // signature.
            localConstructor.newInstance(type, target, pager, pages, firstPageSize, pageSize, singleTabOnly, startPage, requestPages, itemCount, totalPages, nextPage, endPage, mask, null)
        }
    }
    override fun toJson(writer: JsonWriter, value_: TabData?) {
        // A null TabData is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("target")
        nullableStringAdapter.toJson(writer, value_.target)
        writer.name("pager")
        nullableStringAdapter.toJson(writer, value_.pager)
        writer.name("pages")
        nullableStringAdapter.toJson(writer, value_.pages)
        writer.name("first_page_size")
        nullableLongAdapter.toJson(writer, value_.firstPageSize)
        writer.name("page_size")
        nullableLongAdapter.toJson(writer, value_.pageSize)
        writer.name("single_tab_only")
        nullableLongAdapter.toJson(writer, value_.singleTabOnly)
        // Writes the same camelCase key that fromJson accepts, so fromJson recognises it.
        writer.name("startPage")
        nullableLongAdapter.toJson(writer, value_.startPage)
        writer.name("request_pages")
        nullableLongAdapter.toJson(writer, value_.requestPages)
        writer.name("item_count")
        nullableLongAdapter.toJson(writer, value_.itemCount)
        writer.name("total_pages")
        nullableLongAdapter.toJson(writer, value_.totalPages)
        writer.name("next_page")
        nullableLongAdapter.toJson(writer, value_.nextPage)
        writer.name("end_page")
        nullableLongAdapter.toJson(writer, value_.endPage)
        writer.endObject()
    }
    override fun toString(): String {
        // 29 is the exact length of GeneratedJsonAdapter(TabData).
        return buildString(29) {
            append("GeneratedJsonAdapter").append('(').append("TabData").append(')')
        }
    }
}
