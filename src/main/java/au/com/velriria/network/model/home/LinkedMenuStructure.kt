/*
 * Holds one menu structure read from JSON, with every field nullable, tab_order and default_tab
 * mapped to camelCase properties, and images alone defaulting to null when absent.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkedMenuStructure(
        val status: Long?,
        val description: String?,
        val tabs: Map<String, Tab>?,
        val ttl: Long?,
        val images: LayoutImages? = null,
        val id: Long?,
        val provisioned: Long?,
        val name: String?,
        val title: String?,
        val settings: LinkedMenuStructureSettings?,
        @Json(name = "tab_order") val tabOrder: List<String>?,
        @Json(name = "default_tab") val defaultTab: String?
)
