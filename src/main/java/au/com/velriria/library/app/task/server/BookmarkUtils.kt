/*
 * Merges incoming bookmarks with locally pending ones, then stores the rest locally and pushes
 * newer local edits to the server. insertAllBookmarks uses updatedTime to choose which copy wins
 * for each title, writes the losing map entries locally, publishes an update event, and then sends
 * each local winner through sendBookmarkToServer.
 */
package au.com.velriria.library.app.task.server

import au.com.velriria.library.communication.request.BookmarkRequest
import au.com.velriria.library.communication.type.RequestAction
import au.com.velriria.library.communication.type.TaskEvent
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.type.Bookmark
import au.com.velriria.library.utility.uistate.BookmarkType
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState

@Throws(InterruptedException::class)
fun insertAllBookmarks(bookmarkMap: Map<String, Bookmark>, repo: UserBookmarkRepo, refreshState: RefreshState) {

        val finalBookmarksList = getPendingBookmarks(repo)//get local db pending bookmarks.
        val finalToPush = LinkedHashMap<String, Bookmark>()
        if(finalBookmarksList.size != 0){
                for(bkm in finalBookmarksList){
                         // A pending bookmark wins when the map has no entry for its title or the
                         // map copy is older. For example, map time 100 and local time 200 means
                         // the local copy is pushed, while equal times keep the map copy.
                         if(bookmarkMap.containsKey(bkm.titleId) && bookmarkMap[bkm.titleId]!!.updatedTime!! < bkm.updatedTime){
                                finalToPush[bkm.titleId] = bkm
                         } else if(!bookmarkMap.containsKey(bkm.titleId)){
                                 finalToPush[bkm.titleId] = bkm
                         }
                }
        }
        // Map entries whose title is queued for push are skipped, so they do not overwrite the
        // newer local copy in the repository.
        for(bkm in bookmarkMap){
                if(!finalToPush.containsKey(bkm.key))
                repo.insertDb(bkm.value)
        }
        RefreshState.instance.eventPublisher.onNext(Event.BOOKMARKUPDATE(null,BookmarkType.AllPage))
        if(finalToPush.isNotEmpty()){
                for(bkm in finalToPush){
                        sendBookmarkToServer(bkm.value,repo,refreshState)
                }
        }
}

fun sendBookmarkToServer(bookmark: Bookmark, bookmarkRepository: UserBookmarkRepo, refreshState: RefreshState) {
        val _bookmarkResponsePublisher = RefreshState.instance.bookmarkResponsePublisher
        // The listener is registered before execute runs. It accepts only a one-entry map keyed by
        // this channelId, and take(1) stops it after the first match. Only a Completed state
        // clears isPending and saves the bookmark again.
        _bookmarkResponsePublisher.filter { state ->
                state.bookmarkMap?.let { it.size == 1 && it[bookmark.channelId] != null } == true
        }.take(1).subscribe { state ->
                if (state.state == TaskEvent.Completed.name) {
                        bookmark.isPending = false
                        bookmarkRepository.insertDb(bookmark)
                }
        }
        BookmarkRequest(RequestAction.Add, bookmark.channelId, bookmark.contentKey, bookmark.bookmark, false, refreshState).execute()
}

@Throws(InterruptedException::class)
fun getPendingBookmarks(repo: UserBookmarkRepo): List<Bookmark>{
        return repo.getPendingBookmarksDb() ?: emptyList()
}
