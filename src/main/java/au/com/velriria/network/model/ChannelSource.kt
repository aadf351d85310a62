/*
 * Describes one channel source read from JSON. Every property is nullable, and @Json maps the
 * snake-case keys is_hlg and is_4k to camel-case names.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelSource(
        val triplet: String?,
        val catalogue_tab_path: String?,
        val lcn: Int?,
        val id: Int?,
        val type: String?,
        val address: String?,
        @Json(name = "is_hlg") val isHlg: Boolean?,
        @Json(name = "is_4k") val is4k: Boolean?,
        val path: String?,
        val label: String?,
)
