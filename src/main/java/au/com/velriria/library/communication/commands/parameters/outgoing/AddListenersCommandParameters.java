package au.com.velriria.library.communication.commands.parameters.outgoing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ping and are-you-alive parameters extend this class, so they send this "data" object too.
 */
public class AddListenersCommandParameters extends OutgoingCommandParameters {

    public static final int EVENT_SUBSCRIPTION_RESPONSE_WINDOW = 20000;

    /**
     * 4 × 60 × 60 × 1000 = 14,400,000, which fits in an int.
     */
    public static final int EVENTS_SUBSCRIPTION_DURATION_MS = 4 * 60 * 60 * 1000; //4 hrs in milliseconds

    /** Builds the data object sent with the command, holding the system info options. */
    @CommandJSONParameter(JSONKeyName = "data")
    public JSONObject getSubscribedMessages() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        addSysInfoDetails(jsonObject);

        return jsonObject;
    }

    /**
     * Whether to send existing recordings at the end of the response.
     *
     * @param jsonObject JSON Object to add the additional data to.
     */
    protected void addSysInfoDetails(JSONObject jsonObject) throws JSONException {

        JSONObject sysInfoObject = new JSONObject();
        // Always false here; AreYouAliveCommandParameters overrides this method to send its own
        // flag.
        sysInfoObject.put("sendPastRecordings", false);

        jsonObject.put("sysInfo", sysInfoObject);
    }
}
