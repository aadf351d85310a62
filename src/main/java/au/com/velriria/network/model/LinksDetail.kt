/*
 * Describes one link with four optional strings, and any key missing from the JSON leaves its
 * field null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinksDetail(
        val href: String?,
        val id: String?,
        val playTitle: String?,
        val title: String?
)
