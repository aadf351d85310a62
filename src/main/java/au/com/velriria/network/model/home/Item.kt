/*
 * Data model for one home item. The @Json annotations map snake_case keys such as base_id and
 * linked_menu_structure onto camel-case properties. Properties with "= null" defaults can be left
 * out of a constructor call; the others must be passed, though each may be null. settings nests
 * HomeSettings.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Item(val id: String?,
                val type: String?,
                @Json(name = "base_id")
                val baseID: String?,
                @Json(name = "sub_type")
                val subType: String? = null,
                @Json(name = "root_parent_id")
                val rootParentID: String? = null,
                @Json(name = "base_item_id")
                val baseItemID: String?,
                val popularity: String? = null,
                val settings: HomeSettings?,
                val title: String?,
                val name: String? = null,
                val description: String?,
                val text: String?,
                @Json(name = "linked_menu_structure")
                val linkedMenuStructure: LinkedMenuStructure?,
                @Json(name = "integrated_title_url")
                val integratedTitleURL: String? = null)
