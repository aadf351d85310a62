/*
 * Reads entitlement data from JSON, either streamed through an Android JsonReader or from an
 * org.json JSONObject. In the streaming path, parseEntitlementsWithMeta hands the "entitlements"
 * value to parseEntitlements. That calls parseEntitlement for each key, and "children" recurses
 * back into parseEntitlements. Each streaming method starts at an object and leaves the reader
 * just past its end. When a price rule is present it supplies the format and durations; otherwise
 * the defaults are High Definition and zero.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.EntitlementsResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.PriceRule
import au.com.velriria.library.communication.entity.authenticate.Entitlement
import au.com.velriria.library.communication.type.ContentFormat
import au.com.velriria.library.communication.type.EntitlementState

import org.json.JSONObject

open class BaseEntitlementReader : JSONMainObject() {

  /**
   * Maps each key to its parsed entitlement, and a repeated key keeps the last one. Null values
   * are skipped so they never reach parseEntitlement. One PriceRuleReader serves all entries at
   * this level.
   */
  fun parseEntitlements(jsonReader: JsonReader): Map<String, Entitlement>? {
    val entityMap = HashMap<String, Entitlement>()
    val priceRuleReader = PriceRuleReader()
    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
      val key = jsonReader.nextName()
      if (jsonReader.peek() != JsonToken.NULL) {
        entityMap[key] = parseEntitlement(jsonReader, priceRuleReader)
      } else {
        jsonReader.skipValue()
      }
    }
    jsonReader.endObject()
    // An empty or all-null object yields null, not an empty map.
    return if (entityMap.isEmpty()) null else entityMap
  }

  fun parseEntitlementsWithMeta(jsonReader: JsonReader): EntitlementsResponse? {
    var entitlementsResponse: EntitlementsResponse? = null
    var entitlementMap: MutableMap<String, Entitlement>? = HashMap()
    var metaResponse: MetaResponse? = null
    // use closes the reader, and the source under it, once reading finishes or throws.
    jsonReader.use { jsonReader ->
      jsonReader.beginObject()
      while (jsonReader.hasNext()) {
        val key = jsonReader.nextName()
        if (jsonReader.peek() != JsonToken.NULL) {
          when (key) {
            "__meta__" -> {
              metaResponse = parseMeta(jsonReader)
            }
            "entitlements" -> {
              // The cast holds because parseEntitlements builds a HashMap, and null passes because
              // the target type is nullable.
              entitlementMap = parseEntitlements(jsonReader) as MutableMap<String, Entitlement>?
            }
            else -> {
              jsonReader.skipValue()
            }
          }
        } else {
          jsonReader.skipValue()
        }
      }
      jsonReader.endObject()
    }
    // A missing key leaves the initial empty map, and an empty object gives null. Either way the
    // result is null, even if metadata was read.
    if (entitlementMap?.isEmpty() == false) {
      entitlementsResponse = EntitlementsResponse(metaResponse, entitlementMap)
    }
    return entitlementsResponse
  }

  fun parseEntitlement(jsonReader: JsonReader, priceRuleReader: PriceRuleReader): Entitlement {
    var titleId: String? = null
    var state: EntitlementState? = null
    var activated: Long = 0
    var created: Long = 0
    var entitlementMap: Map<String, Entitlement>? = null
    var previousEntitlements: List<String>? = null
    var priceRule: PriceRule? = null
    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
      val key = jsonReader.nextName()
      if (jsonReader.peek() != JsonToken.NULL) {
        // Unknown keys are skipped, and activated and created stay 0 when absent.
        when (key) {
          "title_id" -> titleId = jsonReader.nextString()
          "including" -> previousEntitlements = parseStringList(jsonReader)
          "price_rule" -> priceRule = priceRuleReader.parsePriceRule(jsonReader)
          "state" -> state = EntitlementState.toType(jsonReader.nextString())
          "activated" -> activated = nextLong(jsonReader)
          "created" -> created = nextLong(jsonReader)
          "children" -> entitlementMap = parseEntitlements(jsonReader)
          else -> jsonReader.skipValue()
        }
      } else {
        jsonReader.skipValue()
      }
    }
    jsonReader.endObject()
    var downloadDuration = 0
    var duration = 0
    val contentFormat = if (priceRule != null) {
      duration = priceRule.duration
      downloadDuration = priceRule.downloadDuration
      priceRule.contentFormat
    } else {
      ContentFormat.HighDefinition
    }
    return Entitlement(titleId,
        state,
        entitlementMap,
        previousEntitlements,
        contentFormat,
        created,
        activated,
        duration,
        downloadDuration)
  }

  /**
   * Copies each credit count under a renamed key, only when its source key exists; {"free_vod": 2}
   * gives {free_vod_count=2}.
   */
  fun parseFreeCredits(jsonObject: JSONObject): Map<String, Int> {
    val map = HashMap<String, Int>()
    if (jsonObject.has("episode_purchase_credits")) {
      map["free_episode_count"] = jsonObject.optInt("episode_purchase_credits")
    }
    if (jsonObject.has("free_vod")) {
      map["free_vod_count"] = jsonObject.optInt("free_vod")
    }
    return map
  }

  /**
   * Never reads children, so the child map is always null. A missing "including" array gives an
   * empty list.
   */
  fun parseEntitlement(jsonObject: JSONObject, priceRuleReader: PriceRuleReader): Entitlement {
    val prevEntitlements = ArrayList<String>()
    var priceRule: PriceRule? = null
    val objectId = jsonObject.optString("title_id")
    val state = EntitlementState.toType(jsonObject.optString("state"))
    val array = jsonObject.optJSONArray("including")
    for (i in 0 until (array?.length() ?: 0)) {
      prevEntitlements.add(array.optString(i))
    }
    val created = jsonObject.optLong("created")
    val activated = jsonObject.optLong("activated")
    val price = jsonObject.optJSONObject("price_rule")
    priceRule = priceRuleReader.parsePriceRule(price)
    var downloadDuration = 0
    var duration = 0
    val contentFormat = if (priceRule != null) {
      duration = priceRule.duration
      downloadDuration = priceRule.downloadDuration
      priceRule.contentFormat
    } else {
      ContentFormat.HighDefinition
    }
    return Entitlement(objectId, state, null, prevEntitlements, contentFormat, created, activated, duration, downloadDuration)
  }

}
