/*
 * Search response decoded by a Moshi-generated adapter: metadata under __meta__, the item list,
 * and ignored_counts mapped to ignoredTitles.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegratedSearchResult(
    @Json(name = "__meta__")
    val meta: SearchMeta?,
    val items: List<IntegratedSearchItem>?,
    @Json(name = "ignored_counts")
    val ignoredTitles: Map<String, Int>?
)
