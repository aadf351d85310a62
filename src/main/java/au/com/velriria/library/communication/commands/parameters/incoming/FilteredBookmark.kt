/*
 * Holds one bookmark's position and created values, both required non-null Longs.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilteredBookmark(val position: Long,
                            val created: Long)
