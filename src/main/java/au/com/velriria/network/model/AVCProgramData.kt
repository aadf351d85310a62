/*
 * Holds one program entry read from JSON, mapping snake_case keys such as start_time to nullable
 * properties; available_assets nests a list of AVCAvailableAsset records.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AVCProgramData(
    @Json(name = "asset_duration") val assetDuration: Long?,
    @Json(name = "scheduled_duration") val scheduledDuration: Long?,
    val duration: Long?,
    val flags: Int?,
    @Json(name = "available_assets") val available_assets: List<AVCAvailableAsset>?,
    @Json(name = "base_item_id") val baseItemId: Long?,
    @Json(name = "root_parent_id") val rootParentId: Long?,
    @Json(name = "channel_name") val channelName: String? = null,
    @Json(name = "end_time") val endTime: Long?,
    val id: Long?,
    val rating: Int?,
    @Json(name = "start_time") val startTime: Long?,
    @Json(name = "sub_type") val subType: String? = null,
    val synopsis: String? = null, val title: String? = null,
    @Json(name = "title_id") val titleId: Long?, val type: String?,
    @Json(name = "warning_codes") val warningCode: String?
)
