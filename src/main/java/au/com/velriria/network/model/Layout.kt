/*
 * Wraps an optional Images value read from the JSON key images.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Layout(
    val images: Images?
)
