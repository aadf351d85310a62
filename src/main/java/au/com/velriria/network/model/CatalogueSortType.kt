/*
 * Holds a sort option's display title and its sort_id; both are optional.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogueSortType(
  val title: String?,
  @Json(name = "sort_id") val sortId : String?
)
