/*
 * Top-level helpers that keep playback bookmarks in a local BookmarkRepository and send them to
 * the server through BookmarkTask. A bookmark is stored with pending set to true when its server
 * send fails or when no network is available. Each storage call creates a new repository instance.
 * The validity check deletes bookmarks that have no position or are older than the allowed resume
 * window.
 */
package au.com.velriria.app.service

import android.app.Application
import android.util.Log
import au.com.velriria.library.app.notification.IBookmarkTaskCallback
import au.com.velriria.library.app.task.server.BookmarkTask
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.app.BaseActivity
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.type.Bookmark

fun saveBookmarkToRepo(activity: BaseActivity, bookmark: Bookmark) {
    if (DeviceManager.getInstance().isNetworkAvailable(activity)) {
        BookmarkTask(activity, false, bookmark.titleId, bookmark.label, bookmark.bookmark,
                object : IBookmarkTaskCallback {
                    override fun onEvent(callback: TaskCallback?, title: String?, message: String?,
                                         bookmarksMap: MutableMap<String, Bookmark>?) {
                        // Any callback result other than Successful, including null, marks the
                        // bookmark pending and inserts it again.
                        bookmark.pending = callback != TaskCallback.Successful
                        if (bookmark.pending) {
                            val bookmarkRepository =
                                    BookmarkRepository(activity.application)
                            bookmarkRepository.insert(bookmark)
                        }
                    }
                }).execute()
    } else {
        // With no network, no request is made; the bookmark is only marked pending before the
        // insert below.
        bookmark.pending = true
    }
    // This insert runs on both branches, right after execute() is called, without waiting for the
    // callback.
    val bookmarkRepository =
            BookmarkRepository(activity.application)
    bookmarkRepository.insert(bookmark)
}

fun getBookmark(application: Application, channelId: String, programId: String): Bookmark? {
    val bookmarkRepository =
            BookmarkRepository(application)
    return bookmarkRepository.getBookmark(channelId, programId)
}

// Same check as BookmarkViewModel.isBookmarkValid
fun isBookmarkValid(application: Application, bookmark: Bookmark?, allowItemResume: Long): Boolean {
    bookmark?.let {
        // Age is measured from savedTime. For example, with allowItemResume 600000 ms and a
        // savedTime just over ten minutes ago, the age is not under the limit, so the bookmark is
        // deleted and false is returned.
        val isValid = bookmark.bookmark > 0 && (System.currentTimeMillis() - bookmark.savedTime) < allowItemResume

        // Empty or expired bookmarks are removed from the local DB
        if (!isValid) {
            val bookmarkRepository =
                    BookmarkRepository(application)
            bookmarkRepository.deleteBookmark(it.channelId, it.titleId)
        }
        return isValid
    }
    return false
}

fun sendBookmarkToServer(application: Application, id: String, position: Long) {

    // Add the bookmark to the API!
    BookmarkTask(BaseActivity.getTopActivity(), false, id, "",
            position, object : IBookmarkTaskCallback {
        override fun onEvent(callback: TaskCallback, title: String?, message: String?,
                             bookmarksMap: MutableMap<String, Bookmark>?) {

            if (callback == TaskCallback.Successful) {
                Log.d("sendBookmarkToServer", "sendBookmarkToServer successful.")
            } else {
                // Keep it locally as a pending bookmark
                val bookmarkRepository = BookmarkRepository(application)
                // On any result other than Successful, the position is stored locally as a pending
                // bookmark. It is built from id twice, the position, the current time according to
                // the server, an empty string and true.
                bookmarkRepository.insert(Bookmark(id, id,
                        position, Functionality.currentTimeAccordingToServer(),
                        "", true))
            }
        }
    }).execute()
}
