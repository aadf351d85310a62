/*
 * Holds one bookmark record, with every field nullable so an absent or null key leaves that
 * property null. @Json maps snake_case keys, while created and position keep their own names as
 * keys.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteBookmark(
    @Json(name = "auto_purchase_bookmark")
    val autoPurchaseBookmark: Boolean?,
    @Json(name = "content_key")
    val contentKey: String?,
    val created: Int?,
    @Json(name = "integrated_key")
    val integratedKey: String?,
    @Json(name = "percent_watched")
    val percentWatched: Double?,
    val position: Int?,
    @Json(name = "updated")
    val updated: Int?,
    @Json(name = "remote_bookmark")
    val remoteBookmark: Boolean?
)
