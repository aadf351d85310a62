/*
 * Holds a nullable critic score and icon string read from JSON.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Critics(val score: Int?, val icon: String?)
