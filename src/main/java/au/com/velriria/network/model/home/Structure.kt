/*
 * Holds only nullable fields. Of these, only defaultTab and tabOrder use JSON names that differ
 * from the property names: default_tab and tab_order.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Structure(
  val status: Int?,
  val description: String?,
  val tabs: Map<String, Tab>?,
  val id: Int?,
  val provisioned: String?,
  val name: String?,
  val title: String?,
  val images: LayoutImages?,
  @Json(name = "default_tab") val defaultTab: Int?,
  @Json(name = "tab_order") val tabOrder: List<String>?
)
