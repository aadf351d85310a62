/*
 * Runs a cast-and-crew search by name off the UI thread and hands the outcome to a callback
 * supplied by the caller. doInBackground first sets the outcome to error, then builds and executes
 * a SearchCastAndCrew request with this task as its listener. onEvent turns the response into a
 * list of visual entities, or sets a title and message for the empty and error cases. The fields
 * taskCallback, title, message and mOutputList carry that outcome and are read in onPostExecute,
 * which passes them to the callback on the UI thread. Instances come only from the Builder.
 */
package au.com.velriria.library.app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.IContentViewSearchCastAndCrewCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.SearchCastAndCrewResponse;
import au.com.velriria.library.communication.entity.search.SearchCastAndCrewItems;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.notification.ISearchCastAndCrewCallback;
import au.com.velriria.library.communication.request.core.SearchCastAndCrew;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * This task would look up the CastAndCrew by name.
 */
public class ContentViewSearchCastAndCrew extends AsyncTask<Void, Void, TaskCallback>
        implements ISearchCastAndCrewCallback {

    /**
     * Tag for the Android log entry written when the request throws.
     */
    private static final String TAG = "CViewSearchCastAndCrew";

    /**
     * Static switches shared by every instance; when DEBUG is true, build() logs the name with
     * LOG_PREFIX.
     */
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";

    private Activity activity;
    private String name;
    private boolean asDict;
    private boolean titlesDict;
    private boolean cached;
    private IContentViewSearchCastAndCrewCallback contentViewSearchCastAndCrewCallback;

    // Used for the response call back.
    private TaskCallback taskCallback;
    private String title;
    private String message;

    private List<VisualDataEntity> mOutputList;

    @Override
    protected TaskCallback doInBackground(Void... voids) {
        // Default the task to error.
        taskCallback = TaskCallback.Error;
        // With both cleared, a successful result with data reaches the callback with a null title
        // and message.
        title = null;
        message = null;

        // Any exception from building or running the request is caught and mapped to the generic
        // Error state, so the callback still gets an error title and message.
        try {
            requestViewData();
        } catch (Exception e) {
            Log.e(TAG, e.toString());

            setErrorNotification(ResponseState.Error);
        }

        // Returns the field as it stands, which onEvent may have changed to Successful or to a
        // state-specific value.
        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback taskCallback) {
        // Without an activity nothing is posted and the callback is never called; the callback
        // reads the instance fields, not the taskCallback parameter.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Execute the call back to return the data.
                    contentViewSearchCastAndCrewCallback.onEvent(
                            ContentViewSearchCastAndCrew.this.taskCallback,
                            ContentViewSearchCastAndCrew.this.title,
                            ContentViewSearchCastAndCrew.this.message,
                            ContentViewSearchCastAndCrew.this.mOutputList);
                }
            });
        }
    }

    /**
     * Sends the stored name and cached flag and registers this task as the
     * ISearchCastAndCrewCallback, so results arrive in onEvent.
     */
    private void requestViewData() {
        SearchCastAndCrew request = new SearchCastAndCrew.Builder(activity)
                .setSearchCastAndCrewCallback(this)
                .setName(name)
                .setCached(cached)
                .build();

        request.execute();
    }

    /**
     * Takes both the TaskCallback value and the title and message resource ids from the
     * MessageInfo that StateManager returns for the state; the strings are resolved through the
     * activity.
     */
    private void setErrorNotification(ResponseState responseState) {
        // Retrieve the error message associated with the response state.
        MessageInfo msgInfo =
                StateManager.getInstance().getErrorMessage(activity, responseState);

        // Set the title and message and TaskCallback for the response call back.
        this.taskCallback = msgInfo.getTaskCallback();
        this.title = activity.getString(msgInfo.getTitleResId());
        this.message = activity.getString(msgInfo.getMessageResId());
    }

    /**
     * Only a Successful request is read further; UnexpectedException and UriInvalid map to the
     * generic Error, and any other request state leaves the fields unchanged.
     */
    @Override
    public void onEvent(TaskEvent event, RequestState requestState,
                        SearchCastAndCrewResponse response) {
        if (requestState == RequestState.Successful) {

            ResponseState responseState = response.getMetaResponse().getResponseState();

            // A non-OK response state goes to setErrorNotification with that state, so its own
            // message is shown.
            if (responseState == ResponseState.OK) {
                // Default the task to success.
                taskCallback = TaskCallback.Successful;

                if (response != null) {
                    SearchCastAndCrewItems searchCastAndCrewItems = response.getSearchCastAndCrewItems();

                    if (searchCastAndCrewItems != null) {
                        // Items are picked by the same name that was sent in the request; a null
                        // or empty result leaves mOutputList unset.
                        List<SearchItem> searchItems = searchCastAndCrewItems.getItemsByName(name);
                        if (searchItems != null && searchItems.size() > 0) {

                            au.com.velriria.library.app.wrapper.viewpolicy.search.SearchCastAndCrew searchCastAndCrew =
                                    au.com.velriria.library.app.wrapper.viewpolicy.search.SearchCastAndCrew.getInstance(activity);

                            // A new list is filled in place by createSearchCastAndCrewPage,
                            // together with the full item set and the name.
                            mOutputList = new ArrayList<VisualDataEntity>();

                            // Process the search response to create the view.
                            searchCastAndCrew.createSearchCastAndCrewPage(
                                    searchCastAndCrewItems,
                                    searchItems,
                                    mOutputList, name);
                        }
                    }
                }

                // Zero entities keeps taskCallback as Successful but sets the empty title and
                // message; for example, no items matching the name gives Successful with both
                // strings set.
                if (mOutputList == null || mOutputList.size() == 0) {
                    setEmptyNotification();
                }
            } else {
                setErrorNotification(responseState);
            }
        } else if (requestState == RequestState.UnexpectedException
                || requestState == RequestState.UriInvalid) {
            setErrorNotification(ResponseState.Error);
        }
    }

    /**
     * Sets only title and message; taskCallback keeps whatever value it already had.
     */
    private void setEmptyNotification() {
        // Empty data set.
        this.title = activity.getString(R.string.label_nothing_to_see_here);
        this.message = activity.getString(R.string.label_no_titles_currently_available);
    }

    /**
     * Copies the builder values; the activity is used as the Context for the request and for
     * string lookups.
     */
    private ContentViewSearchCastAndCrew(Builder builder) {
        this.activity = builder.context;
        this.name = builder.name;
        this.asDict = builder.asDict;
        this.titlesDict = builder.titlesDict;
        this.cached = builder.cached;
        this.contentViewSearchCastAndCrewCallback = builder.contentViewSearchCastAndCrewCallback;
    }

    /**
     * Fields left unset stay null or false; an unset name is passed to the request as null.
     */
    public static class Builder {
        private Activity context;
        private String name;
        private boolean asDict;
        private boolean titlesDict;
        private boolean cached;
        private IContentViewSearchCastAndCrewCallback contentViewSearchCastAndCrewCallback;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAsDict(boolean asDict) {
            this.asDict = asDict;
            return this;
        }

        public Builder setTitleDict(boolean titlesDict) {
            this.titlesDict = titlesDict;
            return this;
        }

        public Builder setCached(boolean cached) {
            this.cached = cached;
            return this;
        }

        public Builder setContentViewSearchCastAndCrewCallback(IContentViewSearchCastAndCrewCallback contentViewSearchCastAndCrewCallback) {
            this.contentViewSearchCastAndCrewCallback = contentViewSearchCastAndCrewCallback;
            return this;
        }

        public ContentViewSearchCastAndCrew build() {
            if (DEBUG) {
                Logs.i("#name:" + this.name, LOG_PREFIX);
            }
            return new ContentViewSearchCastAndCrew(this);
        }
    }
}
