/*
 * Sends a POST with an empty body to a fixed relative path and passes the parsed MetaReader result
 * to the meta callback. Request events go to the same callback with a null response. Parse
 * failures are logged and reported there as Error with UnexpectedException.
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

public class InvalidateAuthentication extends FetchHttpRequest {

    private static final String TAG = "InvalidateAuth";

    private IMetaCallback metaCallback;

    public InvalidateAuthentication(boolean _sslConnection, IMetaCallback _metaCallback) {
        super(_sslConnection);
        this.metaCallback = _metaCallback;
    }

    @Override
    public String getUrlAddress() {
        // The address is a constant, so nothing given to the constructor changes where the request
        // goes.
        return "/v2/subscriber/invalidate_authentication";
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        // The callback is called directly here and in parseResponse, so the one given to the
        // constructor must be non-null.
        this.metaCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        try{
            MetaReader parser = new MetaReader();
            MetaResponse response = parser.parse(inputStream);

            this.metaCallback.onEvent(TaskEvent.Completed, RequestState.Successful, response);

        }
        catch(Exception ex){
            Log.e(TAG, ex.toString());
            this.metaCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
        }
    }

    @Override
    public String getRequestBody() {
        // An empty string is returned as the body, so the POST carries no parameters.
        return "";
    }

    @Override
    public String getDataKey() {
        return null;
    }
}
