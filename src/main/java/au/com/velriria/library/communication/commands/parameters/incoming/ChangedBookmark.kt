/*
 * Holds one bookmark change; created, position and title_id must be present, while label and
 * action may be null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangedBookmark(
  val created: Long,
  val position: Long,
  @Json(name = "title_id")
  val titleId: String,
  val label: String?,
  val action: String?
)
