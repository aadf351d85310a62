/*
 * Produces an UnpauseResponse for an UNPAUSED message that records only which box sent it; no
 * payload field is read.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.UnpauseResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "UNPAUSED", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class STBUnpausedCommand extends IncomingCommand<UnpauseResponse> {
    @Override
    protected UnpauseResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        UnpauseResponse parameters = new UnpauseResponse();
        // STBPausedCommand stores the sender through setSenderAddress, but here it goes through
        // setBoxAddress.
        parameters.setBoxAddress(getSenderAddress());
        return parameters;
    }
}
