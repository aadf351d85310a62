/*
 * Holds optional yearly and monthly integer values; either may be absent.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemainMod(
        val yearly: Int?,
        val monthly: Int?
)
