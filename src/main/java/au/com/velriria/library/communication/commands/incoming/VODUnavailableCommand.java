/*
 * Fills a VODUnavailableResponse from a VOD_UNAVAILABLE message. VODUnavailableReader parses the
 * whole payload.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.VODUnavailableResponse;
import au.com.velriria.library.communication.parser.VODUnavailableReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "VOD_UNAVAILABLE", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class VODUnavailableCommand extends IncomingCommand<VODUnavailableResponse> {
    @Override
    protected VODUnavailableResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        VODUnavailableResponse out = new VODUnavailableResponse();
        VODUnavailableReader reader = new VODUnavailableReader();
        // The reader fills the fresh response passed in, and its return value replaces out, so the
        // instance parse returns is what the caller gets.
        out = reader.parse(incomingMessagePayload, out);
        return out;
    }


}
