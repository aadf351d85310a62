/*
 * Holds a settings payload decoded from JSON; each field is nullable, so a missing key leaves
 * null, and @Json names each key on the wire.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Settings(
    @Json(name = "mobile_hls_vcas_url")
    val mobileHlsVcasUrl: String?,
    @Json(name = "max_offline_duration")
    val maxOfflineDuration: Long?,
    @Json(name = "max_offline_usage")
    val maxOfflineUsage: Long?,
    @Json(name = "android_release_fetch")
    val androidReleaseFetch: Int?,
    @Json(name = "is_mobile")
    val mobile: String?,
    @Json(name = "merge_enabled")
    val mergeEnabled: String?,
    @Json(name = "feedback_popup_long")
    val feedbackPopupLong: Long?,
    @Json(name = "feedback_popup_short")
    val feedbackPopupShort: Long?,
    @Json(name = "feedback_opens")
    val feedbackOpens: Int?
)
