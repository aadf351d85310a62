/*
 * Holds a two-level, string-keyed map of DetailImage; the whole map may be null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportData(
        val images: Map<String, Map<String, DetailImage>>?
)
