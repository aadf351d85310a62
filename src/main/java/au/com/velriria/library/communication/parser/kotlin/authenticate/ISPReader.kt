/*
 * Turns the "isp" JSON object into an InternetServiceProvider. parseISP reads each known URL key
 * and the name as strings, and reads "purchase_disabled" through nextBoolean. It skips JSON nulls
 * and unknown keys, so absent values stay null or false, and it builds the result once the object
 * closes.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider
import au.com.velriria.library.communication.parser.JSONMainObject
import au.com.velriria.library.utility.common.Strings

import java.io.IOException

class ISPReader : JSONMainObject() {

    @Throws(IOException::class)
    fun parseISP(jsonReader: JsonReader): InternetServiceProvider {

        // Each URL stays null unless its key carries a non-null value.
        var hlsCdnUrl: String? = null
        var cdnUrl: String? = null
        var hlsVodCdnUrl: String? = null
        var hlsVcasUrl: String? = null
        var mobileHlsVcasUrl: String? = null
        var name: String? = null
        var eulaUrl: String? = null
        var ispPortalUrl: String? = null
        var ispAuthenticationUrl: String? = null
        // Stays false when "purchase_disabled" is missing or null.
        var disablePurchase = false

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                when (key) {
                    "hls_cdn_url" -> hlsCdnUrl = jsonReader.nextString()
                    "hls_vcas_url" -> hlsVcasUrl = jsonReader.nextString()
                    "mobile_hls_vcas_url" -> mobileHlsVcasUrl = jsonReader.nextString()
                    "cdn_url" -> cdnUrl = jsonReader.nextString()
                    "hls_vod_cdn_url" -> hlsVodCdnUrl = jsonReader.nextString()
                    "name" -> name = jsonReader.nextString()
                    "eula_url" -> eulaUrl = jsonReader.nextString()
                    "isp_portal_url" -> ispPortalUrl = jsonReader.nextString()
                    "isp_authentication_url" -> ispAuthenticationUrl = jsonReader.nextString()
                    "purchase_disabled" -> disablePurchase = nextBoolean(jsonReader)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        // The constructor arguments that follow are positional and do not follow the order of the
        // locals above. Any change to either side must be matched in that call.
        jsonReader.endObject()
        // prefer the mobile VCAS URL, falling back to the regular one
        return InternetServiceProvider(cdnUrl, hlsVodCdnUrl, name, hlsCdnUrl,
                if (Strings.isNullOrEmpty(mobileHlsVcasUrl)) hlsVcasUrl else mobileHlsVcasUrl,
                ispAuthenticationUrl, ispPortalUrl, eulaUrl, disablePurchase)
    }
}
