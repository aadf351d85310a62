/*
 * Wraps a single nullable message; a missing key leaves it null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecordingActionData(
    val message: Message?
)
