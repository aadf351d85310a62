/*
 * Runs a keyword search on a background task and hands the results to an IAsyncCB listener
 * together with a caller-chosen id. It is configured through the Builder or the public
 * constructor. doInBackground issues a Search request with this object as its callback. On an OK
 * response, onEvent marks each EPG result as subscribed or playable and attaches a channel id,
 * using the supplied channel map. After the request, catch-up items are dropped when catch-up is
 * disabled, and onPostExecute delivers outcome, text and items on the UI thread, but only while
 * the activity reports that it is running.
 */
package au.com.velriria.library.app.task;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.SearchResponse;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItemEPGDetails;
import au.com.velriria.library.communication.entity.search.SearchItems;
import au.com.velriria.library.communication.notification.ISearchCallback;
import au.com.velriria.library.communication.request.core.Search;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Logs;

import java.util.List;
import java.util.Map;

public class ContentViewSearchAsync extends AsyncTask<Void, Void, TaskCallback> implements ISearchCallback {
    /**
     * When true, build() logs the id and keywords with LOG_PREFIX.
     */
    public static boolean DEBUG;
    public static String LOG_PREFIX = "";
    private static final String TAG = "ContentViewSearchAsync";

    /**
     * The id is the value given to the task, passed back unchanged so the receiver can match a
     * result to its request.
     */
    public interface IAsyncCB {
        void onEvent(int id, TaskCallback taskCallback, String title, String message, SearchItems searchItems);
    }

    /**
     * Defaults: the maximum result count, with mixall, channel and castandcrew on, and cached off.
     */
    public static class Builder {
        private IAsyncCB asyncCB;
        private BaseActivity context;
        private int id;
        private String words;
        private int count = Search.MAX_SEARCH_RESULT_COUNT;
        private boolean extended = true;
        private boolean castandcrew = true;
        private boolean mixall = true;
        private boolean channel = true;
        private boolean cached;
        private boolean plan;
        private String channelIds;
        private Map<String, ChannelEntity> channelsMap;

        public Builder(BaseActivity context) {
            this.context = context;
        }

