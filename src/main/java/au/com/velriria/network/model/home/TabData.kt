/*
 * Holds one tab's paging settings as decoded from JSON, with snake_case keys mapped through @Json
 * names; the last six properties default to null, so their keys may be absent.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Generating the adapter makes Moshi pair this class with TabDataJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class TabData(
    val type: String?,
    val target: String?,
    val pager: String?,
    val pages: String?,
    @Json(name = "first_page_size") val firstPageSize: Long?,
    @Json(name = "page_size") val pageSize: Long?,
    @Json(name = "single_tab_only") val singleTabOnly: Long?,
    val startPage: Long? = null,
    @Json(name = "request_pages") val requestPages: Long? = null,
    @Json(name = "item_count") val itemCount: Long? = null,
    @Json(name = "total_pages") val totalPages: Long? = null,
    @Json(name = "next_page") val nextPage: Long? = null,
    @Json(name = "end_page") val endPage: Long? = null,
)
