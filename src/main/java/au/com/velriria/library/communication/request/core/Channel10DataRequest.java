/*
 * Fetches the channel list with a GET to a channels path that asks for catch-up data, then parses
 * the response body with Channel10Reader. Every request event is forwarded to the callback with
 * null data, and a successful parse sends Completed and Successful together with the channel map.
 * Any exception thrown while parsing or delivering the result is logged and reported as Error with
 * UnexpectedException, so the callback can receive Completed followed by Error if the callback
 * itself throws.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.Channel10Response;
import au.com.velriria.library.communication.notification.IChannel10Callback;
import au.com.velriria.library.communication.parser.Channel10Reader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Channel10DataRequest extends FetchHttpRequest {

    private static final String TAG = "Channel10DataRequest";
    private IChannel10Callback channel10Callback;

    public Channel10DataRequest(boolean sslCertificateEnabled, IChannel10Callback channel10Callback){
        super(sslCertificateEnabled);

        this.channel10Callback = channel10Callback;
    }

    @Override
    public String getUrlAddress() {
        // String.format with no arguments returns the path unchanged.
        return String.format("/v3/epg/channels?include_catchup=1");
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        // Event notifications carry no data; the channel map reaches the callback only from
        // parseResponse.
        channel10Callback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        try {
            Channel10Reader channel10Reader = new Channel10Reader();
            Channel10Response channel10Response = channel10Reader.parse(inputStream);

            channel10Callback.onEvent(TaskEvent.Completed, RequestState.Successful, channel10Response.getChannelMap());

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            channel10Callback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
        }
    }

    @Override
    public Map<String, Object> getBodyParameters() {
        // The GET sends no body parameters, so this returns an empty map.
        return new HashMap<String, Object> () {{ }};
    }
}
