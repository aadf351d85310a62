/*
 * Holds one nullable colour string, read from the JSON key __default__.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BackgroundColour(@Json(name = "__default__")
                            val colourValue:String?){}
