/*
 * Pairs a state string with an optional map of bookmarks keyed by string.
 */
package au.com.velriria.library.utility.uistate

import au.com.velriria.library.utility.type.Bookmark

data class BookmarkRespState(
    val state: String,
    val bookmarkMap: Map<String, Bookmark>?
)
