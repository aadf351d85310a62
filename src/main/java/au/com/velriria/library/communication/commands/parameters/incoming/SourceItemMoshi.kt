/*
 * One source entry of five optional strings. The JSON key catalogue_tab_path maps to
 * catalogueTabPath; the others keep their property names.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SourceItemMoshi(
    val type: String?,
    val label: String?,
    val path: String?,
    val id: String?,
    @Json(name = "catalogue_tab_path") val catalogueTabPath: String?
)
