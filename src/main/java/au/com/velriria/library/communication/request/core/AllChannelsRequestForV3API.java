/*
 * Fetches the channel list, with catch-up included, as an HTTP GET and reports to an
 * IChannel10Callback. Progress events reach the callback through onRequestEvent with no data.
 * parseResponse turns the response stream into a Channel10Response via Channel10Reader and hands
 * on its channel map. No body parameters are sent.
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

public class AllChannelsRequestForV3API extends FetchHttpRequest {
    private static final String TAG = "Channel10DataRequest";

    private IChannel10Callback channel10Callback;

    public AllChannelsRequestForV3API(boolean useMockServer, IChannel10Callback callback) {
        // The mock-server choice is passed straight to the FetchHttpRequest superclass.
        super(useMockServer);
        channel10Callback = callback;
    }

    @Override
    public String getUrlAddress() {
        return String.format("/v3/epg/channels?include_catchup=1");
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState state) {
        // Only the event and state are known at this point, so the map argument is always null.
        channel10Callback.onEvent(taskEvent, state, null);
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        try {
            //Read Channel10Response
            Channel10Reader reader = new Channel10Reader();
            Channel10Response response = reader.parse(inputStream);
            channel10Callback.onEvent(TaskEvent.Completed, RequestState.Successful, response.getChannelMap());

        } catch (Exception e) {
            // Any exception while reading or parsing is logged and reported as Error with
            // UnexpectedException and a null map. This includes a NullPointerException from a null
            // response.
            Log.e(TAG, e.toString());
            channel10Callback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
        }
    }

    @Override
    public Map<String, Object> getBodyParameters() {
        return new HashMap<String, Object>() {};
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
