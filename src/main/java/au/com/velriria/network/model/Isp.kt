/*
 * Holds a set of URLs, a name and a purchase flag read from JSON. Every field is nullable, so a
 * key missing from the payload leaves that field null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Isp(
    @Json(name = "mobile_hls_vod_cdn_url") val hlsVodCdnUrl: String?,
    val name: String?,
    @Json(name = "mobile_hls_cdn_url") val hlsCdnUrl: String?,
    @Json(name = "hls_vcas_url") val hlsVCASUrl: String?,
    @Json(name = "mobile_hls_vcas_url") val mobileHlsVCASUrl: String?,
    @Json(name = "isp_authentication_url") val ispAuthenticationUrl: String?,
    @Json(name = "eula_url") val eulaUrl: String?,
    @Json(name = "purchase_disabled") val purchaseDisabled: Boolean?
)
