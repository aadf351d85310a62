/*
 * Fetches title records for one or more comma-separated title IDs with an HTTP GET and delivers
 * the TitlesResponse parsed by TitlesReader to an ITitlesCallback. A list of IDs is first joined
 * into the single titleIds string, which drives both the URL and the cache key. The parent request
 * calls parseResponse with the body and calls onRequestEvent for other lifecycle events.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.TitlesResponse;
import au.com.velriria.library.communication.notification.ITitlesCallback;
import au.com.velriria.library.communication.parser.TitlesReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.ObjectTool;

import java.io.InputStream;
import java.util.List;

public class Titles extends FetchHttpRequest {
    private static final String TAG = "Titles";
    private final String dataKey = "titles_%1$s";
    protected RequestView requestView;
    protected String titleIds = null;
    private ITitlesCallback titlesCallback;

    public Titles(String titleIds, RequestView requestView, boolean useCache, ITitlesCallback titlesCallback) {
        super(useCache);
        this.requestView = requestView;
        this.titlesCallback = titlesCallback;
        this.titleIds = titleIds;
    }

    /**
     * Passes the list and a comma separator to ObjectTool.getValue to form the titleIds string.
     */
    public Titles(List<String> titleIds, RequestView requestView, boolean useCache) {
        super(useCache);
        this.requestView = requestView;
        this.titleIds = ObjectTool.getValue(titleIds, ",");
    }

    /**
     * A parse error is logged, reported as Error/UnexpectedException with a null payload, and
     * clears responseValid. Otherwise Successful is reported and responseValid comes from the
     * metadata check.
     */
    private void processResponse(InputStream inputStream) {
        try {
            TitlesReader titlesReader = new TitlesReader();
            TitlesResponse titlesResponse = titlesReader.parse(inputStream);

            responseValid = titlesReader.isResponseValid(titlesResponse.getMetaResponse());
            titlesCallback.onEvent(
                    TaskEvent.Completed,
                    RequestState.Successful,
                    titlesResponse);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
            titlesCallback.onEvent(
                    TaskEvent.Error,
                    RequestState.UnexpectedException,
                    null);
            responseValid = false;
        }
    }

    /**
     * A comma means several IDs: "12,34" yields the URL without max_image_depth, while "12" adds
     * max_image_depth=2. titleIds must be non-null here, since contains would throw a
     * NullPointerException.
     */
    @Override
    public String getUrlAddress() {
        if(titleIds.contains(",")) {
            return String.format("/v3/vod/titles?recursive=1&title_ids=%1$s&view=%2$s&content_class=is_hls",
                    titleIds, requestView.getValue());
        }
        else {
            return String.format("/v3/vod/titles?recursive=1&title_ids=%1$s&view=%2$s&content_class=is_hls&max_image_depth=2",
                    titleIds, requestView.getValue());
        }
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    /**
     * IDs "12,34" give the key "titles_12,34", so the same IDs in a different order are cached
     * under a separate key.
     */
    @Override
    public String getDataKey() {
        return String.format(dataKey, titleIds);
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        titlesCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        processResponse(inputStream);
    }
}
