/*
 * Describes the full JSON body of an authentication reply, decoded by Moshi into nested model
 * types.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only meta is non-nullable, so a body lacking __meta__ fails to decode. cookie is a var, so it
 * can be set after decoding.
 */
@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "__meta__") val meta: AuthenticateMeta,
    val isp: Isp?,
    val release: Release?,
    val terminals: List<Terminals>?,
    val plans: Map<String, AuthPlan>?,
    val subscriptions: Map<String, AuthSubscription>?,
    val household: Household?,
    val entitlements: Map<String, AuthEntitlement>?,
    @Json(name = "free_vod_count") val freeVodCount: Int?,
    @Json(name = "free_episode_count") val freeEpisodeCount: Int?,
    val catalogue: AuthCatalogue?,
    var cookie: String?,
    @Json(name = "catalogue_menu_mapping") val catalogueMenuMapping: CatalogueMenuMapping?
)
