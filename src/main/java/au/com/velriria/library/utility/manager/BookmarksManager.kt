/*
 * Saves a changed bookmark through a UserBookmarkRepo, then publishes a BOOKMARKUPDATE event for
 * it on the main dispatcher. The companion holds one shared manager: the first getInstance call
 * fixes its repository, and later calls return that same manager.
 */
package au.com.velriria.library.utility.manager

import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.uistate.BookmarkType
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarksManager private constructor(private val bookmarkRepository: UserBookmarkRepo){

    companion object {
        var instance : BookmarksManager?=null

        fun getInstance(repository: UserBookmarkRepo): BookmarksManager? {
            return if (instance != null) {
                instance
            } else {
                instance =
                    BookmarksManager(repository)
                instance
            }
        }
    }

    fun processBookmarkChanged(bookmark: Bookmark) {
        // Runs on the calling thread before the publish is launched, and the method returns
        // without waiting for the event.
        bookmarkRepository.insertDb(bookmark)
        //post event
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.Main) {
            RefreshState.instance.eventPublisher.onNext(Event.BOOKMARKUPDATE(bookmark,
                BookmarkType.AllPageWithBookmark))
        }
    }

}
