/*
 * Runs content searches and turns only the newest response into visual entities for a callback. A
 * search call stores the words and page type. It may first fetch every channel to build a
 * comma-joined ID list and an ID-to-channel map, then starts a numbered ContentViewSearchAsync
 * task. Each new task takes a higher index, queued older tasks are cancelled, and responses from
 * any task but the latest are dropped. The kept response is filtered and shaped by
 * SearchSuggestion or SearchFull, and an empty result swaps in "nothing to see" labels.
 */
package au.com.velriria.library.app.task;

import android.text.TextUtils;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.ChannelFetcher;
import au.com.velriria.library.app.common.IChannelListReceiver;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.notification.IContentViewSearchCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.search.SearchFull;
import au.com.velriria.library.app.wrapper.viewpolicy.search.SearchSuggestion;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItems;
import au.com.velriria.library.communication.request.core.Search;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ContentViewSearch {

    /**
     * Turns on logging for dropped responses and for tasks removed from the queue.
     */
    public static boolean DEBUG;
    public static String LOG_PREFIX = "";
    private final IContentViewSearchCallback contentViewSearchCallback;
    private BaseActivity baseActivity;
    private int count;
    private String channelIds;
    private String words;
    /**
     * Index of the most recently started task; it starts at 0, so the first task gets 1.
     */
    private int mCurrentAsyncTaskIndex = 0;
    private boolean castandcrew = true;
    private boolean mixall = true;
    private boolean channel = true;
    /**
     * Started tasks keyed by index; an entry goes when its response is handled or a newer task
     * cancels it.
     */
    private ConcurrentMap<Integer, ContentViewSearchAsync> mAsyncTasks;
    /**
     * Filled by fetchChannels and handed to both the async task and the page builders; entries
     * build up across searches and are never cleared.
     */
    private Map<String, ChannelEntity> channelsMap = new HashMap<>();
    private boolean cached = false;
    // Hides catch-up items unless catch-up is enabled
    private static final SearchItems.FILTER NO_FILTER = new SearchItems.FILTER() {
        @Override
        public boolean apply(SearchItem object) {
            // The preference is read on each apply, so a change takes effect on the next response.
            if (PreferenceManager.isCatchupEnabled())
                return true;
            return object.getSubType() != ContentSubType.CatchUpProgram &&
                   object.getSubType() != ContentSubType.CatchUpSeason &&
                   object.getSubType() != ContentSubType.CatchUpSeries;
        }
    };
    /**
     * The builder replaces this only with a non-null filter; the public constructor always keeps
     * it.
     */
    private SearchItems.FILTER filter = NO_FILTER;

    private enum TYPE {SuggestionsPage, MixPage}

    private TYPE mInnerSearchType = TYPE.MixPage;


    public static class Builder {
        private BaseActivity context;
        private int count = Search.MAX_SEARCH_RESULT_COUNT;
        private boolean castandcrew = true;
        private boolean mixall = true;
        private boolean channel = true;
        private boolean cached = false;
        private IContentViewSearchCallback contentViewSearchCallback = null;
        /**
         * Null here means the catch-up filter stays in place.
         */
        private SearchItems.FILTER filter = null;

        public Builder(BaseActivity context)  {
            this.context = context;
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

        public Builder setCached(boolean cached) {
            this.cached = cached;
            return this;
        }
        public Builder setContentViewSearchCallback(IContentViewSearchCallback contentViewSearchCallback) {
            this.contentViewSearchCallback = contentViewSearchCallback;
            return this;
        }

        public Builder setFilter(SearchItems.FILTER filter) {
            this.filter = filter;
            return this;
        }

        public ContentViewSearch build() {
            return new ContentViewSearch(this);
        }

    }

    private ContentViewSearch(Builder builder) {
        baseActivity = builder.context;
        count = builder.count;
        mixall = builder.mixall;
        channel = builder.channel;
        castandcrew = builder.castandcrew;
        contentViewSearchCallback = builder.contentViewSearchCallback;
        // Falls back to the field's initializer, NO_FILTER, when no filter was set.
        filter = builder.filter == null ? filter : builder.filter;
        cached = builder.cached;
        mAsyncTasks = new ConcurrentHashMap<>();
    }

    /**
     * This path leaves cached false and keeps the default catch-up filter.
     */
    public ContentViewSearch(BaseActivity baseActivity, int count, boolean mixall, boolean channel, boolean castandcrew,
                             IContentViewSearchCallback contentViewSearchCallback) {
        this.baseActivity = baseActivity;
        this.count = count;
        this.mixall = mixall;
        this.channel = channel;
        this.castandcrew = castandcrew;
        this.contentViewSearchCallback = contentViewSearchCallback;
        mAsyncTasks = new ConcurrentHashMap<>();
    }


    public void searchSuggestions(final String words) {
        Preconditions.checkNotNull(words);
        // Words and page type are instance fields read again in response, so they must be set
        // before the request starts.
        this.words = words;
        mInnerSearchType = TYPE.SuggestionsPage;
        // With channels wanted and a network present, the request waits for the channel fetch.
        // Otherwise it runs at once with whatever channelIds an earlier fetch left, or null if
        // none ran.
        if (channel && DeviceManager.getInstance().isNetworkAvailable(baseActivity))
            fetchChannels(words);
        else
            request(words);
    }

    public void searchMixResult(final String words) {
        Preconditions.checkNotNull(words);
        this.words = words;
        mInnerSearchType = TYPE.MixPage;
        if (channel && DeviceManager.getInstance().isNetworkAvailable(baseActivity))
            fetchChannels(words);
        else
            request(words);
    }

    private void fetchChannels(final String words) {
        ChannelFetcher channelFetcher = new ChannelFetcher();
        channelFetcher.fetchAllChannels(baseActivity, false, new IChannelListReceiver()  {
            @Override
            public void onResultsReceived(List<ChannelEntity> channels) {
                List<String> ids = new ArrayList<>();
                for(ChannelEntity channelEntity : channels) {
                    ids.add(channelEntity.getChannelId());
                    // A duplicate channel ID overwrites the earlier map entry but still appears
                    // twice in the ID list.
                    channelsMap.put(channelEntity.getChannelId(), channelEntity);
                }
                // For example, channels "a" and "b" give "a,b"; an empty channel list gives an
                // empty string.
                channelIds = TextUtils.join(",", ids);
                request(words);
            }
        });
    }

    private void request(String words) {
        int asyncTaskIndex = getAsyncTaskIndex();
        ContentViewSearchAsync async = new ContentViewSearchAsync.Builder(baseActivity)
                .setId(asyncTaskIndex)
                .setWords(words)
                .setCount(count)
                .setMixall(mixall)
                .setChannel(channel)
                .setChannelIds(ObjectTool.isNullOrEmpty(words) ? null : channelIds)
                .setCastandcrew(castandcrew)
                .setAsyncCB(mAsyncCallback)
                .setCached(cached)
                .setChannels(channelsMap)
                .build();
        // The task is registered before it runs, so a later request's clean can find and cancel
        // it.
        mAsyncTasks.put(asyncTaskIndex, async);
        async.execute();
        // Cancels every queued task with a lower index; starting task 3, for instance, cancels
        // tasks 1 and 2 if they are still queued.
        clean(asyncTaskIndex);
    }

    private ContentViewSearchAsync.IAsyncCB mAsyncCallback = new ContentViewSearchAsync.IAsyncCB() {
        @Override
        public void onEvent(int asyncTaskIndex, TaskCallback type, String title, String subtitle, SearchItems result) {
            ContentViewSearch.this.response(asyncTaskIndex, type, title, subtitle, result);
        }
    };

    private void response(int asyncTaskIndex, TaskCallback taskCallback, String title, String subtitle, SearchItems searchItems) {
        // For example, with tasks 1 and 2 started, a late response from task 1 fails this check
        // and is only logged.
        if (isResponseTheNewest(asyncTaskIndex)) {
            // The task has already delivered, so its entry is dropped without cancelling.
            remove(asyncTaskIndex, false);
            // Stays null when searchItems is null, so the callback gets null and the labels below
            // are not replaced.
            List<VisualDataEntity> list = null;
            if (searchItems != null) {
                list = new ArrayList<VisualDataEntity>();
                List<SearchItem> pages = searchItems.getItems();
                // With no items, the list stays empty and the empty-result labels apply.
                if (pages != null && pages.size() > 0) {
                    switch (mInnerSearchType) {
                        case SuggestionsPage:
                            // Suggestions take the catch-up-filtered items, then trim them to at
                            // most four.
                            SearchSuggestion.getInstance(baseActivity).createSearchSuggestionPage(searchItems, filterSearchSuggestions(searchItems.filter(filter)), channelsMap, list, words);
                            break;
                        case MixPage:
                            SearchFull.getInstance(baseActivity).createSearchFullPage(searchItems, searchItems.filter(filter), channelsMap, list, words);
                            break;
                        default:
                            throw new RuntimeException("Illegal enum type");
                    }
                }
            }

            // Only an empty, non-null list gets the fallback labels; the caller's title and
            // subtitle pass through in every other case.
            if (list != null && list.size() == 0) {
                title = baseActivity.getString(R.string.label_nothing_to_see_here);
                subtitle = baseActivity.getString(R.string.label_no_titles_currently_available);
            }

            contentViewSearchCallback.onEvent(taskCallback, title, subtitle, list);
        }
        else {
            if (DEBUG)
                Logs.i("Passed, AsyncTAsk id:" + asyncTaskIndex, LOG_PREFIX);
        }
    }

    // Up to two shows first, then movies and other items until four are picked
    private List<SearchItem> filterSearchSuggestions(List<SearchItem> searchItems) {
        // For example, 3 shows, 1 movie and 5 others give 2 shows (limit 2), then 1 movie (room
        // for 2), then 1 other (room for 1), keeping each group's order.
        List<SearchItem> rtnList = new ArrayList<>();
        List<SearchItem> shows = new ArrayList<>();
        List<SearchItem> movies = new ArrayList<>();
        List<SearchItem> other = new ArrayList<>();

        for (SearchItem item : searchItems) {

            if (item.getMainType() == ContentType.Movies)
                movies.add(item);
            else if (item.getMainType() == ContentType.Shows)
                shows.add(item);
            else
                other.add(item);
        }

        addItems(2, shows, rtnList);
        addItems(4 - rtnList.size(), movies, rtnList);
        addItems(4 - rtnList.size(), other, rtnList);

        return rtnList;
    }

    private void addItems(final int addUpTo, List<SearchItem> items, List<SearchItem> list) {
        // Takes the first addUpTo items, or fewer if the list is short; zero or a negative limit
        // adds nothing.
        for(int i = 0; i < addUpTo && i < items.size(); i++)
            list.add(items.get(i));
    }

    // Increasing AsyncTask index
    private synchronized int getAsyncTaskIndex() {
        // Synchronized with a pre-increment, so concurrent requests get distinct, rising indexes
        // beginning at 1.
        return ++mCurrentAsyncTaskIndex;
    }

    // Check when response received is the newest
    private boolean isResponseTheNewest(int asyncTaskIndex) {
        // Equality alone decides; any index other than the latest counts as stale.
        return asyncTaskIndex == mCurrentAsyncTaskIndex;
    }

    // Clean the waiting queue
    private void clean(int ignoreIndex) {
        // Iterating the key set of a ConcurrentHashMap allows remove during the loop.
        for (Integer key : mAsyncTasks.keySet()) {
            if (key < ignoreIndex)
                remove(key, true);
        }
    }

    private void remove(int key, boolean cancel) {
        ContentViewSearchAsync async = mAsyncTasks.get(key);
        // A cancel happens only when asked for, the task is still present and it is not already
        // cancelled.
        cancel = async != null && !async.isCancelled() && cancel;
        if (async != null) {

            if (DEBUG) {
                if (cancel)
                    Logs.i("Canceled, AsyncTask id:" + key, LOG_PREFIX);

                Logs.i("Clean from queue, AsyncTask id:" + key, LOG_PREFIX);
            }

            if (cancel)
                async.cancel(false);
        }
        // Removing a missing key does nothing, so a repeated remove is harmless.
        mAsyncTasks.remove(key);
    }

}
