/*
 * Reads a JSON object of subscriptions, keyed by an identifier string, into a map of Subscription
 * values using android.util.JsonReader. parseSubscriptions walks the outer object and calls
 * parseSubscription for each non-null value, which collects id, expiry and trial_end_date.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.utility.type.Subscription

class SubscriptionReader {

    fun parseSubscriptions(jsonReader: JsonReader) : Map<String, Subscription>? {

        val subscriptionMap = HashMap<String, Subscription>()

        jsonReader.beginObject()

        while(jsonReader.hasNext()) {
            val hashKey = jsonReader.nextName()

            if (jsonReader.peek() != JsonToken.NULL) {
                // The map key is not passed down, so it is not stored in the Subscription itself;
                // a repeated key keeps the later value.
                subscriptionMap[hashKey] = parseSubscription(jsonReader)
            }
            else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        return if (subscriptionMap.isEmpty()) null else subscriptionMap
    }

    private fun parseSubscription(jsonReader: JsonReader) : Subscription {

        var id:             String? = null
        var expiry:         Long?   = null
        var trialEndDate:   Long?   = null

        jsonReader.beginObject()

        while(jsonReader.hasNext()) {

            val key = jsonReader.nextName()

            // Null values and unknown keys are skipped, so a missing or null field leaves id,
            // expiry or trialEndDate as null.
            if(jsonReader.peek() != JsonToken.NULL) {
                when(key) {
                    "id"            -> id           = jsonReader.nextString()
                    "expiry"        -> expiry       = jsonReader.nextLong()
                    "trial_end_date"-> trialEndDate = jsonReader.nextLong()

                    else -> jsonReader.skipValue()
                }
            }
            else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        return Subscription(id, expiry, trialEndDate)
    }
}
