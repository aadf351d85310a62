/*
 * Pairs an original image string with optional presets; either may be null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DetailImage(
	val original: String?,
	val presets: ImagePresets?
)
