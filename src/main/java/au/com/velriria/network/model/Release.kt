/*
 * Wraps one optional Settings object stored under the "settings" key.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Release(
        val settings: Settings?
)
