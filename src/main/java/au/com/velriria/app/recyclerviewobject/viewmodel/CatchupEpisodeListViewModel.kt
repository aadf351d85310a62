/*
 * Lets callers look up bookmarks without holding a repository: each method forwards to the
 * inherited implementation, adding the injected BookmarkRepository.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import au.com.velriria.app.service.Converter
import au.com.velriria.app.service.LatestBookmark
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository

class CatchupEpisodeListViewModel(
    private val bookmarkRepository : BookmarkRepository
): ViewModel(), LatestBookmark, Converter {

    fun getBookmark(id : String) : Long {
        return super.getBookmark(id, bookmarkRepository)
    }
    fun getLatestWatchedTitleId(itemList : List<VisualTitleDetailsData>) : String? {
        // Only the title ids are passed on, in list order, so the inherited lookup picks its
        // answer from those ids alone.
        val idList = itemList.map {
            it.titleId
        }
        return super.getLastBookmarkedTitleId(idList, bookmarkRepository)
    }
    fun getBookmarksMap(idList : List<String>) : Map<String, Long> {
        return super.getBookmarksMap(idList, bookmarkRepository)
    }
}
