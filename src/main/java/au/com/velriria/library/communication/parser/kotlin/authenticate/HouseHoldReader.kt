/*
 * Reads the "household" JSON object into a mutable HouseholdDetails holder, one field per known
 * key. JSON nulls and unknown keys are skipped, so a missing key leaves its field at its default.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import java.io.IOException

class HouseHoldReader {

    @Throws(IOException::class)
    fun parseHousehold(jsonReader: JsonReader): HouseholdDetails {
        val detailsHolder = HouseholdDetails()
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                // "privacy" is read as an int, and every other kept field as a string.
                when (key) {
                    "status" -> detailsHolder.status = jsonReader.nextString()
                    "pin" -> detailsHolder.pin = jsonReader.nextString()
                    "privacy" -> detailsHolder.privacy = jsonReader.nextInt()
                    "uuid" -> detailsHolder.householdId = jsonReader.nextString()
                    "isp_customer_ref" -> detailsHolder.ispCustomerReference = jsonReader.nextString()
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return detailsHolder
    }

    class HouseholdDetails {
        var status: String? = null
        var pin: String? = null
        var householdId: String? = null
        var ispCustomerReference: String? = null
        /**
         * Defaults to 0 rather than null, so an absent "privacy" still yields 0 while the other
         * fields stay null.
         */
        var privacy: Int? = 0
    }
}
