/*
 * Looks up a bookmark using the id as both channel and program id, and reports near-finished
 * viewing as unwatched.
 */
@file:JvmName("BookmarksManagerKt")

package au.com.velriria.library.utility.manager

internal fun getBookmarkPercentWatched(id : String, bookmarkRepository: UserBookmarkRepo): Double {
    val bookmark = bookmarkRepository.getBookmarkDb(
        id,
        id
    )
    val percentWatched = bookmark?.percentWatched ?: 0.0
    // For example, 99.5 gives 0.0, 42.0 gives 42.0, and a missing bookmark gives 0.0.
    return if (percentWatched >= 99.0) 0.0 else percentWatched
}
