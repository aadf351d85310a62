/*
 * Holds one media asset decoded from JSON. Every property is nullable, so a missing or null key
 * leaves it null. The Json annotations map snake_case keys such as "is_hdr" onto these properties.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Asset(

	@Json(name="chunk_size")
	val chunkSize: Float?,

	val duration: Int?,

	@Json(name="encoding_flag")
	val encodingFlag: Int?,

	val id: String?,

	@Json(name="is_hdr")
	val isHdr: Boolean?,

	@Json(name="is_hls")
	val isHls: Boolean?,

	val label: String?,

	@Json(name="network_content_id")
	val networkContentId: String?,

	val path: String?,

	@Json(name="sms_content_id")
	val smsContentId: String?,

	@Json(name="thumbnail_scrubbing")
	val thumbnailScrubbing: String?,

	@Json(name="title_id")
	val titleId: Int?,

	val type: String?
)
