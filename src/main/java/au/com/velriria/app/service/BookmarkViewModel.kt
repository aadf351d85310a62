/*
 * Exposes bookmark storage to the UI layer by forwarding each call to one BookmarkRepository built
 * from the application. It also adds a validity check that deletes stale or empty entries as a
 * side effect.
 */
package au.com.velriria.app.service

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.type.Bookmark

class BookmarkViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The methods below reach storage only through this single repository instance.
     */
    private var repository: BookmarkRepository = BookmarkRepository(application)

    fun insert(bookmark: Bookmark) = repository.insertDb(bookmark)

    fun deleteAllBookmarks() = repository.deleteAllDb()

    fun getAllBookmarks(): List<Bookmark> = repository.getAllBookmarksDb()

    fun getBookmark(channelId: String, programId: String) = repository.getBookmarkDb(channelId, programId)

    fun deleteBookmark(channelId: String, programId: String) = repository.deleteBookmarkDb(channelId, programId)

    fun isBookmarkValid(bookmark: Bookmark?, allowItemResume: Long): Boolean {
        bookmark?.let {
            // A bookmark is valid when its position is above zero and it was updated less than
            // allowItemResume ms ago. For example, with allowItemResume 3600000 and an updatedTime
            // two hours old, the result is false and the row is deleted. A null bookmark returns
            // false and leaves storage untouched.
            val isValid = bookmark.bookmark > 0 && (System.currentTimeMillis() - bookmark.updatedTime) < allowItemResume
            // Empty or expired bookmarks are removed from the local DB
            if (!isValid) {
                repository.deleteBookmarkDb(it.channelId, it.titleId)
            }
            return isValid
        }
        return false
    }
}
