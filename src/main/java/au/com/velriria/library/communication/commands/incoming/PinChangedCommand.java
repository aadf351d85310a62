/*
 * Wraps the top-level "pin" string of a PIN_CHANGED message in a PinChangedResponse. The code
 * reads it from the payload directly, not from a "data" object.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.PinChangedResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "PIN_CHANGED", onlyPairedSetTopBox = false, requiresSetTopBox = false)
public class PinChangedCommand extends IncomingCommand<PinChangedResponse> {
    @Override
    protected PinChangedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        // A missing "pin" gives an empty string through optString.
        return new PinChangedResponse(incomingMessagePayload.optString("pin"));
    }
}
