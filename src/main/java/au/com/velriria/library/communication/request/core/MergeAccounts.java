/*
 * Sends an activation code and PIN as a POST and hands the parsed MetaResponse to an
 * IMetaCallback. Both values appear twice, in the query string and in the form body, and the
 * request has no data key and identifier 0.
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

public class MergeAccounts extends FetchHttpRequest {
    private static final String TAG = "MergeAccounts";
    private IMetaCallback metaCallback;

    private String activationCode;
    private String pin;

    public MergeAccounts(String activationCode, String pin, boolean useCache, IMetaCallback metaCallback) {
        super(useCache);
        this.metaCallback = metaCallback;
        this.activationCode = activationCode;
        this.pin = pin;
    }

    @Override
    public String getUrlAddress() {
        // Values are inserted as given, without encoding; because FetchHttpRequest.execute logs
        // only the part before '?', neither value is logged from there.
        return String.format("/v3/subscriber/transfer_household?activation_code=%1$s&pin=%2$s", activationCode, pin);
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
    public Map<String, Object> getBodyParameters() {
        // HashMap iteration order decides whether the body lists activation_code or pin first.
        return new HashMap<String, Object>() {{
            put("activation_code", activationCode);
            put("pin", pin);
        }};
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }
}
