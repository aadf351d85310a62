/*
 * Holds one required application_id string; Moshi generates its JSON adapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetflixData(
    val application_id: String
)
