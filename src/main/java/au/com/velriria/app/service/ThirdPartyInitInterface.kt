/*
 * Supplies a default method that reads third-party app schema JSON from a feature toggle, parses
 * it with Moshi and saves the schema list in ThirdPartyAppInfo.
 */
package au.com.velriria.app.service

import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.eldatra.thirdparty.ThirdPartyAppSchemas

import com.squareup.moshi.Moshi

interface ThirdPartyInitInterface {
    fun fetchThirdPartyAppSchemas(featureToggle: FeatureToggle){
        val thirdPartyAppSchemasJson = featureToggle.getThirdPartyAppSchemas()
        // Null or empty JSON saves null and skips parsing.
        if (thirdPartyAppSchemasJson.isNullOrEmpty()) {
            ThirdPartyAppInfo.saveThirdPartyAppsSchemas(null)
            return
        }

        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi
            .adapter(ThirdPartyAppSchemas::class.java)

        // fromJson returns null for a JSON null literal, and null is then saved; malformed JSON
        // throws here.
        val thirdPartyAppSchemas = jsonAdapter.fromJson(thirdPartyAppSchemasJson)

        ThirdPartyAppInfo.saveThirdPartyAppsSchemas(thirdPartyAppSchemas?.thirdPartyAppSchemas)
    }
}
