/*
 * Reads a JSON object of plans, keyed by an identifier string, into a map of Plan values using the
 * streaming android.util.JsonReader. parsePlans walks the outer object and hands each non-null
 * value, with its key, to parsePlan. parsePlan pulls the known fields of one plan object and then
 * builds the Plan. Both methods expect the reader to sit just before an object and leave it just
 * after that object, so the caller can keep reading the surrounding document.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.parser.JSONMainObject
import au.com.velriria.library.utility.type.Plan

class PlanReader: JSONMainObject() {

    fun parsePlans(jsonReader: JsonReader) : Map<String, Plan>? {

        val planMap = HashMap<String, Plan>()

        jsonReader.beginObject()

        while(jsonReader.hasNext()) {
            // If the same key appears twice, the later plan replaces the earlier one in the map.
            val hashKey = jsonReader.nextName()

            if (jsonReader.peek() != JsonToken.NULL) {
                // The key is passed down because it becomes the first constructor argument of the
                // Plan.
                planMap[hashKey] = parsePlan(jsonReader, hashKey)
            }
            else {
                // A null plan value must still be consumed so the reader stays aligned on the next
                // name.
                jsonReader.skipValue()
            }
        }

        jsonReader.endObject()

        // Returns null, not an empty map, when the object is empty or every value was null; for
        // example {"a": null} gives null.
        return if (planMap.isEmpty()) null else planMap
    }

    private fun parsePlan(jsonReader: JsonReader, hashKey : String) : Plan {

        // Fields left unset keep these defaults: null for the strings, lists and expiry, and false
        // for the three flags.
        var name:                       String? = null
        var description:                String? = null
        var subscriptionId:             String? = null
        var displayPrice:               String? = null
        var displayTaxAmount:           String? = null
        var displayPriceTaxInclusive:   String? = null
        var dependencies:               List<String>? = null
        var includedPlans:              List<String>? = null
        var expiry:                     Long? = null
        var core:                       Boolean = false
        var trial:                      Boolean = false
        var visible:                    Boolean = false

        jsonReader.beginObject()

        while(jsonReader.hasNext()) {

            val key = jsonReader.nextName()

            // A JSON null is skipped rather than read, so it leaves the field at its default;
            // unknown keys are skipped too, which keeps the reader in step.
            if(jsonReader.peek() != JsonToken.NULL) {
                when(key) {
                    "name"                            -> name                            = jsonReader.nextString()
                    "description"                     -> description                     = jsonReader.nextString()
                    "subscription"                    -> subscriptionId                  = jsonReader.nextString()
                    "display_price"                   -> displayPrice                    = jsonReader.nextString()
                    "display_tax_amount"              -> displayTaxAmount                = jsonReader.nextString()
                    "display_price_tax_inclusive"     -> displayPriceTaxInclusive        = jsonReader.nextString()
                    "dependencies"                    -> dependencies                    = parseStringList(jsonReader)
                    "included_plans"                  -> includedPlans                   = parseStringList(jsonReader)
                    "expiry"                          -> expiry                          = jsonReader.nextLong()
                    "core"                            -> core                            = jsonReader.nextBoolean()
                    "trial"                           -> trial                           = jsonReader.nextBoolean()
                    "visible"                         -> visible                         = jsonReader.nextBoolean()

                    else -> jsonReader.skipValue()
                }
            }
            else {
                jsonReader.skipValue()
            }
        }

        jsonReader.endObject()

        return Plan (
                         hashKey,         name = name,            description = description,
                         subscriptionId = subscriptionId, displayPrice = displayPrice, displayTaxAmount = displayTaxAmount,
                         displayPriceTaxInclusive = displayPriceTaxInclusive, dependencies = dependencies,
                         includedPlans = includedPlans, expiry = expiry, core = core, trial = trial, visible = visible
        )
    }
}
