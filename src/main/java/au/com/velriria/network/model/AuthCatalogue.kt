/*
 * Holds a catalogue decoded from JSON: an id plus menus and sort types, each grouped into lists
 * under string keys.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthCatalogue(

	val id: String?,

	@Json(name="menus")
	val menuItemMap: Map<String, List<CatalogueMenu>>?,

	@Json(name="sort_types")
	val sortTypeMap: Map<String, List<CatalogueSortType>>?
)
