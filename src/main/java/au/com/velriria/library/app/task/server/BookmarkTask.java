/*
 * Either fetches the bookmark list or adds one bookmark for an item, depending on
 * retrieveBookmarkList, and reports the outcome to an IBookmarkTaskCallback. doInBackground resets
 * the result fields and issues a BookmarkRequest with this object as its callback. onEvent
 * validates the response, keeping the returned bookmark map on success or an error message from
 * StateManager otherwise. It then posts taskCallback, message and bookmarkMap to the callback on
 * the UI thread if the activity is still running. onPostExecute does nothing, so the notification
 * comes from onEvent and not from the task's return value.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.IBookmarkTaskCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.BookmarkResponse;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IBookmarkCallback;
import au.com.velriria.library.communication.request.BookmarkRequest;
import au.com.velriria.library.communication.type.RequestAction;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.type.Bookmark;

import java.util.Map;

public class BookmarkTask extends AsyncTask<Void, Void, TaskCallback> implements IBookmarkCallback {

    private final static String TAG = "BookmarkTask";

    private final BaseActivity baseActivity;
    private final boolean retrieveBookmarkList;
    private final IBookmarkTaskCallback bookmarkTaskCallback;
    private final String itemId;
    private final String label;
    /**
     * Position in seconds, sent only with the add request.
     */
    private final long positionInSeconds;
    /**
     * Set only from an OK response and null otherwise, so callers get a map only on success.
     */
    private Map<String, Bookmark> bookmarkMap;
    private TaskCallback taskCallback;
    private String message;

    public BookmarkTask(BaseActivity baseActivity, boolean retrieveBookmarkList, String itemId, String label, long positionInSeconds, IBookmarkTaskCallback bookmarkTaskCallback) {
        this.baseActivity = baseActivity;
        this.retrieveBookmarkList = retrieveBookmarkList;
        this.bookmarkTaskCallback = bookmarkTaskCallback;
        this.itemId = itemId;
        this.positionInSeconds = positionInSeconds;
        this.label = label;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {

        // Error is the default; only an OK response turns it into Successful.
        taskCallback = TaskCallback.Error;
        bookmarkMap = null;
        message = null;

        try {

            if (retrieveBookmarkList == true) {
               requestBookmarkList();
            } else {
                addBookmark();
            }

        } catch (Exception e) {
            // An exception while building or running the request is turned into a generic
            // ResponseState.Error message.
            Log.e(TAG, e.toString());
            validateError(ResponseState.Error);
        }

        return taskCallback;
    }

    /**
     * The callback is delivered from onEvent, so there is nothing to do once the background work
     * returns.
     */
    @Override
    protected void onPostExecute(final TaskCallback taskCallback) {
    }

    private void validateResponse(BookmarkResponse response) {

        final MetaResponse metaResponse = response.getMetaResponse();

        if (metaResponse != null) {

            final ResponseState responseState = metaResponse.getResponseState();

            if (responseState == ResponseState.OK) {
                // The map is stored as returned, with no null or empty check, and the outcome
                // becomes Successful.
                bookmarkMap = response.getBookmarkMap();
                taskCallback = TaskCallback.Successful;
            } else {
                validateError(responseState);
            }

        } else {
            validateError(ResponseState.Error);
        }
    }

    /**
     * Only the message is kept; the title resource from the lookup is not read, and the callback
     * receives null as its title.
     */
    private void validateError(ResponseState responseState) {
        final MessageInfo error = StateManager.getInstance().getErrorMessage(baseActivity, responseState);
        taskCallback = error.getTaskCallback();
        message = baseActivity.getString(error.getMessageResId());
    }

    private void addBookmark() {

        final boolean isDebug = false;

        final BookmarkRequest bookmarkRequest = new BookmarkRequest(RequestAction.Add, itemId, label, positionInSeconds, isDebug, this);
        bookmarkRequest.execute();
    }

    private void requestBookmarkList() {

        final boolean isDebug = false;

        // The get request is built without this task's item id, label or position.
        final BookmarkRequest bookmarkRequest = new BookmarkRequest(RequestAction.Get, null, -1L, isDebug, this);
        bookmarkRequest.execute();
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, BookmarkResponse bookmarkResponse) {

        if (taskEvent == TaskEvent.Completed) {
            validateResponse(bookmarkResponse);
        } else if (taskEvent == TaskEvent.Error) {
            validateError(ResponseState.Error);
        }

        // The callback runs on the UI thread only while the activity is running; otherwise it is
        // dropped. A null bookmarkTaskCallback is skipped as well.
        if (baseActivity.isRunning() == true) {

            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (bookmarkTaskCallback != null) {
                        bookmarkTaskCallback.onEvent(taskCallback, null, message, bookmarkMap);
                    }
                }
            });
        }
    }
}
