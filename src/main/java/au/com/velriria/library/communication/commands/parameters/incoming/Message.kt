/*
 * Moshi model that wraps one optional Data payload under the JSON name "data".
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message(val data: Data?)
