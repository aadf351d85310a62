/*
 * Builds a SearchCastAndCrewResponse by streaming a UTF-8 JSON object with android.util.JsonReader
 * instead of loading it into a tree. The top-level loop hands each known key to a helper that
 * consumes exactly that value. Any null or unknown value is skipped, so the reader stays on the
 * next name. Titles and credits are read here, while the meta, map, string-list and price-rule
 * sections go to inherited helpers and a shared PriceRuleReader. Sections absent from the stream
 * stay null in the result.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.SearchCastAndCrewResponse
import au.com.velriria.library.communication.entity.search.Credit
import au.com.velriria.library.communication.entity.search.SearchCastAndCrewItems
import au.com.velriria.library.communication.entity.search.SearchItem
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class SearchCastAndCrewReader : JSONMainObject() {

    @Throws(IOException::class)
    fun parse(inputStream: InputStream): SearchCastAndCrewResponse {
        // use closes the reader, and through it the input stream, even when parsing throws or when
        // the block returns early.
        val reader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        reader.use { jsonReader ->
            jsonReader.beginObject()

            var mainObject: MetaResponse? = null
            var titles: Map<String, SearchItem>? = null
            var credits: List<Credit>? = null
            var priceRules: Map<String, PriceRule>? = null
            var purchaseableTitles: List<String>? = null
            var titlePriceVariants: Map<String, List<String>?>? = null
            var packageAvailability: Map<String, List<String>?>? = null

            while (jsonReader.hasNext()) {
                val name = jsonReader.nextName()
                // The helpers expect a non-null value of their own shape, so JSON nulls are
                // skipped here instead of being passed on.
                if (jsonReader.peek() != JsonToken.NULL) {
                    when (name) {
                        "__meta__" -> mainObject = parseMeta(jsonReader)
                        "titles" -> titles = parseItems(jsonReader)
                        "package_availability" -> packageAvailability = parseMap(jsonReader)
                        "title_price_variants" -> titlePriceVariants = parseMap(jsonReader)
                        "purchasable_titles" -> purchaseableTitles = parseStringList(jsonReader)
                        "price_rules" -> priceRules = priceRuleReader.parsePriceRules(jsonReader)
                        "credits" -> credits = parseCredits(jsonReader)
                        else -> jsonReader.skipValue()
                    }
                } else jsonReader.skipValue()
            }

            // endObject must follow the loop so the reader checks that the top-level object is
            // closed.
            jsonReader.endObject()

            return SearchCastAndCrewResponse(
                mainObject,
                SearchCastAndCrewItems(
                    titles,
                    credits,
                    priceRules,
                    purchaseableTitles,
                    titlePriceVariants,
                    packageAvailability))
        }
    }

    /**
     * Reads an array of item objects into a map keyed by each item's id. A later item with the
     * same id replaces the earlier one, and null elements are skipped. An empty result is returned
     * as null, so callers see the same value as for an absent section.
     */
    private fun parseItems(jsonReader: JsonReader): Map<String, SearchItem>? {
        val items: MutableMap<String, SearchItem> = mutableMapOf()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            if (jsonReader.peek() != JsonToken.NULL) {
                val item = parseItem(jsonReader)
                items[item.id] = item
            } else jsonReader.skipValue()
        }
        jsonReader.endArray()
        return if (items.isEmpty()) null else items
    }

    /**
     * Credits arrive as an object whose keys are credit names and whose values are objects of
     * details. Each key is passed to parseCredit and becomes that Credit's name. Entries keep
     * stream order, and an object with no credits gives null.
     */
    private fun parseCredits(jsonReader: JsonReader): List<Credit>? {
        val credits: MutableList<Credit> = mutableListOf()
        jsonReader.beginObject()

        while (jsonReader.hasNext()) {
            val name = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                credits.add(parseCredit(name, jsonReader))
            } else jsonReader.skipValue()
        }

        jsonReader.endObject()
        return if (credits.isEmpty()) null else credits
    }

    /**
     * Reads base_id, bio, count and title_ids for one credit and ignores other keys, so missing
     * fields stay null. count is kept as text; JsonReader.nextString also accepts a numeric token
     * and returns it as a string.
     */
    private fun parseCredit(name: String, jsonReader: JsonReader): Credit {
        jsonReader.beginObject()

        var baseId: String? = null
        var count: String? = null
        var bio: String? = null
        var titleIds: List<String>? = null
        while (jsonReader.hasNext()) {
            val crewName = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                when (crewName) {
                    "base_id" -> baseId = jsonReader.nextString()
                    "title_ids" -> titleIds = parseStringList(jsonReader)
                    "bio" -> bio = jsonReader.nextString()
                    "count" -> count = jsonReader.nextString()
                    else -> jsonReader.skipValue()
                }
            } else jsonReader.skipValue()
        }

        jsonReader.endObject()
        return Credit(
            name,
            count,
            baseId,
            bio,
            titleIds)
    }

    /**
     * Fields may come in any order. Missing text fields stay null except seasonNumber, which
     * defaults to "0", and missing counters stay 0. Numeric fields go through the inherited
     * nextInt, and epg_program_id fills programId.
     */
    private fun parseItem(jsonReader: JsonReader): SearchItem {
        var id: String? = null
        var baseId: String? = null
        var epgId: String? = null
        var bio: String? = null
        var name: String? = null
        var title: String? = null
        var text: String? = null
        var type: String? = null
        var subType: String? = null
        var popularity = 0
        var baseItemId: String? = null
        var rootParentId: String? = null
        var packageId: String? = null
        var image: String? = null
        var seasonNumber: String? = "0"
        var childrenCount = 0
        var searchCount = 0
        var flags = 0
        var programId: String? = null

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key: String = jsonReader.nextName()
            if (jsonReader.peek() != JsonToken.NULL) {
                when (key) {
                    "id" -> id = jsonReader.nextString()
                    "base_id" -> baseId = jsonReader.nextString()
                    "epg_id" -> epgId = jsonReader.nextString()
                    "popularity" -> popularity = nextInt(jsonReader)
                    "epg_program_id" -> programId = jsonReader.nextString()
                    "base_item_id" -> baseItemId = jsonReader.nextString()
                    "root_parent_id" -> rootParentId = jsonReader.nextString()
                    "package_id" -> packageId = jsonReader.nextString()
                    "bio" -> bio = jsonReader.nextString()
                    "name" -> name = jsonReader.nextString()
                    "title" -> title = jsonReader.nextString()
                    "text" -> text = jsonReader.nextString()
                    "type" -> type = jsonReader.nextString()
                    "sub_type" -> subType = jsonReader.nextString()
                    "image" -> image = jsonReader.nextString()
                    "season_number" -> seasonNumber = jsonReader.nextString()
                    "children_count" -> childrenCount = nextInt(jsonReader)
                    "search_count" -> searchCount = nextInt(jsonReader)
                    "flags" -> flags = nextInt(jsonReader)
                    else -> jsonReader.skipValue()
                }
            } else jsonReader.skipValue()
        }
        jsonReader.endObject()

        // Arguments are positional, so the order must match the SearchItem constructor rather than
        // the order of the declarations above.
        return SearchItem(
            id,
            baseId,
            programId,
            childrenCount,
            baseItemId,
            rootParentId,
            packageId,
            epgId,
            popularity,
            bio,
            name,
            title,
            text,
            type,
            subType,
            seasonNumber,
            searchCount,
            flags,
            image,
            -1)
    }

    /**
     * One PriceRuleReader is shared by all instances of this reader.
     */
    companion object {
        private val priceRuleReader = PriceRuleReader()
    }
}
