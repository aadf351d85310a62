/*
 * Reads one catalogue JSON document as a stream with Android's JsonReader and builds a
 * CatalogueResponse from its top-level keys. parse walks the outer object and hands each known key
 * to a helper. Each helper consumes exactly one value and leaves the reader on the next name, so
 * the shared cursor stays aligned. parseTitle sits at the centre: it can call itself again through
 * popular_content and gathers sources, settings and linked menus into a TitleItem. Across the
 * helpers, null values and unknown keys are skipped, and several collections are returned as null
 * rather than empty.
 */
package au.com.velriria.library.communication.parser

import android.graphics.Color
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log

import au.com.velriria.library.communication.entity.CatalogueResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.authenticate.LinkedTabItem
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem
import au.com.velriria.library.communication.entity.catalogue.SourceItem
import au.com.velriria.library.communication.entity.catalogue.TabItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.Program
import au.com.velriria.library.communication.entity.epg.Series
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.communication.type.LayoutView
import au.com.velriria.library.communication.type.Source

import java.io.InputStream
import java.io.InputStreamReader

/**
 * The only fields are two vals fixed at construction, and all parse state lives in locals. One
 * instance can therefore parse several documents one after another.
 */
open class CatalogueReader : JSONMainObject() {
    /**
     * An 8-digit string passed to Color.parseColor is read as ARGB, so this is an opaque colour
     * int. It is used when vod_tile_colours is missing, null, lacks __default__, or fails to
     * parse.
     */
    private val DEFAULT_BACKGROUND_COLOUR = Color.parseColor("#FFEFEFEF")
    /**
     * Kept as a bare 6-digit hex string with no '#', the same form parseBackgroundColor expects
     * from the server before it prefixes "#FF". It becomes colourCardSection when back_colour is
     * absent.
     */
    private val DEFAULT_COLOUR_CARD_SECTION = "EEEAE9"
    /**
     * use closes the JsonReader, and with it the InputStreamReader and the caller's inputStream,
     * even when parsing throws. The body must be a single JSON object, or beginObject throws. Keys
     * that are missing leave their slot null in the response, and a repeated key keeps its last
     * value.
     */
    fun parse(inputStream: InputStream): CatalogueResponse {

        return JsonReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
            val priceRuleReader = PriceRuleReader()
            var meta: MetaResponse? = null
            var tabs: MutableMap<String, TabItem?>? = null
            var titles: List<TitleItem?>? = null
            var priceRules: MutableMap<String, PriceRule?>? = null
            var titlesPurchase: List<String>? = null
            var titlePriceVariants: Map<String, List<String>>? = null
            var titlePackAvailability: Map<String, List<String>>? = null
            var epgPrograms: MutableList<Series?>? = null

            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // Every helper starts with beginObject, beginArray or nextString, and each of
                // these throws on a NULL token. skipValue consumes the null so the field simply
                // stays null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                } else {
                    // A key listed here but holding the wrong JSON shape makes its helper throw,
                    // and that aborts the whole parse.
                    when (name) {
                        "__meta__" -> meta = parseMeta(reader)
                        "tabs" -> tabs = parseTabs(reader)
                        "titles" -> titles = parseTitles(reader)
                        "price_rules" -> priceRules =
                            priceRuleReader.parsePriceRules(reader) as MutableMap<String, PriceRule?>?

                        "purchasable_titles" -> titlesPurchase = parseStringList(reader)
                        "title_price_variants" -> titlePriceVariants = parseMap(reader)
                        "package_availability" -> titlePackAvailability = parseMap(reader)
                        "epg_programs" -> epgPrograms = parseSeries(reader)
                        else -> reader.skipValue()
                    }

                }
            }
            reader.endObject()
            CatalogueResponse(
                meta,
                tabs,
                titles,
                priceRules,
                titlesPurchase,
                titlePriceVariants,
                titlePackAvailability,
                epgPrograms
            )
        }
    }

    /**
     * epg_programs is an object keyed by series name, and each value is an array of programs.
     * Entries come out in document order, and null entries are dropped, so the list holds no nulls
     * even though its type allows them.
     */
    private fun parseSeries(reader: JsonReader): MutableList<Series?> {
        val seriesList: MutableList<Series?> = mutableListOf()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                seriesList.add(parseSingleSeries(name, reader))
            }
        }
        reader.endObject()
        return seriesList
    }

    /**
     * The object key becomes the series name. Each array element goes to
     * ProgramReader.parseProgram in order.
     */
    private fun parseSingleSeries(name: String, reader: JsonReader): Series {
        var programs: MutableList<Program?>? = mutableListOf()
        reader.beginArray()
        while (reader.hasNext()) {
            programs?.add(ProgramReader.parseProgram(reader))
        }
        reader.endArray()
        // An empty array is stored as null. For example, "News": [] gives Series("News", null).
        if (programs != null && programs.isEmpty())
            programs = null
        return Series(name, programs)
    }

    /**
     * The result is a HashMap, so tab order from the document is not kept, and a repeated tab key
     * keeps the last value. If every entry was null or the object was empty, the method returns
     * null.
     */
    private fun parseTabs(reader: JsonReader): HashMap<String, TabItem?>? {
        var tabs: HashMap<String, TabItem?>? = HashMap()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                val tab = parseTab(reader)
                tabs!![name] = tab
            }
        }
        reader.endObject()
        if (tabs != null && tabs.isEmpty()) {
            tabs = null
        }
        return tabs
    }

    /**
     * If a field is absent, its default stays in place: LayoutView.NotDefined for the layout, 0
     * for count and limit, and null for title and itemIds.
     */
    private fun parseTab(reader: JsonReader): TabItem {
        var title: String? = null
        var type: LayoutView = LayoutView.NotDefined
        var itemIds: List<String>? = null
        var count = 0
        var limit = 0
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                when (name) {
                    "title" -> {
                        title = reader.nextString()
                        // The match ignores case. For example, "LIVE TV" or "Channels" becomes
                        // "Live & Catch-Up", while any other title passes through unchanged.
                        if (title.equals("live tv", ignoreCase = true) || title.equals(
                                "channels",
                                ignoreCase = true
                            )
                        ) {
                            title = "Live & Catch-Up"
                        }
                    }

                    "tab_layout" -> type = parseTabLayout(reader)
                    "item_ids" -> itemIds = parseStringList(reader)
                    "count" -> count = nextInt(reader)
                    "limit" -> limit = nextInt(reader)
                    else -> reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TabItem(title, type, itemIds, count, limit)
    }

    /**
     * titles is an object keyed by unique id. parseTitle never sees the key, so it is written onto
     * the item afterwards. The list keeps document order, and it is null when no non-null entry
     * exists.
     */
    private fun parseTitles(reader: JsonReader): MutableList<TitleItem?>? {
        var titles: MutableList<TitleItem?>? = mutableListOf()
        reader.beginObject()
        while (reader.hasNext()) {
            val uniqueId = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                val title = parseTitle(reader)
                title.uniqueId = uniqueId
                titles!!.add(title)
            }
        }
        reader.endObject()
        if (titles != null && titles.isEmpty())
            titles = null

        return titles
    }

    /**
     * This is the array form of titles. Items parsed here get no uniqueId, and each one goes back
     * through parseTitle, so nested popular_content is read recursively.
     */
    private fun parsePopularContent(reader: JsonReader): MutableList<TitleItem?>? {
        var titles: MutableList<TitleItem?>? = mutableListOf()
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                val title = parseTitle(reader)
                titles!!.add(title)
            }
        }
        reader.endArray()
        if (titles != null && titles.isEmpty())
            titles = null

        return titles
    }

    /**
     * Both "title" and "name" write to title, so whichever comes later in the object wins. "image"
     * and "epg_id" are read and thrown away so the reader moves past them. "number" uses
     * JsonReader.nextInt directly, which throws NumberFormatException if the value is not an int.
     */
    private fun parseTitle(reader: JsonReader): TitleItem {
        var type: ContentType = ContentType.Undefined
        var subType: ContentSubType = ContentSubType.Undefined
        var id: String? = null
        var baseId: String? = null
        var rootParentId: String? = null
        var baseItemId: String? = null
        var packageId: String? = null
        var packages: List<String>? = null
        var sourceList: MutableList<SourceItem>? = null
        var title: String? = null
        var description: String? = null
        var hasFreeChildren = false
        var linkedMenu: LinkedTabItem? = null
        var popularContent: MutableList<TitleItem?>? = null
        var virtualProgramSettings: VirtualProgramSettings? = null
        var epgProgram: List<String>? = null


        var getNumber = 0
        var childrenCount = 0
        var duration = 0
        var flags = 0
        var supportAndroidDevice = false
        // This starts at the instance default and changes only if vod_tile_colours holds a usable
        // __default__.
        var backgroundColour: Int = DEFAULT_BACKGROUND_COLOUR
        var colourCardSection: String = DEFAULT_COLOUR_CARD_SECTION.toString()
        reader.beginObject()


        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                when (name) {
                    "id" -> id = reader.nextString()
                    "base_id" -> baseId = reader.nextString()
                    "base_item_id" -> baseItemId = reader.nextString()
                    "root_parent_id" -> rootParentId = reader.nextString()
                    "package_id" -> packageId = reader.nextString()
                    "plans" -> packages = parseStringList(reader)
                    "title" -> title = reader.nextString()
                    "name" -> title = reader.nextString()
                    "text" -> description = reader.nextString()
                    "type" -> type = ContentType.toType(reader.nextString())
                    "sub_type" -> subType = ContentSubType.toType(reader.nextString())
                    "children_count" -> childrenCount = nextInt(reader)
                    "image" -> reader.nextString()
                    "duration" -> duration = nextInt(reader)
                    "flags" -> flags = nextInt(reader)
                    "sources" -> sourceList = parseSources(reader)
                    "device_restrictions" -> supportAndroidDevice = parseRestriction(reader)
                    "number" -> getNumber = reader.nextInt()
                    "vod_tile_colours" -> backgroundColour = parseBackgroundColor(reader)
                    "back_colour" -> colourCardSection = reader.nextString()
                    "screening_room" -> hasFreeChildren = parseScreeningRoom(reader)
                    "popular_content" -> popularContent = parsePopularContent(reader)
                    "epg_id" -> reader.nextString()
                    "settings" -> virtualProgramSettings = parseSettings(reader)
                    "linked_menu" -> linkedMenu = parseLinkedMenu(reader)
                    "epg_program" -> epgProgram = parseStringList(reader)
                    else -> reader.skipValue()
                }
            }
        }

        reader.endObject()
        // sourceList is null when "sources" was absent or null, or when no Hls or VirtualPlaylist
        // source survived parseSources.
        val sourceItem = filterSourceItem(sourceList)


        // The arguments are positional, so their order must match TitleItem's constructor exactly.
        val titleItem = TitleItem(
            id,
            baseId,
            baseItemId,
            rootParentId,
            baseItemId,
            getNumber,
            packageId,
            packages,
            sourceItem,
            title,
            description,
            type,
            subType,
            childrenCount,
            duration,
            flags,
            backgroundColour,
            colourCardSection,
            linkedMenu,
            supportAndroidDevice,
            popularContent
        )
        // These settings are applied after construction. If the title had no "settings" object,
        // the safe calls pass null to every one of them.
        titleItem.setHasFreeChildren(hasFreeChildren)
        titleItem.skipBroadcastAlignment = virtualProgramSettings?.skipBroadcast
        titleItem.allowItemResume = virtualProgramSettings?.allowItemResume
        titleItem.resetTimelineAfterExit = virtualProgramSettings?.resetTimelineAfterExit
        titleItem.setIsThirdPartyAVC(virtualProgramSettings?.isThirdPartyAVC)
        titleItem.setShortFormPresentation(virtualProgramSettings?.shortFormPresentation)
        titleItem.setShortFormDetailsMobile(virtualProgramSettings?.shortFormDetailsMobile)
        titleItem.epgProgram = epgProgram
        return titleItem
    }

    // True when the device restriction list names Android.
    private fun parseRestriction(reader: JsonReader): Boolean {
        // A null or missing list gives false. For ["ios", "Android"], the filter keeps "Android",
        // and the return inside forEach leaves parseRestriction with true at the first match.
        val restrictionList = parseStringList(reader)
        restrictionList?.filter { it.equals("android", ignoreCase = true) }
            ?.forEach { return true }

        return false
    }

    /**
     * The boolean flags are read with nextString and compared to "true" exactly. A JSON string
     * "true" gives true, while "True" or "false" give false. A bare JSON boolean makes nextString
     * throw, since Android's JsonReader only returns strings and numbers from it. A key that is
     * missing or null keeps its default: false for the flags, 0 for the two longs.
     */
    private fun parseSettings(reader: JsonReader): VirtualProgramSettings {
        var skipBroadcast: Boolean? = false
        var allowItemResume: Long? = 0L
        var resetTimelineAfterExit: Long? = 0L
        var isThirdPartyAVC = false
        var shortFormPresentation = false
        var shortFormDetailsMobile = false
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() != JsonToken.NULL) {
                when (name) {
                    "skipBroadcastAlignment" -> skipBroadcast = reader.nextString() == "true"
                    "allowItemResume" -> allowItemResume = reader.nextLong()
                    "resetTimelineAfterExit" -> resetTimelineAfterExit = reader.nextLong()
                    "isThirdPartyAVC" -> isThirdPartyAVC = reader.nextString() == "true"
                    "shortFormPresentation" -> shortFormPresentation = reader.nextString() == "true"
                    "shortFormDetailsMobile" -> shortFormDetailsMobile = reader.nextString() == "true"

                    else -> reader.skipValue()
                }
            } else {
                reader.skipValue()
            }
        }
        // Because of the defaults above, skipBroadcast, allowItemResume and resetTimelineAfterExit
        // are never null in an object built here.
        val virtualProgramSettings = VirtualProgramSettings(
            skipBroadcast,
            allowItemResume,
            resetTimelineAfterExit,
            isThirdPartyAVC,
            shortFormPresentation,
            shortFormDetailsMobile
        )
        reader.endObject()
        return virtualProgramSettings
    }

    /**
     * Only the __default__ key is used; all other keys are skipped. For example, "1A2B3C" becomes
     * "#FF1A2B3C", an opaque colour.
     */
    private fun parseBackgroundColor(reader: JsonReader): Int {
        var colour: Int = DEFAULT_BACKGROUND_COLOUR
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else if (name == "__default__") {
                try {
                    // If parseColor throws on a malformed value, the string has already been
                    // consumed, so the reader stays aligned and the default colour is kept.
                    colour = Color.parseColor("#FF" + reader.nextString())
                } catch (e: java.lang.Exception) {
                    Log.d("CatalogueReader", "Error parsing background colour: $e")
                }
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        return colour
    }


    /**
     * Fields are read in any order, but the constructor takes title, then sortTypes, then tabs.
     */
    private fun parseLinkedMenu(reader: JsonReader): LinkedTabItem {
        var title: String? = null
        var tabs: List<MenuTabItem>? = null
        var sortTypes: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                when (name) {
                    "title" -> title = reader.nextString()
                    "tabs" -> tabs = parseMenuTabs(reader)
                    "sort_types" -> sortTypes = reader.nextString()
                    else -> reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LinkedTabItem(title, sortTypes, tabs)
    }

    /**
     * This method is public, unlike most helpers. Only sources whose type maps to Hls or
     * VirtualPlaylist are kept, and all others are parsed and dropped. If none are kept, it
     * returns null rather than an empty list.
     */
    fun parseSources(jsonReader: JsonReader): MutableList<SourceItem>? {
        val sourceItems: MutableList<SourceItem> = ArrayList()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {
                val sourceItem = parseSource(jsonReader)
                if (sourceItem.type == Source.Hls || sourceItem.type == Source.VirtualPlaylist) {
                    sourceItems.add(sourceItem)
                }
            }
        }
        jsonReader.endArray()
        return if (sourceItems.isEmpty()) null else sourceItems
    }

    /**
     * Both "type" and "label" are mapped through Source.toType, so label holds a Source value
     * rather than text. If either is missing, it stays Source.Undefined.
     */
    private fun parseSource(reader: JsonReader): SourceItem {
        var path: String? = null
        var type = Source.Undefined
        var label = Source.Undefined
        var id: String? = null
        var catalogueTabPath: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                when (name) {
                    "path" -> path = reader.nextString()
                    "type" -> type = Source.toType(reader.nextString())
                    "label" -> label = Source.toType(reader.nextString())
                    "id" -> id = reader.nextString()
                    "catalogue_tab_path" -> catalogueTabPath = reader.nextString()
                    else -> reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SourceItem(type, label, path, id, catalogueTabPath)
    }

    /**
     * This holds a title's "settings" while parseTitle runs. Its values are copied onto TitleItem,
     * and the holder is not kept.
     */
    class VirtualProgramSettings(
        var skipBroadcast: Boolean?,
        var allowItemResume: Long?,
        var resetTimelineAfterExit: Long?,
        var isThirdPartyAVC: Boolean = false,
        var shortFormPresentation: Boolean = false,
        var shortFormDetailsMobile: Boolean = false,
    )
}
