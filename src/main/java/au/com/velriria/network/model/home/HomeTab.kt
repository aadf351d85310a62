/*
 * Nullable data model for one home tab, with the JSON key __meta__ mapped onto meta.
 */
package au.com.velriria.network.model.home

import au.com.velriria.network.voicecommand.Meta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeTab(@Json(name = "__meta__")
                   val meta: Meta?,
                   val menu: String?,
                   val structure: Structure?)
