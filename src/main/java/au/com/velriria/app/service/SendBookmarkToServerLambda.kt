/*
 * A callback for a bookmark send result. When the response covers only this bookmark's channel and
 * its state is Error, it flags the bookmark as pending and stores it in the local database.
 */
package au.com.velriria.app.service

import au.com.velriria.library.communication.type.TaskEvent
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.uistate.BookmarkRespState

class SendBookmarkToServerLambda(private val bookmark: Bookmark, private val model: PlayerActivityViewModel): (BookmarkRespState) -> Unit {
    // Stores the bookmark locally as pending when the server update for it failed
    override fun invoke(bookmarkRespState: BookmarkRespState) {
        val bookmarkMapResult = bookmarkRespState.bookmarkMap
        bookmarkMapResult?.let {
            // A null map, or a map with any other entries, is ignored, so this bookmark is never
            // marked from a batch result.
            if (it.size == 1 && it[bookmark.channelId] != null) {
                if (bookmarkRespState.state == TaskEvent.Error.name) {
                    bookmark.isPending = true
                    model.bookmarkDbRepository.insertDb(bookmark)
                }
            }
        }
    }
}
