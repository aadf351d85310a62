/*
 * Wraps one nullable ItemWayToWatch, stored in JSON under the name way_to_watch.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecordingAction(
  @Json(name = "way_to_watch") val wayToWatch: ItemWayToWatch?
)