        public Builder setWords(String words) {
            this.words = words;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setCastandcrew(boolean castandcrew) {
            this.castandcrew = castandcrew;
            return this;
        }

        public Builder setMixall(boolean mixall) {
            this.mixall = mixall;
            return this;
        }

        public Builder setChannel(boolean channel) {
            this.channel = channel;
            return this;
        }

        public Builder setChannelIds(String channelIds) {
            this.channelIds = channelIds;
            return this;
        }

        public Builder setChannels(Map<String, ChannelEntity> channelsMap) {
            this.channelsMap = channelsMap;
            return this;
        }

        public Builder setAsyncCB(IAsyncCB asyncCB) {
            this.asyncCB = asyncCB;
            return this;
        }

        public Builder setCached(boolean cached) {
            this.cached = cached;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public ContentViewSearchAsync build() {
            if (DEBUG) {
                Logs.i("#id:" + id, LOG_PREFIX);
                Logs.i("#keywords:" + words, LOG_PREFIX);
            }
            return new ContentViewSearchAsync(this);
        }
    }

    private BaseActivity activity;
    private IAsyncCB asyncCB;

    private TaskCallback taskCallback;

    private SearchResponse searchResponse;
    private String title;
    private String message;

    private String words;
    private int count;
    private int id;
    private boolean castandcrew = true;
    private boolean mixall = true;
    private boolean channel = true;
    private boolean cached = false;
    private String channelIds;
    private Map<String, ChannelEntity> channelsMap;

    private ContentViewSearchAsync(Builder builder) {
        activity = builder.context;
        words = builder.words;
        count = builder.count;
        mixall = builder.mixall;
        channel = builder.channel;
        castandcrew = builder.castandcrew;
        asyncCB = builder.asyncCB;
        id = builder.id;
        cached = builder.cached;
        channelIds = builder.channelIds;
        channelsMap = builder.channelsMap;
    }

    /**
     * This constructor leaves cached false and channelIds and channelsMap null, so EPG results are
     * never enriched.
     */
    public ContentViewSearchAsync(BaseActivity context, int id, String words, int count,
                                  boolean mixall, boolean channel, boolean castandcrew,
                                  IAsyncCB asyncCB) {
        this.activity = context;
        this.id = id;
        this.words = words;
        this.count = count;
        this.mixall = mixall;
        this.channel = channel;
        this.castandcrew = castandcrew;
        this.asyncCB = asyncCB;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        taskCallback = TaskCallback.Error;
        title = null;
        message = null;
        try {
            requestViewData();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            setErrorNotification(ResponseState.Error);
        }
        // Runs whether or not the search succeeded. It only acts when onEvent stored a response,
        // and that happens on success only.
        if (!PreferenceManager.isCatchupEnabled()
                && (searchResponse != null)
                && (searchResponse.getSearchItems() != null)) {
            searchResponse.getSearchItems().dropCatchUpItems();
        }
        return taskCallback;
    }

    @Override
    protected void onPostExecute(final TaskCallback callback) {
        // If isRunning() is false, the listener is never called at all.
        if (activity.isRunning()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The items are null whenever no successful response was stored.
                    asyncCB.onEvent(id, taskCallback, title, message,
                            (searchResponse == null) ? null : searchResponse.getSearchItems());
                }
            });
        }
    }

    private void requestViewData() {
        new Search.Builder()
                .setWords(words)
                .setCount(count)
                .setMixall(mixall)
                .setChannel(channel)
                .setCastandcrew(castandcrew)
                .setSearchCallback(this)
                .setCached(cached)
                .setChannelIds(channelIds)
                .build()
                .execute();
    }

    private void setErrorNotification(ResponseState responseState) {
        MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, responseState);
        taskCallback = messageInfo.getTaskCallback();
        title = activity.getString(messageInfo.getTitleResId());
        message = activity.getString(messageInfo.getMessageResId());
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState,
                        SearchResponse searchResponse) {
        // Completed with OK marks success and enriches each EPG result whose epgId appears in
        // channelsMap. An entitled channel sets subscribed, a non-null HLS URL sets playable, and
        // its EPG channel id is copied. These flags are only ever set true, never cleared.
        if (taskEvent == TaskEvent.Completed) {
            ResponseState responseState = getResponseState(searchResponse);
            if (responseState == ResponseState.OK) {
                taskCallback = TaskCallback.Successful;
                List<SearchItem> items = searchResponse.getSearchItems().getItems();
                for (SearchItem item : items) {
                    if (item instanceof SearchItemEPGDetails
                            && item.getEpgId() != null && channelsMap != null) {
                        ChannelEntity channel = channelsMap.get(item.getEpgId());
                        if (channel != null) {
                            if(channel.isEntitled()) {
                                item.setSubscribed(true);
                            }
                            if(channel.getHlsUrl() != null) {
                                item.setHasPlayableStream(true);
                            }
                            if (channel.getEpgChannelId() != null) {
                                ((SearchItemEPGDetails) item).setchannelId(channel.getEpgChannelId());
                            }
                        }
                    }
                }
                // The response is stored only on success, so every error path delivers null items.
                this.searchResponse = searchResponse;
            } else {
                setErrorNotification(responseState);
            }
        } else if (taskEvent == TaskEvent.Error) {
            // An Error event uses the response's own state when one is present, and plain Error
            // otherwise.
            ResponseState responseState = getResponseState(searchResponse);
            setErrorNotification(responseState);
        }
    }

    /**
     * A null response or null meta block counts as Error.
     */
    private ResponseState getResponseState(SearchResponse searchResponse) {
        ResponseState responseState = ResponseState.Error;
        if (searchResponse != null) {
            MetaResponse metaResponse = searchResponse.getMetaResponse();
            if (metaResponse != null) {
                responseState = metaResponse.getResponseState();
            }
        }
        return responseState;
    }

}
