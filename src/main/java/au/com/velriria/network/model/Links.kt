/*
 * Holds the optional link entries as LinksDetail values plus a categories list, and any of them
 * may be null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Links(
        val selectedSeries: LinksDetail?,
        val self: LinksDetail?,
        val related: LinksDetail?,
        val highlightVideo: LinksDetail?,
        val deeplink: LinksDetail?,
        val categories: List<LinksDetail>?
)
