/*
 * Holds one plan record decoded from JSON; every field is nullable, so absent values stay null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthPlan(
    val name: String?,
    val description: String?,
    val subscription: String?,
    val dependencies: List<Long>?,
    val expiry: Long?,
    val core: Boolean?,
    val trial: Boolean?,
    val visible: Boolean?
)
