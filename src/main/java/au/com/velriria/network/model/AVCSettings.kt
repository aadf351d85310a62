/*
 * Holds six nullable settings, all optional in JSON. With generateAdapter = true, Moshi uses
 * AVCSettingsJsonAdapter, whose keys match these property names exactly.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AVCSettings(
    val skipBroadcastAlignment: String?,
    val allowItemResume: Long?,
    val resetTimelineAfterExit: Long?,
    val isThirdPartyAVC: String?,
    val shortFormPresentation: String?,
    val shortFormDetailsMobile: String?
)
