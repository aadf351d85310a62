/*
 * Runs an editorial search as a POST whose parameters are all placed in the URL query string with
 * an empty request body, and hands the parsed SearchResponse to an ISearchCallback. A request is
 * built either through the long public constructor or through Builder, which starts from count
 * MAX_SEARCH_RESULT_COUNT, every flag true except plan, caching on and language "en". The same
 * channel test decides both whether channel_ids is sent and whether it joins the cache key, so the
 * URL and the key stay in step.
 */
package au.com.velriria.library.communication.request.core;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.communication.entity.SearchResponse;
import au.com.velriria.library.communication.notification.ISearchCallback;
import au.com.velriria.library.communication.parser.SearchReader;
import au.com.velriria.library.communication.request.EncodingUtil;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.ObjectTool;

import java.io.InputStream;

public class Search extends FetchHttpRequest {
    /**
     * Public and not final: Builder reads it when each Builder is created, so a change affects
     * only Builders made afterwards.
     */
    public static int MAX_SEARCH_RESULT_COUNT = 1000;
    private static final String TAG = "Search";
    private final String CACHE_MAIN_KEY = "searchresult";
    private ISearchCallback searchCallback;

    private String words;
    private int count;
    private boolean extended;
    private boolean castandcrew;
    private boolean mixall;
    private boolean channel;
    private String language;
    private String channelIds;
    private boolean plan;

    /**
     * The Context argument is not stored, and language is left null on this path, while the
     * Builder path defaults it to "en".
     */
    public Search(final Context context, final String words, final String channelIds, int count, boolean extended, boolean castandcrew, boolean mixall, boolean channel, boolean plan, boolean useCache, ISearchCallback searchCallback) {
        super(useCache);
        this.words = words;
        this.channelIds = channelIds;
        this.count = count;
        this.extended = extended;
        this.castandcrew = castandcrew;
        this.mixall = mixall;
        this.channel = channel;
        this.plan = plan;
        this.searchCallback = searchCallback;
    }

    /**
     * Copies every Builder field, so later changes to the Builder do not affect a Search already
     * built.
     */
    private Search(Builder builder) {
        super(builder.useCache);

        this.words = builder.words;
        this.channelIds = builder.channelIds;
        this.count = builder.count;
        this.extended = builder.extended;
        this.castandcrew = builder.castandcrew;
        this.mixall = builder.mixall;
        this.channel = builder.channel;
        this.plan = builder.plan;
        this.language = builder.language;
        this.searchCallback = builder.searchCallback;
    }

    private void processResponse(InputStream in) {
        // Any exception, including one from the success callback, reports Error with
        // UnexpectedException and a null response and clears responseValid.
        try {
            SearchReader reader = new SearchReader();
            SearchResponse response = reader.parse(in);
            super.responseValid = reader.isResponseValid(response.getMetaResponse());

            searchCallback.onEvent(TaskEvent.Completed, RequestState.Successful, response);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            searchCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);

            super.responseValid = false;
        }
    }

    @Override
    public String getUrlAddress() {
        // channel_ids is added only when channel is true and channelIds is non-empty; words go
        // through EncodingUtil, but channelIds is inserted as given. For example channel false,
        // count 1000, mixall and castandcrew true give
        // count=1000&mixall=true&channels=false&castandcrew=true and no channel_ids.
        if (channel && !ObjectTool.isNullOrEmpty(channelIds)) {
            return String.format("/v3/editorial/search?words=%1$s&count=%2$s&mixall=%3$s"
                    + "&channels=%4$s&castandcrew=%5$s&content_class=is_hls,is_current"
                    + "&view=%6$s&channel_ids=%7$s",
                    EncodingUtil.encodeURIComponent(words), count, String.valueOf(mixall),
                    String.valueOf(channel), String.valueOf(castandcrew),
                    RequestView.MobileX.getValue(), channelIds);
        } else {
            // extended, plan and language appear in neither URL form, and the view is always
            // MobileX.
            return String.format("/v3/editorial/search?words=%1$s&count=%2$s&mixall=%3$s"
                    + "&channels=%4$s&castandcrew=%5$s&content_class=is_hls,is_current"
                    + "&view=%6$s",
                    EncodingUtil.encodeURIComponent(words), count, String.valueOf(mixall),
                    String.valueOf(channel), String.valueOf(castandcrew),
                    RequestView.MobileX.getValue());
        }
    }

    @Override
    public String getDataKey() {
        // The key adds channelIds only when they are sent, and leaves out language, extended and
        // plan, so searches that differ only in those share a key. For example, "news" with count
        // 1000, all flags true and no channel ids gives "searchresultnews1000truetruetrue".
        String key = CACHE_MAIN_KEY + words + count + mixall + channel + castandcrew;
        return channel && !ObjectTool.isNullOrEmpty(channelIds) ? key + channelIds : key;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        searchCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream in) {
        processResponse(in);
    }

    @Override
    public int getDataIdentifier() {
        return 98;
    }

    /**
     * Returns an empty body rather than the base class's null, since getBodyParameters is not
     * overridden here.
     */
    @Override
    public String getRequestBody() {
        return "";
    }

    /**
     * Fluent builder: each setter returns this, and build can be called again to make further
     * independent Search objects from the current values.
     */
    public static class Builder {
        private ISearchCallback searchCallback;
        private String words;
        private String channelIds;
        private int count = MAX_SEARCH_RESULT_COUNT;
        private boolean extended = true;
        private boolean castandcrew = true;
        private boolean mixall = true;
        private boolean channel = true;
        private boolean useCache = true;
        private boolean plan;
        private String language = "en";

        public Builder setWords(String words) {
            this.words = words;
            return this;
        }

        public Builder setChannelIds(String channelIds) {
            this.channelIds = channelIds;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setExtended(boolean extended) {
            this.extended = extended;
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

        public Builder setPlan(boolean plan) {
            this.plan = plan;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSearchCallback(ISearchCallback searchCallback) {
            this.searchCallback = searchCallback;
            return this;
        }

        public Builder setCached(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /**
         * build checks no field; words and the callback may still be null at this point.
         */
        public Search build() {
            return new Search(this);
        }
    }
}
