/*
 * Base for requests sent over a web socket. execute hands the request object to the default
 * WebSocketRequestExecutor, and subclasses supply the request and response frag strings together
 * with the parse, event and key methods from FetchRequest.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.request.WebSocketRequestExecutor;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;

public abstract class FetchWebSocketRequest extends FetchRequest {
    protected FetchWebSocketRequest(boolean useCache) {
        super(useCache);
    }

    @Override
    public void execute() {
        // With no default executor set, the request is only logged as an error and no callback is
        // made.
        if (WebSocketRequestExecutor.getDefaultExecutor() == null) {
            Log.e("FetchWebSocketRequest", "No default client for WebSocketRequests");
        } else {
            WebSocketRequestExecutor.getDefaultExecutor().execute(this);
        }
    }

    public abstract String getRequestFrag();

    public abstract String getResponseFrag();

    @Override
    public abstract void onRequestEvent(TaskEvent taskEvent, RequestState requestState);

    @Override
    public abstract void parseResponse(InputStream in);

    @Override
    public abstract String getDataKey();

    @Override
    public abstract int getDataIdentifier();
}
