/*
 * Read from the "__meta__" key of AuthResponse; only timestamp is non-nullable.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticateMeta(
    val error : String?,
    val message : String?,
    val timestamp : Long
)
