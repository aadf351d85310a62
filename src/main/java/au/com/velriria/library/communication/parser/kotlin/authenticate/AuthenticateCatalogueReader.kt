/*
 * Builds a CatalogueItem from the "catalogue" JSON object by walking an android.util.JsonReader
 * recursively. parseCatalogue sends the "menus" object to parseMenus and the "sort_types" object
 * to parseSortTypes. Each helper consumes exactly one JSON value, from its begin to its end, so
 * the caller's reader is left on the next name. Every object loop peeks before reading: a JSON
 * null or an unknown key is consumed with skipValue and the field keeps its default, which keeps
 * the reader aligned for the next nextName call. Empty collections become null at each level.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.authenticate.CatalogueItem
import au.com.velriria.library.communication.entity.authenticate.MenuData
import au.com.velriria.library.communication.entity.authenticate.MenuItem
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem
import au.com.velriria.library.communication.entity.authenticate.SortType
import au.com.velriria.library.communication.parser.JSONMainObject
import au.com.velriria.library.communication.type.BaseMenu
import au.com.velriria.library.communication.type.Menu

import java.io.IOException

class AuthenticateCatalogueReader : JSONMainObject() {

    @Throws(IOException::class)
    fun parseCatalogue(jsonReader: JsonReader): CatalogueItem {
        var id: String? = null
        var menuItems: MutableList<MenuItem>? = null
        var sortTypes: MutableMap<String, List<SortType>>? = null

        // The reader must be positioned at the start of the catalogue object. Duplicate keys
        // overwrite, so the last "id", "menus" or "sort_types" wins.
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                when (key) {
                    "id" -> id = jsonReader.nextString()
                    "menus" -> menuItems = parseMenus(jsonReader)
                    "sort_types" -> sortTypes = parseSortTypes(jsonReader)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return CatalogueItem(id, menuItems, sortTypes)
    }

    @Throws(IOException::class)
    private fun parseSortTypes(jsonReader: JsonReader): MutableMap<String, List<SortType>>? {
        // Maps each key of "sort_types" to its list. A repeated key replaces the earlier list
        // because HashMap put overwrites.
        val sortTypes = HashMap<String, List<SortType>>()
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                // An empty array makes parseSortType return null, so its key is left out: for
                // {"a":[],"b":[{"sort_id":"1"}]} only "b" is stored.
                parseSortType(jsonReader)?.let { sortTypes[key] = it }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        // Returning null here means no sort types looks the same whether the object held nothing
        // or held only empty arrays.
        return if (sortTypes.isEmpty()) null else sortTypes
    }

    @Throws(IOException::class)
    private fun parseSortType(jsonReader: JsonReader): List<SortType>? {
        val sortTypeList = ArrayList<SortType>()

        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            sortTypeList.add(parseSortTypeData(jsonReader))
        }
        jsonReader.endArray()

        if (sortTypeList.isEmpty()) {
            return null
        }
        return sortTypeList
    }

    @Throws(IOException::class)
    private fun parseSortTypeData(jsonReader: JsonReader): SortType {
        var id: String? = null
        var title: String? = null

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                when (key) {
                    "title" -> title = jsonReader.nextString()
                    "sort_id" -> id = jsonReader.nextString()
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        // The constructor takes title first and id second, the reverse of the local declarations
        // above.
        return SortType(title, id)
    }

    @Throws(IOException::class)
    private fun parseMenus(jsonReader: JsonReader): MutableList<MenuItem>? {
        val menus = ArrayList<MenuItem>()

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            // The object key, not a field inside the value, decides each entry's BaseMenu type.
            // Keys are read in document order, so the list keeps that order, and a repeated key
            // adds a second item.
            val type = BaseMenu.toType(jsonReader.nextName())
            if (JsonToken.NULL != jsonReader.peek()) {
                menus.add(parseMenuItem(jsonReader, type))
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        if (menus.isEmpty()) {
            return null
        }
        return menus
    }

    @Throws(IOException::class)
    private fun parseMenuItem(jsonReader: JsonReader, baseMenu: BaseMenu): MenuItem {
        val menuDataList = ArrayList<MenuData>()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            menuDataList.add(parseMenu(jsonReader))
        }
        jsonReader.endArray()
        // An empty array still yields a MenuItem that keeps its type, with null data instead of an
        // empty list.
        return MenuItem(baseMenu, if (menuDataList.isEmpty()) null else menuDataList)
    }

    @Throws(IOException::class)
    private fun parseMenu(jsonReader: JsonReader): MenuData {
        var tabs: List<MenuTabItem>? = null
        // Stays Menu.NotDefined when "title" is absent or null; otherwise the title string is
        // mapped through Menu.toType.
        var menu: Menu = Menu.NotDefined

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                when (key) {
                    "title" -> menu = Menu.toType(jsonReader.nextString())
                    "tabs" -> tabs = parseMenuTabs(jsonReader)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return MenuData(menu, tabs)
    }
}
