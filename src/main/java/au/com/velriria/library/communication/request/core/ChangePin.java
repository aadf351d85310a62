/*
 * POST request that sets the subscriber PIN, sending privacy 1, the PIN and gen2_only both in the
 * URL query and as body parameters. The reply is read by MetaReader and forwarded to the meta
 * callback. Parse failures are reported as Error with UnexpectedException and a null response.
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

public class ChangePin extends FetchHttpRequest {
    private static final String TAG = "ChangePin";
    private IMetaCallback metaCallback;

    private String pin;
    /**
     * A fixed key, so every PIN change shares one cache entry whatever the PIN value.
     */
    private final String dataKey = "change_pin";

    public ChangePin(String pin, boolean pUseCache,IMetaCallback pMetaCallback) {
        super(pUseCache);
        metaCallback = pMetaCallback;
        this.pin = pin;
    }

    @Override
    public String getUrlAddress() {
        String address = "/v2/subscriber/update?privacy=%1$s&pin=%2$s&gen2_only=%3$s";
        // Example: pin "1234" gives /v2/subscriber/update?privacy=1&pin=1234&gen2_only=True; the
        // body sends the same flag as a boolean true rather than as text.
        address = String.format(address, 1, pin, "True");
        return address;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public void onRequestEvent(TaskEvent requestEvent, RequestState state) {
        metaCallback.onEvent(requestEvent, state, null);
    }

    @Override
    public void parseResponse(final InputStream is) {
        try {
            MetaReader metaReader = new MetaReader();
            MetaResponse metaResponse = metaReader.parse(is);
            metaCallback.onEvent(TaskEvent.Completed, RequestState.Successful, metaResponse);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            metaCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
        }
    }

    @Override
    public Map<String, Object> getBodyParameters() {
        // A new map is built on each call, so changes a caller makes to it do not carry over to
        // later calls.
        return new HashMap<String, Object>() {{
            put("privacy",1);
            put("pin",pin);
            put("gen2_only", true);
        }};
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }
}
