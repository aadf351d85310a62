/*
 * Holds an optional list of URL strings carried in JSON.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Presets(val urls: List<String>?)
