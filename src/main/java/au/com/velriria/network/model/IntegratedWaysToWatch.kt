/*
 * Value type with one optional string, target, handled by IntegratedWaysToWatchJsonAdapter.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegratedWaysToWatch(val target: String?)
