/*
 * Parses a whole authentication response stream into one AuthenticateResponse. parse opens a UTF-8
 * JsonReader over the stream and walks the top-level object. It parses the release block itself
 * through parseRelease and parseSettings and hands every other known section to a separate reader
 * class. Each section result is held in a local until the object ends, and then all of them are
 * passed by position to the response constructor. Keys with JSON null values and unknown keys are
 * skipped, so their locals keep their initial defaults.
 */
package au.com.velriria.library.communication.parser.kotlin.authenticate

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.AuthenticateResponse
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.authenticate.ApplicationItem
import au.com.velriria.library.communication.entity.authenticate.CatalogueItem
import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider
import au.com.velriria.library.communication.entity.authenticate.ReleaseSettings
import au.com.velriria.library.communication.parser.BaseEntitlementReader
import au.com.velriria.library.communication.parser.JSONMainObject

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class AuthenticateReader : JSONMainObject() {

    @Throws(IOException::class)
    fun parse(inputStream: InputStream): AuthenticateResponse {
        var meta: MetaResponse? = null
        var subscriptions: MutableMap<String, Any>? = null
        val entitlementReader = BaseEntitlementReader()
        var applicationItem: ApplicationItem? = null
        var entitlements: MutableMap<String, Any>? = null
        var catalogue: CatalogueItem? = null
        var isp: InternetServiceProvider? = null
        var releaseSettings: ReleaseSettings? = null
        var terminals: Array<SetTopBox>? = null
        var plans: MutableMap<String, Any>? = null
        // Both counts stay 0 when their keys are missing or null.
        var freeVodCount = 0
        var freeEpisodeCount = 0
        // Starts as an empty holder. When "household" is absent or null, the household fields
        // given to the response are therefore null, with privacy 0.
        var householdDetails: HouseHoldReader.HouseholdDetails = HouseHoldReader.HouseholdDetails()

        // use closes the JsonReader when the block ends or throws. Closing it also closes the
        // wrapped InputStreamReader and with it the caller's stream, so the stream cannot be read
        // again afterwards.
        JsonReader(InputStreamReader(inputStream, "UTF-8")).use { jsonReader ->
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val key = jsonReader.nextName()
                if (JsonToken.NULL != jsonReader.peek()) {
                    // A new section reader is created for each key. A key that repeats is parsed
                    // again, and its later value replaces the earlier one.
                    when (key) {
                        "__meta__" -> meta = parseMeta(jsonReader)
                        "editorial" -> applicationItem = EditorialReader().parseEditorial(jsonReader)
                        "release" -> releaseSettings = parseRelease(jsonReader)
                        "entitlements" -> entitlements = entitlementReader.parseEntitlements(jsonReader)
                        "isp" -> isp = ISPReader().parseISP(jsonReader)
                        "terminals" -> terminals = TerminalReader().parseTerminals(jsonReader)
                        "subscriptions" -> subscriptions = SubscriptionReader().parseSubscriptions(jsonReader)
                        "household" -> householdDetails = HouseHoldReader().parseHousehold(jsonReader)
                        "catalogue" -> catalogue = AuthenticateCatalogueReader().parseCatalogue(jsonReader)
                        "plans" -> plans = PlanReader().parsePlans(jsonReader)
                        "free_vod_count" -> freeVodCount = jsonReader.nextInt()
                        "free_episode_count" -> freeEpisodeCount = nextInt(jsonReader)
                        else -> jsonReader.skipValue()
                    }
                } else {
                    jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
        }
        // The household holder is unpacked here into status, pin, customer reference, household id
        // and privacy. All arguments are positional, so their order must follow the
        // AuthenticateResponse constructor.
        return AuthenticateResponse(meta, releaseSettings, catalogue, plans, subscriptions,
                entitlements, isp, householdDetails.status, householdDetails.pin, freeVodCount,
                freeEpisodeCount, householdDetails.ispCustomerReference, householdDetails.householdId,
                terminals, applicationItem, householdDetails.privacy)
    }

    @Throws(IOException::class)
    private fun parseRelease(jsonReader: JsonReader): ReleaseSettings? {
        // Null is returned when the release object has no non-null "settings" entry; every other
        // key inside it is skipped.
        var settings: ReleaseSettings? = null

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                when (key) {
                    "settings" -> settings = parseSettings(jsonReader)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return settings
    }

    @Throws(IOException::class)
    private fun parseSettings(jsonReader: JsonReader): ReleaseSettings {

        // The defaults below apply to any key that is missing or null. The long defaults are a day
        // count times the milliseconds in a day: 20 × 24 × 60 × 60 × 1000 = 1,728,000,000 and 5 ×
        // 24 × 60 × 60 × 1000 = 432,000,000.
        var mobileHlsVcasUrl: String? = null
        var maxOfflineDuration: Long = 20L * 24 * 60 * 60 * 1000
        var maxOfflineUsage: Long = 5L * 24 * 60 * 60 * 1000
        var androidReleaseFetch = -1
        var androidReleaseOptus = -1
        var mobileSubscriptionPrice = -1.0
        var isMobile = false
        var mergeEnabled = false
        var feedbackPopupLong: Long = 120L * 24 * 60 * 60 * 1000
        var feedbackPopupShort: Long = 5L * 24 * 60 * 60 * 1000
        var feedbackOpensBeforeOpenTextField = 5

        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            if (JsonToken.NULL != jsonReader.peek()) {
                // For the numeric keys, the current value, which is still the default unless the
                // key appeared earlier, is passed as the second argument of nextLong, nextInt or
                // nextDouble. The two boolean keys pass false instead of their current value.
                when (key) {
                    "mobile_hls_vcas_url" -> mobileHlsVcasUrl = jsonReader.nextString()
                    "max_offline_duration" -> maxOfflineDuration = nextLong(jsonReader, maxOfflineDuration)
                    "max_offline_usage" -> maxOfflineUsage = nextLong(jsonReader, maxOfflineUsage)
                    "android_release_fetch" -> androidReleaseFetch = nextInt(jsonReader, androidReleaseFetch)
                    "android_release_optus" -> androidReleaseOptus = nextInt(jsonReader, androidReleaseOptus)
                    "mobile_subscription_price" -> mobileSubscriptionPrice = nextDouble(jsonReader, mobileSubscriptionPrice)
                    "is_mobile" -> isMobile = nextBoolean(jsonReader, false)
                    "merge_enabled" -> mergeEnabled = nextBoolean(jsonReader, false)
                    "feedback_popup_long" -> feedbackPopupLong = nextLong(jsonReader, feedbackPopupLong)
                    "feedback_popup_short" -> feedbackPopupShort = nextLong(jsonReader, feedbackPopupShort)
                    "feedback_opens" -> feedbackOpensBeforeOpenTextField = nextInt(jsonReader, feedbackOpensBeforeOpenTextField)
                    else -> jsonReader.skipValue()
                }
            } else {
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()

        // The arguments are positional and must match the ReleaseSettings constructor order.
        return ReleaseSettings(mobileHlsVcasUrl, maxOfflineDuration, maxOfflineUsage, androidReleaseFetch, androidReleaseOptus,
                mobileSubscriptionPrice, isMobile, mergeEnabled, feedbackPopupLong, feedbackPopupShort,
                feedbackOpensBeforeOpenTextField)
    }
}
