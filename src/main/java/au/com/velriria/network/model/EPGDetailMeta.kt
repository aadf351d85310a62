/*
 * Carries one optional count, null when the JSON omits it.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPGDetailMeta(
	val count: Int?
)
