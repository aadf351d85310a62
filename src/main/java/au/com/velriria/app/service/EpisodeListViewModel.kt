/*
 * Serves the episode list screen by combining download status from DownloadedRepository with
 * bookmark lookups. The bookmark lookups go through inherited helpers that take bookmarkRepository
 * as an argument. Status reads block the calling thread until the repository answers.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.video.download.repo.DownloadedRepository

class EpisodeListViewModel(
    private val repository: DownloadedRepository,
    private val bookmarkRepository: BookmarkRepository
) : ViewModel(), ProgramInterface, LatestBookmark, Converter {

    /**
     * Get the list of latest bookmarks against titleIds
     */
    fun getBookmarksMap(idList: List<String>): Map<String, Long>{
        // Passes this ViewModel's bookmarkRepository to the two-argument getBookmarksMap provided
        // by the implemented interfaces.
        return getBookmarksMap(idList, bookmarkRepository)
    }

    /**
     * Finds the visualTitleDetailsData position according to the ID provided
     */
    fun findChangedEpisodePosition(
        dataList: List<VisualTitleDetailsData>,
        id: String
    ): Int {
        // Returns the index of the first item whose titleId equals id, or -1 when nothing matches
        // or the list is empty. For example, ids [a, b, c] with id "b" give 1.
        var index = 0
        dataList.forEach { vtd ->
            if (vtd.titleId == id) {
                return index
            } else {
                index++
            }
        }
        return -1
    }

    /**
     * Returns downloaded status of a titles
     */
    fun retrieveTitleDownloadStatus(itemID: String): Status {
        // blockingGet holds the calling thread until the repository result arrives.
        val status = repository.getDownloadStatus(itemID).blockingGet()
        // Only the first status is used when several come back; an empty result maps to
        // Status.UNKNOWN.
        return if (status.isNotEmpty()) {
            status.first()
        } else {
            Status.UNKNOWN
        }
    }

    /**
     * Returns lastBookmarkedTitleId
     */
    fun getLatestWatchedTitleId(itemList: List<VisualTitleDetailsData>): String?{
        // Only the items' titleIds are passed on; which one counts as latest is decided by the
        // inherited helper.
        return getLastBookmarkedTitleId(itemList.map { it.titleId }, bookmarkRepository)
    }
}
