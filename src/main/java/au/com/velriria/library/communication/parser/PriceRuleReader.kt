/*
 * Builds PriceRule objects either by streaming through a JsonReader or from an already parsed
 * org.json JSONObject. parsePriceRules walks an object of keyed rules and calls the streaming
 * parsePriceRule for each value. Both single-rule methods read the same seven keys but fill in
 * missing ones differently.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.type.ContentFormat
import au.com.velriria.library.communication.type.ContentType

import java.io.IOException

import org.json.JSONObject

class PriceRuleReader : JSONMainObject() {

    /**
     * Builds a map from key to rule. Null values are skipped, a repeated key keeps the later rule,
     * and an object with nothing left returns null rather than an empty map.
     */
    @Throws(IOException::class)
    fun parsePriceRules(jsonReader: JsonReader): Map<String, PriceRule>? {
        val priceRuleMap = HashMap<String, PriceRule>()

        jsonReader.beginObject()

        while (jsonReader.hasNext()) {

            val key = jsonReader.nextName()

            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {
                val priceRule = parsePriceRule(jsonReader)
                priceRuleMap[key] = priceRule
            }
        }

        jsonReader.endObject()

        return if (priceRuleMap.isEmpty()) null else priceRuleMap
    }


    /**
     * Missing or null fields keep their initial values, so a rule without a price reports -1.0 and
     * one without counts reports 0. id, content_type and content_format use raw nextString and
     * throw on a value it cannot read, while price and the counts fall back through the typed
     * readers.
     */
    @Throws(IOException::class)
    fun parsePriceRule(jsonReader: JsonReader): PriceRule {
        var id: String? = null
        var contentType = ContentType.Undefined
        var contentFormat = ContentFormat.NotDefined
        var price = -1.0
        var concurrencyLimit = 0
        var downloadDuration = 0
        var duration = 0

        jsonReader.beginObject()

        while (jsonReader.hasNext()) {

            val nextName = jsonReader.nextName()
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue()
            } else {

                when (nextName) {
                    "id" -> id = jsonReader.nextString()
                    "content_type" -> contentType = ContentType.toType(jsonReader.nextString())
                    "content_format" -> contentFormat = ContentFormat.toType(jsonReader.nextString())
                    "price" -> price = nextDouble(jsonReader, price)
                    "concurrency_limit" -> concurrencyLimit = nextInt(jsonReader)
                    "download_duration" -> downloadDuration = nextInt(jsonReader)
                    "duration" -> duration = nextInt(jsonReader)
                    else -> jsonReader.skipValue()
                }
            }
        }

        jsonReader.endObject()

        return PriceRule(id, contentType, contentFormat, price, concurrencyLimit, downloadDuration, duration)
    }


    /**
     * Works on a parsed JSONObject, so absent keys follow org.json opt rules: the counts become 0
     * and price becomes NaN rather than -1.0, and id is never null.
     */
    fun parsePriceRule(jsonObject: JSONObject): PriceRule {

        val id = jsonObject.optString("id")
        val contentType = ContentType.toType(jsonObject.optString("content_type"))
        val contentFormat = ContentFormat.toType(jsonObject.optString("content_format"))
        val price = jsonObject.optDouble("price")
        val concurrencyLimit  = jsonObject.optInt("concurrency_limit")
        val downloadDuration = jsonObject.optInt("download_duration")
        val duration = jsonObject.optInt("duration")

        return PriceRule(id, contentType, contentFormat, price, concurrencyLimit, downloadDuration, duration)
    }


}
