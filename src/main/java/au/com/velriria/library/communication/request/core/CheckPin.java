/*
 * Sends a PIN in a POST body to the validate_pin endpoint and reports the reply through an
 * IMetaCallback. parseResponse reads only the meta part with MetaReader and passes it on as
 * Completed and Successful, leaving the callback to inspect its contents. A parse failure becomes
 * Error with UnexpectedException and a null response, and transport events from onRequestEvent
 * also arrive with a null response.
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

public class CheckPin extends FetchHttpRequest
{
    private static final String TAG = "CheckPin";
    private IMetaCallback metaCallback;
    private String pin;
    private final String dataKey = "check_pin";

    public CheckPin (String pin, boolean needsAuth, IMetaCallback metaCallback)
    {
        super(needsAuth);
        this.metaCallback = metaCallback;
        this.pin = pin;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod ()
    {
        return HttpRequestMethod.POST;
    }

    @Override
    public void onRequestEvent (TaskEvent taskEvent, RequestState requestState)
    {
        metaCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse (InputStream inputStream)
    {
        try
        {
            MetaReader reader = new MetaReader();
            MetaResponse response = reader.parse(inputStream);
            metaCallback.onEvent(TaskEvent.Completed, RequestState.Successful, response);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            metaCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
        }
    }

    /**
     * Used to get the body parameters for the current rest request.
     */
    @Override
    public Map<String, Object> getBodyParameters ()
    {
        // The PIN is sent only in the body; the URL is a fixed path.
        return new HashMap<String, Object>()
        {{
                put("pin", pin);
            }};
    }

    @Override
    public int getDataIdentifier ()
    {
        return 0;
    }

    @Override
    public String getDataKey ()
    {
        return dataKey;
    }

    @Override
    public String getUrlAddress ()
    {
        return "/v3/subscriber/validate_pin";
    }
}
