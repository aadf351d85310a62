/*
 * Produces a PausedResponse for a PAUSED message that carries only the sender address; the payload
 * is not read.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.PausedResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "PAUSED", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class STBPausedCommand extends IncomingCommand<PausedResponse> {
    @Override
    protected PausedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        PausedResponse pausedResponse = new PausedResponse();
        // getSenderAddress is inherited from IncomingCommand and gives the address this message
        // came from.
        pausedResponse.setSenderAddress(getSenderAddress());
        return pausedResponse;
    }

}
