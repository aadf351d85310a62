/*
 * Converts IntegratedInformation to and from a JSON object with one key per property. Reading
 * matches each key against options by position and hands the value to the delegate adapter for
 * that property's type. Keys it does not recognise are skipped along with their values. Writing
 * names all eight keys in a fixed order. The delegate adapters are looked up once from the Moshi
 * instance at construction and are reused on every call.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IntegratedInformationJsonAdapter(moshi: Moshi) : JsonAdapter<IntegratedInformation>() {

    /**
     * selectName returns the position of a name in this list, so this order must match the when
     * branches 0 to 7 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base_title_id", "title", "synopsis",
            "prepared_information_text", "information_icons", "ways_to_watch_icons", "vod_title_id",
            "price_rules")

    /**
     * One nullable String adapter serves all five string properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "baseTitleId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "informationIcons")

    /**
     * This is the only delegate typed non-null, because waysToWatchIcons is the only required
     * property.
     */
    private val listOfWaysToWatchIconAdapter: JsonAdapter<List<WaysToWatchIcon>> = moshi.adapter(Types.newParameterizedType(List::class.java, WaysToWatchIcon::class.java), emptySet(), "waysToWatchIcons")

    /**
     * The key type uses the boxed Integer class, since a Java type argument cannot be the
     * primitive int.
     */
    private val nullableMapOfIntPriceRuleAdapter: JsonAdapter<Map<Int, PriceRule>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType, PriceRule::class.java), emptySet(), "priceRules")

    override fun toString(): String = "GeneratedJsonAdapter(IntegratedInformation)"

    override fun fromJson(reader: JsonReader): IntegratedInformation {
        reader.beginObject()
        // Each local starts null, so a key absent from the JSON leaves its property null. If a key
        // appears twice, the last value read wins.
        var baseTitleId: String? = null
        var title: String? = null
        var synopsis: String? = null
        var preparedInformationString: String? = null
        var informationIcons: List<String>? = null
        var waysToWatchIcons: List<WaysToWatchIcon>? = null
        var vodTitleId: String? = null
        var priceRules: Map<Int, PriceRule>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    baseTitleId = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    synopsis = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    preparedInformationString = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    informationIcons = nullableListOfStringAdapter.fromJson(reader)
                }
                5 -> {
                    waysToWatchIcons = listOfWaysToWatchIconAdapter.fromJson(reader)
                    // This rejects an explicit JSON null for the required list, naming both the
                    // property and its JSON key.
                    if (waysToWatchIcons
                                    == null) {
                        throw Util.unexpectedNull("waysToWatchIcons", "ways_to_watch_icons", reader)
                    }
                }
                6 -> {
                    vodTitleId = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    priceRules = nullableMapOfIntPriceRuleAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // A -1 from selectName leaves the name unread, so skipName must come first.
                    // skipValue then drops the whole value, including any nested arrays or
                    // objects.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This catches the other failure, a ways_to_watch_icons key that never appeared, which
        // leaves the local null after the loop. Past this check Kotlin smart-casts it to non-null
        // for the constructor call.
        if (waysToWatchIcons
                        == null) {
            throw Util.missingProperty("waysToWatchIcons", "ways_to_watch_icons", reader)
        }
        return IntegratedInformation(baseTitleId, title, synopsis, preparedInformationString, informationIcons, waysToWatchIcons, vodTitleId, priceRules)
    }

    override fun toJson(writer: JsonWriter, value_: IntegratedInformation?) {
        if (value_
                        == null) {
            // Writing a null value needs an adapter wrapped with nullSafe(); a bare call throws
            // here.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. Whether null properties appear as JSON
        // null depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("base_title_id")
        nullableStringAdapter.toJson(writer, value_.baseTitleId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value_.synopsis)
        writer.name("prepared_information_text")
        nullableStringAdapter.toJson(writer, value_.preparedInformationString)
        writer.name("information_icons")
        nullableListOfStringAdapter.toJson(writer, value_.informationIcons)
        writer.name("ways_to_watch_icons")
        listOfWaysToWatchIconAdapter.toJson(writer, value_.waysToWatchIcons)
        writer.name("vod_title_id")
        nullableStringAdapter.toJson(writer, value_.vodTitleId)
        writer.name("price_rules")
        nullableMapOfIntPriceRuleAdapter.toJson(writer, value_.priceRules)
        writer.endObject()
    }
}
