/*
 * Callback for bookmark request progress: it receives the task event, the request state and the
 * parsed bookmark response together.
 */
package au.com.velriria.library.communication.notification;

import au.com.velriria.library.communication.entity.BookmarkResponse;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

/**
 * Subscribes to Bookmark request events
 */
public interface IBookmarkCallback {
   void onEvent(TaskEvent taskEvent, RequestState state, BookmarkResponse response);
}
