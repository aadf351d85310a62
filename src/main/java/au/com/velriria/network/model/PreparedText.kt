/*
 * Holds two optional text values that are read from and written to JSON.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreparedText(val primary: String?, val secondary: String?)
