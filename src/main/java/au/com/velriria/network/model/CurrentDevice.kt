/*
 * Carries a nullable label and a nullable Long reservation, mapped to and from JSON by Moshi.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentDevice(val label: String?, val reservation: Long?)
