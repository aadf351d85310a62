/*
 * Holds the optional bookmark list of a household, mapped from JSON.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HouseholdData(val bookmarks: List<RemoteBookmark>?)
