/*
 * Pairs a required "__meta__" metadata object with a required string-keyed map of program details.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPGDetails(@Json(name = "__meta__") val meta: EPGDetailMeta, val programs: Map<String, ProgramDetail>)
