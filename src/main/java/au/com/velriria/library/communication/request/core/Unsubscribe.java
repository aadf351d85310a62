/*
 * Asks the server to unsubscribe from a plan with an HTTP POST and reports the parsed MetaResponse
 * to an IMetaCallback. The plan ID goes both into the URL path and into the body parameters, and
 * getDataKey returns null for this request.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.notification.IMetaCallback;
import au.com.velriria.library.communication.parser.MetaReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Unsubscribe extends FetchHttpRequest {
    private static final String TAG = "Unsubscribe";
    private IMetaCallback metaCallback;

    private String planId;

    public Unsubscribe(String planId, boolean useCache, IMetaCallback metaCallback) {
        super(useCache);
        this.metaCallback = metaCallback;
        this.planId = planId;
    }

    /**
     * Plan "abc" gives "/v2/subscriber/plan/abc/unsubscribe"; String.format writes a null planId
     * as "null".
     */
    @Override
    public String getUrlAddress() {
        return String.format("/v2/subscriber/plan/%1$s/unsubscribe", planId);
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        metaCallback.onEvent(taskEvent, requestState, null);
    }

    /**
     * Only metadata is read, through MetaReader. Any exception is logged and reported as
     * Error/UnexpectedException with a null payload.
     */
    @Override
    public void parseResponse(InputStream inputStream) {
        try {
            MetaReader metaReader = new MetaReader();
            MetaResponse metaResponse = metaReader.parse(inputStream);
            metaCallback.onEvent(
                    TaskEvent.Completed,
                    RequestState.Successful,
                    metaResponse);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
            metaCallback.onEvent(
                    TaskEvent.Error,
                    RequestState.UnexpectedException,
                    null);
        }
    }
    /**
     * Each call builds a new map as an anonymous HashMap subclass whose initializer adds the
     * single plan_id entry, which is null when planId is null.
     */
    @Override
    public Map<String, Object> getBodyParameters() {
        return new HashMap<String, Object>() {
            {
                put("plan_id", planId);
            }
        };
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }

    @Override
    public String getDataKey() {
        return null;
    }
}
