/*
 * Shared streaming helpers that subclasses call while walking an android.util.JsonReader. Each
 * parse method expects the reader to sit on the start of its value, consumes that whole object or
 * array, and leaves the reader on the next token. The typed readers (nextLong, nextInt,
 * nextDouble, nextString, nextBoolean) log a conversion failure, skip the value and return a
 * default, so one bad field does not abort the enclosing object. parseMeta hands its errors field
 * to parseErrors, which uses parseStringList; parseMenuTabs hands each element to parseMenuTab,
 * which uses parseTabLayout.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import android.util.Log

import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.TitleError
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem
import au.com.velriria.library.communication.type.LayoutView
import au.com.velriria.library.communication.type.ResponseState
import au.com.velriria.library.utility.common.ObjectTool

import java.io.IOException

abstract class JSONMainObject {

    /**
     * Log tag used by the typed readers when a value cannot be converted.
     */
    private val TAG = "JSONMainObject"

    /**
     * Walks the meta object field by field. A missing or null field keeps its initial value, so a
     * response without a timestamp reports -1 and one without errors reports an empty list; string
     * fields that cannot be read become "" instead of null.
     */
    @Throws(IOException::class)
    protected fun parseMeta(jsonReader: JsonReader): MetaResponse {

        var errors: List<TitleError> = mutableListOf()
        var currentCatalogue: String? = null
        var error: String? = null
        var message: String? = null
        var timestamp: Long = -1

        jsonReader.beginObject()

        while (jsonReader.hasNext()) {

            val nextName = jsonReader.nextName()
            // Null values are skipped here so the field keeps its default; the typed readers would
            // otherwise try to convert the NULL token.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {

                when (nextName) {
                    "errors" -> errors = parseErrors(jsonReader)
                    "current_catalogue" -> currentCatalogue = nextString(jsonReader, "")
                    "timestamp" -> timestamp = nextLong(jsonReader, -1)
                    "error" -> error = nextString(jsonReader, "")
                    "message" -> message = nextString(jsonReader, "")
                    else -> jsonReader.skipValue()
                }
            }
        }

        jsonReader.endObject()

        return MetaResponse(currentCatalogue, error, message, timestamp, errors)
    }

    /**
     * The safe call turns a null response into null == OK, so null gives false rather than
     * throwing.
     */
    fun isResponseValid(metaResponse: MetaResponse?): Boolean = metaResponse?.responseState == ResponseState.OK


    /**
     * Expects an object whose keys are ignored and whose values are error objects, producing one
     * TitleError per value in document order. Example: {"a":{"error":"x"},"b":{}} gives two
     * entries, and the second has an empty title and message, limit 0 and no slot owners.
     */
    @Throws(IOException::class)
    private fun parseErrors(jsonReader: JsonReader): List<TitleError> {

        val titleErrors = mutableListOf<TitleError>()
        var slotOwners: ArrayList<String> = ArrayList()
        var errorTitle: String
        var errorMessage: String
        var vodConcurrencyLimit: Int
        var nextName: String?

        jsonReader.beginObject()

        while (jsonReader.hasNext()) {

            jsonReader.nextName() // no use for this name

            jsonReader.beginObject()

            // Reset for every entry so values from one error object never carry into the next.
            errorTitle = ""
            errorMessage = ""
            vodConcurrencyLimit = 0
            slotOwners = ArrayList()

            while (jsonReader.hasNext()) {

                nextName = jsonReader.nextName()

                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue()
                } else {

                    // parseStringList returns null for an empty or all-null array, and the
                    // cast-or-fallback turns that into a fresh empty list.
                    when (nextName) {
                        "error" -> errorTitle = nextString(jsonReader, "")
                        "message" -> errorMessage = nextString(jsonReader, "")
                        "vod_concurrency_limit" -> vodConcurrencyLimit = nextInt(jsonReader, 0)
                        "slot_owners" -> slotOwners = (parseStringList(jsonReader) as? ArrayList<String>) ?: ArrayList()
                        else -> jsonReader.skipValue()
                    }
                }
            }

            jsonReader.endObject()

            titleErrors.add(TitleError(errorTitle, errorMessage, vodConcurrencyLimit, slotOwners))
        }

        jsonReader.endObject()

        return titleErrors
    }


    /**
     * Maps each key to its string array. Keys whose value is null, or whose array is empty or
     * holds only nulls, are left out, and if no key survives the result is null rather than an
     * empty map.
     */
    @Throws(IOException::class)
    protected fun parseMap(jsonReader: JsonReader): Map<String, List<String>>? {
        val map = HashMap<String, List<String>>()

        jsonReader.beginObject()

        while (jsonReader.hasNext()) {

            val key = jsonReader.nextName()

            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {

                parseStringList(jsonReader)?.let { map[key] = it }
            }
        }

        jsonReader.endObject()

        return if (map.isEmpty()) null else map
    }


    /**
     * Null elements are dropped, so ["a",null,"b"] gives [a, b], and an empty result returns null.
     * JsonReader.nextString also accepts numbers and returns them as text.
     */
    @Throws(IOException::class)
    fun parseStringList(jsonReader: JsonReader): List<String>? {
        val stringList = ArrayList<String>()

        jsonReader.beginArray()

        while (jsonReader.hasNext()) {

            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {
                stringList.add(jsonReader.nextString())
            }
        }

        jsonReader.endArray()

        return if (stringList.size == 0) null else stringList
    }
    

    /**
     * Returns the first name in the array that LayoutView.toType maps to something other than
     * NotDefined. For ["a","b","c"] with a unrecognised and b recognised, the result is b's layout
     * and c is skipped unread; if none is recognised, the result is NotDefined.
     */
    @Throws(IOException::class)
    protected fun parseTabLayout(jsonReader: JsonReader): LayoutView {
        var tabLayout = LayoutView.NotDefined

        jsonReader.beginArray()
        //Use the first recognised layout
        while (jsonReader.hasNext()) {
            val layoutName = jsonReader.nextString()
            tabLayout = LayoutView.toType(layoutName)
            if (tabLayout != LayoutView.NotDefined) {
                break
            }
        }
        //Skip any layouts after the one used
        while (jsonReader.hasNext()) {
            jsonReader.skipValue()
        }
        // endArray needs the reader at the end of the array, which the drain loop above guarantees
        // even after the early break.
        jsonReader.endArray()

        return tabLayout
    }


    /**
     * Returns the value under key name, or null when that key is absent or null. Other keys are
     * skipped, a repeated key leaves the last value, and a present value that is not a number
     * yields 0, not null.
     */
    @Throws(IOException::class)
    protected fun parseLong(jsonReader: JsonReader, name: String): Long? {

        var value: Long? = null
        jsonReader.beginObject()

        while (jsonReader.hasNext()) {

            val nextName = jsonReader.nextName()

            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {

                if (nextName == name) {
                    value = nextLong(jsonReader)
                } else {
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()

        return value
    }


    /**
     * Any failure, such as the string "abc" or an object, is logged, the value is skipped so the
     * reader stays aligned for the next name, and defaultValue is returned. JvmOverloads gives
     * Java callers a one-argument form that defaults to 0.
     */
    @JvmOverloads
    @Throws(IOException::class)
    protected fun nextLong(jsonReader: JsonReader, defaultValue: Long = 0): Long {
        var value = defaultValue

        try {
            value = jsonReader.nextLong()

        } catch (e: Exception) {
            Log.e(TAG, e.toString())

            jsonReader.skipValue()
        }

        return value
    }


    /**
     * Has no default argument, so callers choose the fallback; PriceRuleReader passes the current
     * price so that a bad value leaves -1.0.
     */
    @Throws(IOException::class)
    protected fun nextDouble(jsonReader: JsonReader, defaultValue: Double): Double {
        var value = defaultValue

        try {
            value = jsonReader.nextDouble()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())

            jsonReader.skipValue()
        }

        return value
    }


    /**
     * Uses the same fallback as nextLong. A fraction such as 2.5, or a number outside Int range,
     * fails and returns defaultValue.
     */
    @JvmOverloads
    @Throws(IOException::class)
    protected fun nextInt(jsonReader: JsonReader, defaultValue: Int = 0): Int {
        var value = defaultValue

        try {
            value = jsonReader.nextInt()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())

            jsonReader.skipValue()
        }

        return value
    }


    /**
     * A quoted string or a number is returned as text; an object or array fails and yields
     * defaultValue.
     */
    @Throws(IOException::class)
    protected fun nextString(jsonReader: JsonReader, defaultValue: String): String {
        var value = defaultValue

        try {
            value = jsonReader.nextString()

        } catch (e: Exception) {
            Log.e(TAG, e.toString())

            jsonReader.skipValue()
        }

        return value
    }


    /**
     * Accepts a JSON boolean or text compared with "true" ignoring case, so "TRUE" gives true and
     * "yes" gives false, while an empty string keeps defaultValue. A number goes through
     * nextString as text, so 1 reads as false.
     */
    @JvmOverloads
    @Throws(IOException::class)
    protected fun nextBoolean(jsonReader: JsonReader, defaultValue: Boolean = false): Boolean {
        var value = defaultValue

        try {

            value = if (jsonReader.peek() == JsonToken.BOOLEAN) {
                jsonReader.nextBoolean()
            } else {
                val stringValue = jsonReader.nextString()

                if (!ObjectTool.isNullOrEmpty(stringValue)) {
                    stringValue.equals("true", true)
                } else {
                    defaultValue
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())

            jsonReader.skipValue()
        }

        return value
    }


    /**
     * Every element is parsed as a menu tab object; an empty array returns null instead of an
     * empty list.
     */
    @Throws(IOException::class)
    protected fun parseMenuTabs(jsonReader: JsonReader): List<MenuTabItem>? {
        val menuTabItemList = mutableListOf<MenuTabItem>()

        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            val menuTabItem = parseMenuTab(jsonReader)

            menuTabItemList.add(menuTabItem)
        }
        jsonReader.endArray()

        return if (menuTabItemList.isEmpty()) null else menuTabItemList
    }


    /**
     * Missing or null fields stay null, 0 or NotDefined. title, path and sort_types are read with
     * jsonReader.nextString directly, with no fallback, so a value it cannot read throws instead
     * of defaulting, and tab_layout must be an array.
     */
    @Throws(IOException::class)
    private fun parseMenuTab(jsonReader: JsonReader): MenuTabItem {
        var tabTitle: String? = null
        var tabPath: String? = null
        var sortTypes: String? = null
        var fullCount: Int = 0
        var tabLayout = LayoutView.NotDefined

        jsonReader.beginObject()

        while (jsonReader.hasNext()) {

            val nextName = jsonReader.nextName()

            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {

                when (nextName) {
                    "title" -> tabTitle = jsonReader.nextString()
                    "path" -> tabPath = jsonReader.nextString()
                    "sort_types" -> sortTypes = jsonReader.nextString()
                    "full_count" -> fullCount = nextInt(jsonReader)
                    "tab_layout" -> tabLayout = parseTabLayout(jsonReader)
                    else -> jsonReader.skipValue()
                }
            }
        }

        jsonReader.endObject()

        return MenuTabItem(tabTitle, tabPath, tabLayout, sortTypes, fullCount)
    }


    // True when the screening room object has any entries
    @Throws(IOException::class)
    protected fun parseScreeningRoom(jsonReader: JsonReader): Boolean {

        jsonReader.beginObject()

        var value = false

        // Entries are skipped unread, and value turns true as soon as anything is skipped, so {}
        // gives false.
        while (jsonReader.hasNext()) {
            jsonReader.skipValue()
            value = true
        }

        jsonReader.endObject()

        return value
    }
}
