/*
 * Default methods that read saved bookmark positions from a BookmarkRepository, looking up each id
 * with getBookmarkDb(id, id).
 */
package au.com.velriria.app.service

import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository

interface LatestBookmark {

    fun getBookmark(id: String, bookmarkRepository: BookmarkRepository): Long {
        val bm = bookmarkRepository.getBookmarkDb(id, id)
        // An id with no stored record yields 0.
        return bm?.bookmark ?: 0
    }

    fun getBookmarksMap(idList: List<String>, bookmarkRepository: BookmarkRepository): Map<String, Long> {
        return idList.associateWith { getBookmark(it, bookmarkRepository) }
    }

    fun getLastBookmarkedTitleId(
        ids: List<String>, bookmarkRepository: BookmarkRepository
    ): String? {
        // Ids without a record are dropped, and the record with the largest updatedTime wins, the
        // first one on a tie. Returns null when no id has a record.
        return ids.mapNotNull { bookmarkRepository.getBookmarkDb(it, it) }.maxByOrNull { it.updatedTime }
            ?.titleId
    }
}
