/*
 * Streams a UTF-8 JSON body into an EntitlementResponse. Only the top-level "__meta__" and
 * "entitlement" members are read, and every other or null member is skipped. Meta goes through the
 * inherited parseMeta, and the entitlement goes through a BaseEntitlementReader that is handed a
 * fresh PriceRuleReader.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.EntitlementResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.authenticate.Entitlement

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

internal open class EntitlementReader : JSONMainObject() {
    @Throws(IOException::class)
    fun parse(inputStream: InputStream): EntitlementResponse {
        // use closes the reader, and with it the stream, whether parsing returns or throws.
        JsonReader(InputStreamReader(inputStream, "UTF-8")).use { jsonReader ->
            var meta: MetaResponse? = null
            var entitlement: Entitlement? = null
            val priceRuleReader = PriceRuleReader()
            val entitlementReader = BaseEntitlementReader()

            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val name = jsonReader.nextName()
                if (jsonReader.peek() != JsonToken.NULL) {
                    if (name == "__meta__") {
                        meta = parseMeta(jsonReader)
                    } else if (name == "entitlement") {
                        entitlement = entitlementReader.parseEntitlement(jsonReader, priceRuleReader)
                    } else {
                        jsonReader.skipValue()
                    }
                } else{
                    jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
            // Either value may be null; for example, a body of {} gives EntitlementResponse(null,
            // null).
            return EntitlementResponse(meta, entitlement)
        }
    }
}
