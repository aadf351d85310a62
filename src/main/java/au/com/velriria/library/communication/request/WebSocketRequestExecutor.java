/*
 * Sends fetch requests as JSON commands over a socket and routes the asynchronous replies back to
 * the requests that asked for them. requestFromServer registers the request under its response key
 * and then sends an object with "action" and "value". Replies arrive as WebSocketMessageReceived
 * events on the bus, and onWebSocketMessage matches the "message" field of the reply's "__meta__"
 * object against those keys. A matching reply is reshaped so the parsers used for HTTP responses
 * can read it, handed to every request waiting on that key, and the key is then dropped. Both
 * methods that touch the listener map are synchronized on the instance.
 */
package au.com.velriria.library.communication.request;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.request.core.FetchRequest;
import au.com.velriria.library.communication.request.core.FetchWebSocketRequest;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import com.squareup.otto.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketRequestExecutor extends RequestExecutor<FetchWebSocketRequest> {
    private static final String TAG = "WSRequestExecutor";

    /**
     * Process-wide slot for another executor; this class only stores and returns it.
     */
    private static RequestExecutor defaultExecutor;
    private final CommandSender commandSender;
    /**
     * Pending requests keyed by the response name they wait for; a key's whole list is removed
     * once a reply for that key is handled.
     */
    private Map<String, List<FetchWebSocketRequest>> listeners = new HashMap<>();

    public WebSocketRequestExecutor(Context context, CommandSender commandSender) {
        super(context);
        this.commandSender = commandSender;
        // Registering in the constructor means replies can be delivered as soon as the object
        // exists; finalize undoes the registration.
        EventBus.getInstance().registerOnNewThread(this);
    }

    public static void setDefaultExecutor(final RequestExecutor _DefaultExecutor) {
        defaultExecutor = _DefaultExecutor;
    }

    public static RequestExecutor getDefaultExecutor() {
        return defaultExecutor;
    }

    @Override
    public void requestFromServer(FetchWebSocketRequest fetchRequest) {
        try {
            recordServerCommunication(fetchRequest);
            JSONObject message = getMessage(fetchRequest);

            //add listener specific to the name of the response
            addListener(fetchRequest.getResponseFrag(), fetchRequest);

            // The listener is added above, before the command is sent, so a quick reply finds it.
            // Wire form example: {"action": requestFrag, "value": {body parameters}}.
            JSONObject wsMessageObj = new JSONObject();
            wsMessageObj.put("action", fetchRequest.getRequestFrag());
            wsMessageObj.put("value", message);

            commandSender.sendCommandToMW(wsMessageObj);
        }catch (JSONException e) {
            // A JSON error is only logged; the request gets no error callback from here and may
            // already be registered as a listener.
            Log.e(TAG, "Error sending a request");
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    private void triggerRequestError(Exception ex, RequestState requestState ,
                                     FetchRequest fetchRequest) {
        Log.d(TAG, ex.toString());
        fetchRequest.onRequestEvent(TaskEvent.Error, requestState);
    }

    /**
     * Copies every body parameter into one flat JSON object; a null map gives an empty object, so
     * "value" is always present in the sent command.
     */
    private JSONObject getMessage(FetchWebSocketRequest fetchRequest)  throws JSONException{
        JSONObject message = new JSONObject();
        Map<String, Object> bodyParams = fetchRequest.getBodyParameters();
        if(bodyParams != null) {
            Iterator<String> iterator = bodyParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                message.put(key, bodyParams.get(key));
            }
        }
        return message;
    }

    /**
     * Registering the same request twice under one key is ignored (List.contains, so equals
     * decides); different requests sharing a key all receive the same reply.
     */
    public synchronized void addListener(final String responseKey, final FetchWebSocketRequest fetchRequest) {
        if(listeners.get(responseKey) == null) {
            listeners.put(responseKey, new ArrayList<FetchWebSocketRequest>());
        }

        if(!listeners.get(responseKey).contains(fetchRequest)) {
            listeners.get(responseKey).add(fetchRequest);
        }
    }

    @Subscribe
    public synchronized void onWebSocketMessage(final WebSocketMessageReceived event) {
        try {
            JSONObject responseJSON = new JSONObject(event.getPayload());
            JSONObject metaJSON = responseJSON.optJSONObject("__meta__");

            // An authentication failure is not tied to one key: the sign-out event is published
            // and every pending request, whatever it waits for, is given the reply so each one can
            // report the failure itself.
            if(hasAuthenticationError(metaJSON)) {
                RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.SIGNOUTBYOTHERDEVICES.INSTANCE);
                Iterator<List<FetchWebSocketRequest>> listenersByKeyIterator = listeners.values().iterator();
                while (listenersByKeyIterator.hasNext()) {
                    final List<FetchWebSocketRequest> listenersToErrorCheckout = listenersByKeyIterator.next();
                    //move the meta data into the message so the response can be read like an HTTP response
                    final String response = makeResponseHttpParserCompatible(responseJSON, "__meta__", metaJSON);
                    Iterator<FetchWebSocketRequest> fetchRequestIterator = listenersToErrorCheckout.iterator();

                    while (fetchRequestIterator.hasNext()) {
                        final FetchWebSocketRequest fetchRequest = fetchRequestIterator.next();
                        // A fresh stream for each request, because parsing consumes the stream.
                        final ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
                        fetchRequest.parseResponse(is);
                    }
                }

                //cleanup
                listeners.clear();
                // Returning skips the key-based routing below, which would find nothing once the
                // map has been cleared.
                return;
            }

            // Replies without "__meta__" are dropped silently, as are those whose "message" names
            // no pending key; both leave the map unchanged.
            if (metaJSON != null) {
                final String metaResponseKey = metaJSON.optString("message");
                //It might be something we are not listening to
                if (metaResponseKey != null && listeners.containsKey(metaResponseKey)) {
                    //move the meta data into the message so the response can be read like an HTTP response
                    final String response = makeResponseHttpParserCompatible(responseJSON, "__meta__", metaJSON);

                    Iterator<FetchWebSocketRequest> fetchRequestIterator = listeners.get(metaResponseKey).iterator();
                    while (fetchRequestIterator.hasNext()) {
                        final FetchWebSocketRequest fetchRequest = fetchRequestIterator.next();
                        final InputStream is = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
                        fetchRequest.parseResponse(is);
                    }

                    //the listeners for this response are done, remove them
                    listeners.remove(metaResponseKey);
                }
            }
        } catch (Exception ex) {
            // Any failure, such as malformed JSON or an exception escaping a request's parser,
            // stops handling of this message and is logged; listeners not yet reached stay
            // registered.
            Log.e(TAG, "Error parsing incoming message");
            ex.printStackTrace();
        }
    }

    /**
     * Example: {"__meta__":{"message":"x"},"message":{"a":1}} becomes
     * {"a":1,"__meta__":{"message":"x","error":""}}. A missing "message" or "error" in meta
     * becomes an empty string. A reply with no "message" object gives an empty object, and this
     * changes metaJSON in place.
     */
    private String makeResponseHttpParserCompatible(JSONObject responseJSON, String metaJSONKey, JSONObject metaJSON) throws JSONException {
        JSONObject messageJSON = null;
        messageJSON = responseJSON.optJSONObject("message");
        if (messageJSON == null) {
            messageJSON = new JSONObject();
        }
        metaJSON.put("message", metaJSON.optString("message"));
        metaJSON.put("error", metaJSON.optString("error"));
        messageJSON.put(metaJSONKey, metaJSON);
        return messageJSON.toString();
    }

    /**
     * True only when the meta "error" equals NotAuthenticated's value, ignoring case; null meta or
     * an empty error counts as no authentication failure.
     */
    private boolean hasAuthenticationError(JSONObject metaJSON) {
        if(metaJSON != null) {
            String messageJSONItem = metaJSON.optString("error");
            if (!ObjectTool.isNullOrEmpty(messageJSONItem)) {
                return messageJSONItem.equalsIgnoreCase(ResponseState.NotAuthenticated.getValue()) ? true : false;
            }
        }
        return false;
    }
}
