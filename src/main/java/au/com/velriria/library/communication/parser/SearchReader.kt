/*
 * Turns a search response into a SearchResponse by reading the same buffered body twice. The first
 * pass streams it with JsonReader to collect the regular items, meta and pricing fields. The
 * second pass parses it as a JSONObject and rebuilds the EPG programme rows from the column layout
 * in __meta__.epg_content. parseItem drops items typed EPG, so those items come only from the
 * second pass. The EPG items are then spliced into the regular list at the position returned by
 * indexOfFirstCast, so they sit ahead of the first cast-and-crew item. Price rules are read
 * through one PriceRuleReader that every instance shares through the companion object.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.SearchResponse
import au.com.velriria.library.communication.entity.search.SearchItem
import au.com.velriria.library.communication.entity.search.SearchItemEPGDetails
import au.com.velriria.library.communication.entity.search.SearchItems
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.displayingbitmaps.Utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Scanner

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchReader : JSONMainObject() {

    /**
     * Every field of the result stays null when its key is absent or its value is JSON null. The
     * item list is the exception: it is replaced by an empty list before the EPG items are
     * inserted. Throws IOException for malformed input in the streaming pass and JSONException if
     * the JSONObject pass cannot parse the body.
     */
    @Throws(IOException::class, JSONException::class)
    fun parse(inputStream: InputStream): SearchResponse {
        var searchItemList: MutableList<SearchItem>? = null
        var meta: MetaResponse? = null
        var priceRules: Map<String, PriceRule>? = null
        var purchasableTitles: List<String>? = null
        var titlePriceVariants: Map<String, List<String>>? = null
        var packageAvailability: Map<String, List<String>>? = null
        // The whole body is copied into memory because it is read twice, once by the streaming
        // reader and once as a JSONObject, and an InputStream can only be consumed once.
        val outputStream: ByteArrayOutputStream = copyInputStream(inputStream)
        val jsonReader = JsonReader(InputStreamReader(ByteArrayInputStream(outputStream.toByteArray()), "UTF-8"))

        // use closes the reader, and with it the byte stream, when the block returns or throws.
        jsonReader.use { reader ->

            reader.beginObject()

            while (reader.hasNext()) {
                val name = reader.nextName()

                // A null value is skipped before dispatch, so none of the field parsers sees a
                // NULL token and the matching variable keeps its null default.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                } else {
                    // Keys not listed here are skipped whole, nested objects included, which
                    // leaves the reader positioned on the next name.
                    when (name) {
                        "items" -> searchItemList = parseItems(reader)?.toMutableList()
                        "__meta__" -> meta = parseMeta(reader)
                        "purchasable_titles" -> purchasableTitles = parseStringList(reader)
                        "price_rules" -> priceRules = priceRuleReader.parsePriceRules(reader)
                        "title_price_variants" -> titlePriceVariants = parseMap(reader)
                        "package_availability" -> packageAvailability = parseMap(reader)
                        else -> reader.skipValue()
                    }
                }


            }

            reader.endObject()

            //Checking if in any case epg is added to result and adding that to item with pre-configuration
            val jsonObjectEpg = jsonFromInputStream(ByteArrayInputStream(outputStream.toByteArray()))
            // Parsing a JSONObject lets the column names in __meta__ be read whether they come
            // before or after items in the body.
            val searchItemEPGList: List<SearchItem> = parseEPGItems(jsonObjectEpg)

            //Both items, from epg and overall response is added into single list where epg items will be added in before cast type, not after
            if (searchItemList == null) {
                // parseItems returns null for an array that is empty or holds only EPG items, so a
                // fresh list is created here to receive the EPG items.
                searchItemList = ArrayList<SearchItem>()
            }

            //Cast type to be shown on bottom
            val index: Int = indexOfFirstCast(searchItemList)
            // With no cast item the index is 0, so the EPG items go to the front. With the first
            // cast item at position 3, they take positions 3 onward and push the cast item down
            // after them.
            searchItemList?.addAll(index, searchItemEPGList)

            val items = SearchItems(searchItemList, priceRules, purchasableTitles, titlePriceVariants, packageAvailability)

            return SearchResponse(meta, items)
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and collects everything in memory; the input
     * stream itself is left open for the caller.
     */
    @Throws(IOException::class)
    private fun copyInputStream(inputStream: InputStream): ByteArrayOutputStream {
        val os = ByteArrayOutputStream()

        val buffer = ByteArray(1024)
        var len = inputStream.read(buffer)

        while (len > -1) {
            os.write(buffer, 0, len)
            len = inputStream.read(buffer)
        }

        os.flush()

        return os
    }

    //This method reads epg itmes from saerch navigation item.
    //added as between all search item to handle the update on item, in better manner added this specifi to reduce there is any impact on other item.
    private fun parseEPGItems(jsonObjectRoot: JSONObject?): List<SearchItem> {
        // Every early exit returns this empty list rather than null, so the caller can always pass
        // the result straight to addAll.
        val list: MutableList<SearchItem> = ArrayList<SearchItem>() //Completly new list for only epg response.

        if (jsonObjectRoot == null) {
            return list
        }

        //__meta__ contains epg content cell which need to read the order of items.
        //And then epg items need to be mapped with each element of epg cell,
        //once it matches with column then item is added to epg item object to use it latter on
        // This is just to avoid any issue on unwanted parsing
        // Due to this saw bit complicated function, no other option to avoid unwanted exception on json array which was creating half baked info.
        val recommendationEPGCellDataJSONObject = jsonObjectRoot.optJSONObject("__meta__")

        // Everything below runs only when __meta__ holds epg_content as a two-element array whose
        // second element is the column-name array, and the root has an items array; otherwise the
        // empty list is returned.
        recommendationEPGCellDataJSONObject?.let {
            // epg count will be 2, 0 index carries epg id and 1 carries values
            val epgCellRecommendation = it.optJSONArray("epg_content")

            if (epgCellRecommendation != null && epgCellRecommendation.length() == 2) {
                //index values each items contains in cell and type of data its containing.
                val attributeArray = epgCellRecommendation.optJSONArray(1)

                //item array carries epg and vod values both and also items type to identify it from json request.
                val itemsArray = jsonObjectRoot.optJSONArray("items")
                if (itemsArray != null && attributeArray != null) {

                    //index default values.
                    //There is any case still default index is wrong? then at any case the default values of item becomes 0 or no title.
                    var programIdIndex = -1
                    var titleIndex = -1
                    var startIndex = -1
                    var endIndex = -1
                    var synopsisIdIndex = -1
                    var ratingIndex = -1
                    var warningsIndex = -1
                    var flagsIndex = -1
                    var genreIndex = -1
                    var seriesLinkIndex = -1
                    var episodeTitleIndex = -1
                    var seriesNumberIndex = -1
                    var episodeNumberIndex = -1
                    var seriesIdIndex = -1
                    var epgProgramIdIndex = -1
                    var seriesCridIndex = -1
                    var programCridIndex = -1
                    var episodeIdIndex = -1
                    var homeTeamIndex = -1
                    var awayTeamIndex = -1
                    var matchIdIndex = -1

                    //default index detection in epg
                    if (attributeArray != null) {
                        val length = attributeArray.length()

                        // Each column name is matched case-insensitively and its position is
                        // recorded. If a name appears twice, the later position wins, and names
                        // not listed here are ignored.
                        for (i in 0..<length) {
                            val itemKeyValue = attributeArray.optString(i)
                            itemKeyValue?.let { itmKys ->
                                if (itmKys.equals("program_id", true)) {
                                    programIdIndex = i
                                } else if (itmKys.equals("title", true)) {
                                    titleIndex = i
                                } else if (itmKys.equals("start", true)) {
                                    startIndex = i
                                } else if (itmKys.equals("end", true)) {
                                    endIndex = i
                                } else if (itmKys.equals("synopsis_id", true)) {
                                    synopsisIdIndex = i
                                } else if (itmKys.equals("rating", true)) {
                                    ratingIndex = i
                                } else if (itmKys.equals("warnings", true)) {
                                    warningsIndex = i
                                } else if (itmKys.equals("flags", true)) {
                                    flagsIndex = i
                                } else if (itmKys.equals("genre", true)) {
                                    genreIndex = i
                                } else if (itmKys.equals("series_link", true)) {
                                    seriesLinkIndex = i
                                } else if (itmKys.equals("episode_title", true)) {
                                    episodeTitleIndex = i
                                } else if (itmKys.equals("series_no", true)) {
                                    seriesNumberIndex = i
                                } else if (itmKys.equals("episode_no", true)) {
                                    episodeNumberIndex = i
                                } else if (itmKys.equals("series_id", true)) {
                                    seriesIdIndex = i
                                } else if (itmKys.equals("epg_program_id", true)) {
                                    epgProgramIdIndex = i
                                } else if (itmKys.equals("series_crid", true)) {
                                    seriesCridIndex = i
                                } else if (itmKys.equals("program_crid", true)) {
                                    programCridIndex = i
                                } else if (itmKys.equals("episode_id", true)) {
                                    episodeIdIndex = i
                                } else if (itmKys.equals("team1", true)) {
                                    homeTeamIndex = i
                                } else if (itmKys.equals("team2", true)) {
                                    awayTeamIndex = i
                                } else if (itmKys.equals("match_id", true)) {
                                    matchIdIndex = i
                                }
                            }
                        }
                    }


                    if (itemsArray != null) {
                        val length = itemsArray.length()

                        for (i in 0..<length) {
                            val item = itemsArray.optJSONObject(i)
                            // Only objects whose type equals EPG, ignoring case, are converted;
                            // these are the same items that parseItem drops in the streaming pass.
                            if (item != null && item.optString("type").equals("EPG", true)) {

                                val epgCellArray = item.optJSONArray("epg_content")

                                // Each EPG item carries its own epg_content pair: element 0 is the
                                // EPG content id and element 1 is the row of values, laid out in
                                // the header's column order.
                                if (epgCellArray != null && epgCellArray.length() == 2) {

                                    val epgContentId: String? = Utils.optStringNullCheck(epgCellArray, 0)
                                    val epgContent = epgCellArray.optJSONArray(1)

                                    // A row shorter than the header is skipped entirely, which
                                    // keeps every recorded index within the row's bounds; for
                                    // example, a header of 20 names with a row of 18 values yields
                                    // no item.
                                    if (epgContent != null && epgContent.length() >= attributeArray.length()) {

                                        //All values persont here
                                        val programId: Long = if (programIdIndex >= 0) epgContent.optLong(programIdIndex) else 0L
                                        val title: String? = if (titleIndex >= 0) Utils.optStringNullCheck(epgContent, titleIndex) else null
                                        val start: Long = if (startIndex >= 0) epgContent.optLong(startIndex) else 0L
                                        val end: Long = if (endIndex >= 0) epgContent.optLong(endIndex) else 0L
                                        val synopsisId: String? = if (synopsisIdIndex >= 0) Utils.optStringNullCheck(epgContent, synopsisIdIndex) else null
                                        val rating: Int = if (ratingIndex >= 0) epgContent.optInt(ratingIndex) else 0
                                        val warnings: String? = if (warningsIndex >= 0) Utils.optStringNullCheck(epgContent, warningsIndex) else null
                                        val flags: Int = if (flagsIndex >= 0) epgContent.optInt(flagsIndex) else 0
                                        val genre: String? = if (genreIndex >= 0) Utils.optStringNullCheck(epgContent, genreIndex) else null
                                        val seriesLink: String = if (seriesLinkIndex >= 0) Utils.optStringNullCheck(epgContent, seriesLinkIndex) else ""
                                        val episodeTitle: String? = if (episodeTitleIndex >= 0) Utils.optStringNullCheck(epgContent, episodeTitleIndex) else null
                                        val seriesNumber: Int = if (seriesNumberIndex >= 0) epgContent.optInt(seriesNumberIndex) else 0
                                        val episodeNumber: Int = if (episodeNumberIndex >= 0) epgContent.optInt(episodeNumberIndex) else 0
                                        val seriesId: String? = if (seriesIdIndex >= 0) Utils.optStringNullCheck(epgContent, seriesIdIndex) else null
                                        val epgProgramId: Long = if (epgProgramIdIndex >= 0) epgContent.optLong(epgProgramIdIndex) else 0L
                                        val seriesCrid: String? = if (seriesCridIndex >= 0) Utils.optStringNullCheck(epgContent, seriesCridIndex) else null
                                        val programCrid: String? = if (programCridIndex >= 0) Utils.optStringNullCheck(epgContent, programCridIndex) else null
                                        val episodeId: Long = if (episodeIdIndex >= 0) epgContent.optLong(episodeIdIndex) else 0L
                                        val homeTeam: String? = if (homeTeamIndex >= 0) Utils.optStringNullCheck(epgContent, homeTeamIndex) else null
                                        val awayTeam: String? = if (awayTeamIndex >= 0) Utils.optStringNullCheck(epgContent, awayTeamIndex) else null
                                        // hasMatch is true only when match_id is a header column
                                        // and the match id, home team and away team are all
                                        // non-empty.
                                        val hasMatch: Boolean = if (matchIdIndex >= 0) {
                                            val matchId: String? = Utils.optStringNullCheck(epgContent, matchIdIndex)
                                            !ObjectTool.isNullOrEmpty(matchId) && !ObjectTool.isNullOrEmpty(homeTeam) && !ObjectTool.isNullOrEmpty(awayTeam)
                                        } else false

                                        //Subtitle is additional information
                                        var subtitle: String = if (seriesNumber > 0) " S${seriesNumber} Ep${episodeNumber}, " else ""

                                        // Time text is added only when both start and end are
                                        // positive, so an item with a missing time keeps just the
                                        // series part, which may be empty.
                                        if (start > 0 && end > 0) {
                                            val startDate = Date(start)
                                            val startDateCalendar = Calendar.getInstance()
                                            startDateCalendar.setTime(startDate)
                                            val todayCalendar: Calendar = Calendar.getInstance()
                                            val tomorrowCalendar: Calendar = Calendar.getInstance()
                                            tomorrowCalendar.add(Calendar.DATE, 1)

                                            val time = Functionality.currentTimeAccordingToServer()

                                            // "On now" requires the server time to lie strictly
                                            // inside the programme, at least 1 ms after start and
                                            // 1 ms before end. Otherwise the start is shown as
                                            // "Today h:mm a" when its day of year matches today's,
                                            // or as weekday and time, such as "Saturday 8:30 PM",
                                            // in the device's default time zone and locale.
                                            val formattedTime = if ((start + 1 <= time) && (time <= (end - 1))) {
                                                "On now"
                                            } else if (startDateCalendar[Calendar.DAY_OF_YEAR] == todayCalendar[Calendar.DAY_OF_YEAR]) {
                                                val timeFormat: SimpleDateFormat = SimpleDateFormat("h:mm a")
                                                "Today ${timeFormat.format(startDate)}"
                                            } else {
                                                val dateFormat: SimpleDateFormat = SimpleDateFormat("EEEE h:mm a")

                                                dateFormat.format(startDate)
                                            }

                                            // The episode title is used only when there is no
                                            // series and episode prefix, so the two never appear
                                            // together.
                                            if (subtitle.isEmpty() && episodeTitle != null && episodeTitle.length > 0) {
                                                subtitle = "$episodeTitle "
                                            }

                                            // Series 2, episode 5, airing now gives " S2 Ep5, On
                                            // now". No series, episode title Pilot, starting today
                                            // at 8:30 PM gives "Pilot Today 8:30 PM".
                                            subtitle = "$subtitle$formattedTime"


                                        }


                                        // The Long ids are turned into strings, so a missing
                                        // program_id or epg_program_id becomes "0". The title
                                        // fills both the programTitle and channelName slots, and
                                        // the built subtitle goes in the containerIdarg slot.
                                        val searchItem = SearchItemEPGDetails(
                                            "${programId}", null /*name*/, start /*startUTCMillis*/, end /*endUTCMillis*/, title /*programTitle*/, rating /*rating*/, flags /*flagsForUI*/, synopsisId /*synopsisId*/, episodeTitle /*episodeTitle*/, warnings /*warnings*/, seriesLink /*seriesLink*/, homeTeam /*homeTeam*/, awayTeam /*awayTeam*/, hasMatch /*hasMatch*/, epgContentId /*epgId*/, epgProgramId.toString() /*programId*/, title /*channelName*/, subtitle /*containerIdarg*/, seriesNumber.toString() /*width*/
                                        )


                                        //adding to list of epg items from json
                                        list.add(searchItem)


                                    } //epgCell condition
                                } //epgcellarray
                            } //if type == EPG
                        } //for length items
                    } //itemsarry null?


                } //items and epgcellarray not null check
            } //epg cell valid check

        } //meta data

        return list
    }

    /**
     * Returns the position of the first item whose mainType is CastAndCrew, or 0 when the list is
     * null, empty or has no such item. A result of 0 therefore covers both "cast is first" and "no
     * cast".
     */
    fun indexOfFirstCast(searchItemList: List<SearchItem>?): Int {
        var indexOfCast = 0
        if (searchItemList != null) {
            val size = searchItemList.size
            for (i in 0 until size) {
                val searchItem = searchItemList[i]
                if (searchItem.mainType == ContentType.CastAndCrew) {
                    indexOfCast = i
                    break //Just break as non null check have done on list
                }
            }
        }

        return indexOfCast
    }

    //converting inputstream to json obj
    @Throws(JSONException::class)
    private fun jsonFromInputStream(inputStream: InputStream): JSONObject {
        // The \A delimiter matches only at the start of input, so the single token returned is the
        // whole stream. An empty stream yields no token, and the JSONObject constructor then
        // throws JSONException.
        val s = Scanner(inputStream, "UTF-8").useDelimiter("\\A")
        val responseString = if (s.hasNext()) s.next() else ""
        return JSONObject(responseString)
    }

    /**
     * Null entries and items that parseItem rejects are skipped, and an array that ends up empty
     * is reported as null rather than as an empty list.
     */
    @Throws(IOException::class)
    private fun parseItems(reader: JsonReader): List<SearchItem>? {
        val list = ArrayList<SearchItem>()

        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                val searchItem = parseItem(reader)
                if (searchItem != null) list.add(searchItem)
            }
        }
        reader.endArray()

        return if (list.isEmpty()) null else list
    }

    @Throws(IOException::class)
    private fun parseItem(reader: JsonReader): SearchItem? {
        // Each field keeps its default when its key is missing or null: ids and texts stay null,
        // counts stay 0, season stays "0" and screening room stays false.
        var subType: String? = null
        var popularity = 0
        var baseItemId: String? = null
        var seasonNumber = "0"
        var epgId: String? = null
        var epgProgramId: String? = null
        var baseId: String? = null
        var rootParentId: String? = null
        var id: String? = null
        var bio: String? = null
        var name: String? = null
        var title: String? = null
        var text: String? = null
        var type: String? = null
        var screeningRoomValue = false
        var packageId: String? = null
        var searchCount = 0
        var childrenCount = 0
        var flags = 0
        var image: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()

            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
            } else {
                // JsonReader's nextString also accepts a number token and returns its text, so ids
                // and season numbers sent as numbers still parse.
                when (key) {
                    "sub_type" -> subType = reader.nextString()
                    "popularity" -> popularity = nextInt(reader)
                    "base_item_id" -> baseItemId = reader.nextString()
                    "season_number" -> seasonNumber = reader.nextString()
                    "epg_id" -> epgId = reader.nextString()
                    "epg_program_id" -> epgProgramId = reader.nextString()
                    "base_id" -> baseId = reader.nextString()
                    "root_parent_id" -> rootParentId = reader.nextString()
                    "id" -> id = reader.nextString()
                    "bio" -> bio = reader.nextString()
                    "name" -> name = reader.nextString()
                    "text" -> text = reader.nextString()
                    "type" -> type = reader.nextString()
                    "screening_room" -> screeningRoomValue = parseScreeningRoom(reader)
                    "package_id" -> packageId = reader.nextString()
                    "search_count" -> searchCount = nextInt(reader)
                    "children_count" -> childrenCount = nextInt(reader)
                    "flags" -> flags = nextInt(reader)
                    "image" -> image = reader.nextString()
                    "title" -> title = reader.nextString()
                    else -> reader.skipValue()
                }
            }
        }
        reader.endObject()

        //Just added condition to ignore EPG items here this items are added from different place
        if (type.equals("EPG", ignoreCase = true)) {
            return null;
        }


        val searchItem = SearchItem(id, baseId, epgProgramId, childrenCount, baseItemId, rootParentId, packageId, epgId, popularity, bio, name, title, text, type, subType, seasonNumber, searchCount, flags, image, -1)
        // The parsed screening_room flag becomes the free-children marker, and is false when the
        // key was absent.
        searchItem.setHasFreeChildren(screeningRoomValue)

        return searchItem
    }

    companion object {
        /**
         * Created once and shared by every SearchReader, so all price_rules parsing goes through
         * this single reader instance.
         */
        private val priceRuleReader = PriceRuleReader()
    }
}
