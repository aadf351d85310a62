/*
 * Common base for every request kind here. It holds the cache flag given at construction, a lazily
 * created RequestOptions, and a responseValid flag that subclasses set while parsing. Subclasses
 * supply the data key, identifier, execute, event and parse methods. getRequestBody builds a
 * form-style body from whatever getBodyParameters returns, which is null unless a subclass
 * overrides it.
 */
package au.com.velriria.library.communication.request.core;

import au.com.velriria.library.communication.events.ServerCommunicationLimitReachedEvent;
import au.com.velriria.library.communication.notification.IHttpCallback;
import au.com.velriria.library.communication.request.DefaultRequestOptions;
import au.com.velriria.library.communication.request.RequestOptions;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.events.EventBus;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public abstract class FetchRequest {
    private static final String TAG = "FetchRequest";
    private static IHttpCallback httpEventCallback;
    private boolean useCache;
    private RequestOptions requestOptions;
    /**
     * Starts false and stays false unless a subclass's parse step sets it.
     */
    protected boolean responseValid;

    protected FetchRequest(boolean useCache) {
        this.useCache = useCache;
    }

    public void onRequestCallback(TaskEvent taskEvent, RequestState requestState) {
        // Every call builds a new ServerCommunicationLimitReachedEvent from the given event and
        // state and posts it on the shared EventBus instance.
        ServerCommunicationLimitReachedEvent serverCommunicationLimitReachedEvent = new ServerCommunicationLimitReachedEvent(taskEvent, requestState, true);
        EventBus.getInstance().post(serverCommunicationLimitReachedEvent);
    }

    public abstract String getDataKey();

    public abstract int getDataIdentifier();

    public abstract void execute() throws Exception;

    public abstract void onRequestEvent(TaskEvent taskEvent, RequestState requestState);

    public abstract void parseResponse(InputStream in);

    public Map<String, Object> getBodyParameters() {
        return null;
    }

    /**
     * A null map gives a null body and an empty map gives an empty string. Otherwise pairs come
     * out as key=value joined by '&' in the map's iteration order, each value through
     * String.valueOf, so a null value is written as the text null; a map of a→1 and b→x gives
     * "a=1&b=x" or "b=x&a=1".
     */
    public String getRequestBody() {
        String requestBody = null;
        Map<String, Object> map = getBodyParameters();
        if (map != null) {
            StringBuilder builder = new StringBuilder();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(key);
                builder.append("=");
                builder.append(String.valueOf(map.get(key)));
            }
            requestBody = builder.toString();
        }
        return requestBody;
    }

    public boolean useCache() {
        return this.useCache;
    }

    public boolean isResponseValid() {
        return this.responseValid;
    }

    public RequestOptions getRequestOptions() {
        // Created on first access, so the getter never returns null; passing null to
        // setRequestOptions makes the next get create a fresh default.
        if (this.requestOptions == null) {
            this.requestOptions = new DefaultRequestOptions();
        }
        return this.requestOptions;
    }

    public void setRequestOptions(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }
}
