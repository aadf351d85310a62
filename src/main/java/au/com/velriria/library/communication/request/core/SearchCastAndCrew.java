/*
 * Looks up cast and crew by name with an HTTP GET and hands the parsed result to an
 * ISearchCastAndCrewCallback. Callers configure it through the nested Builder, whose build copies
 * the name, the two flags, the cache choice and the callback into the request. The base
 * FetchHttpRequest reads the URL, method and cache key from the overrides here. It reports
 * lifecycle events through onRequestEvent and passes the response body to parseResponse, which
 * parses it with SearchCastAndCrewReader.
 */
package au.com.velriria.library.communication.request.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import au.com.velriria.library.communication.entity.SearchCastAndCrewResponse;
import au.com.velriria.library.communication.notification.ISearchCastAndCrewCallback;
import au.com.velriria.library.communication.parser.SearchCastAndCrewReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;

public class SearchCastAndCrew extends FetchHttpRequest {
    private static final String TAG = "SearchCastAndCrew";
    /**
     * Prefix of the cache key; getDataKey appends the name and both flags to it.
     */
    private final String CACHE_MAIN_KEY = "searchcastandcrewresult";
    private ISearchCastAndCrewCallback searchCastAndCrewCallback;

    private String name;
    /**
     * asDict and titlesDict are not sent in the URL; they only make results fetched with different
     * flag settings cache under different keys.
     */
    private boolean asDict;
    private boolean titlesDict;

    private SearchCastAndCrew(Builder builder) {
        super(builder.useCache);
        this.name = builder.name;
        this.asDict = builder.asDict;
        this.titlesDict = builder.titlesDict;
        this.searchCastAndCrewCallback = builder.searchCastAndCrewCallback;
    }

    /**
     * Any exception from parsing or reading the metadata is logged, reported as
     * Error/UnexpectedException with a null payload, and clears responseValid. A parse that does
     * not throw is reported as Successful even when isResponseValid returns false, so
     * responseValid alone carries that verdict.
     */
    private void processResponse(InputStream inputStream) {
        try {
            SearchCastAndCrewReader searchCastAndCrewReader = new SearchCastAndCrewReader();
            SearchCastAndCrewResponse searchCastAndCrewResponse = searchCastAndCrewReader.parse(inputStream);

            responseValid = searchCastAndCrewReader.isResponseValid(searchCastAndCrewResponse.getMetaResponse());
            searchCastAndCrewCallback.onEvent(
                    TaskEvent.Completed,
                    RequestState.Successful,
                    searchCastAndCrewResponse);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
            searchCastAndCrewCallback.onEvent(
                    TaskEvent.Error,
                    RequestState.UnexpectedException,
                    null);
            responseValid = false;
        }
    }

    @Override
    public String getUrlAddress() {
        // String.valueOf turns a null name into "null". The name is percent-encoded as a path
        // segment, so " Tom Hanks" becomes "/v3/vod/castandcrew/%20Tom%20Hanks?...".
        return String.format("/v3/vod/castandcrew/%1$s?content_class=is_hls,is_current&view=%2$s", Uri.encode(String.valueOf(name)), RequestView.MobileX.getValue());
    }

    /**
     * Joins prefix, name and flags with no separator: name "Tom", asDict true and titlesDict false
     * give "searchcastandcrewresultTomtruefalse", and a null name contributes "null".
     */
    @Override
    public String getDataKey() {
        return CACHE_MAIN_KEY + name + asDict + titlesDict;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    /**
     * Lifecycle events that arrive without a parsed body are forwarded with a null response.
     */
    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        searchCastAndCrewCallback.onEvent(taskEvent, requestState, null);
    }

    /**
     * Fixed identifier 97, distinct from the 0 returned by Titles, Unsubscribe and WishList and
     * from the 99 of VirtualChannelData.
     */
    @Override
    public int getDataIdentifier() {
        return 97;
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        processResponse(inputStream);
    }

    /**
     * Each setter returns the builder for chaining. Unset fields keep Java defaults, so a build
     * with no setter calls has a null name and callback, and false for both flags and the cache.
     */
    public static class Builder {
        private Context context;

        private String name;
        private boolean asDict;
        private boolean titlesDict;
        private boolean useCache;
        private ISearchCastAndCrewCallback searchCastAndCrewCallback;

        public Builder(Context context) {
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

        public Builder setCached(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder setSearchCastAndCrewCallback(ISearchCastAndCrewCallback searchCastAndCrewCallback) {
            this.searchCastAndCrewCallback = searchCastAndCrewCallback;
            return this;
        }

        public SearchCastAndCrew build() {
            return new SearchCastAndCrew(this);
        }
    }
}
