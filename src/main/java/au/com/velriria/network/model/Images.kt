/*
 * Carries an optional tile image reference decoded from JSON.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Images (
        val tile: String?
)
