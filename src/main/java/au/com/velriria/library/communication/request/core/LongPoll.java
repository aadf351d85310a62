/*
 * Sends a POST to a fixed messages path and hands the parsed MetaResponse to an IMetaCallback.
 * Each body built carries the current time, retries are turned off, and the data key is the
 * constant long_poll with identifier 0.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.parser.MetaReader;
import au.com.velriria.library.communication.request.RequestOptions;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LongPoll extends FetchHttpRequest {
    private static final String TAG = "LongPoll";
    private final String dataKey = "long_poll";
    private String urlPrefix = "/v2/subscriber/RTEFacade_RIGHTV/Messages";
    private String host = null;
    private IMetaCallback metaCallback;

    public LongPoll(boolean useCache, IMetaCallback metaCallback) {
        super(useCache);
        this.metaCallback = metaCallback;
    }

    @Override
    public String getUrlAddress() {
        return urlPrefix;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        metaCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream in) {
        try {
            MetaReader reader = new MetaReader();
            MetaResponse response = reader.parse(in);
            metaCallback.onEvent(TaskEvent.Completed, RequestState.Successful, response);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            metaCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
        }
    }

    @Override
    public RequestOptions getRequestOptions() {
        // Sets max retry to 0 on every read, so even options passed in through setRequestOptions
        // are changed to 0 the next time they are fetched.
        super.getRequestOptions().setMaxRetry(0);
        return super.getRequestOptions();
    }

    @Override
    public Map<String, Object> getBodyParameters() {
        // A new map on each call, so every body differs: a clock reading of 12345 ms gives the
        // body "t=12345".
        return new HashMap<String, Object>() {{
            put("t", new Date().getTime());
        }};
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }
}
