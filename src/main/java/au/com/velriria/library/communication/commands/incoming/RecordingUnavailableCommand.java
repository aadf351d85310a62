/*
 * Fills a RecordingUnavailableResponse from a RECORDING_UNAVAILABLE message.
 * RecordingUnavailableReader parses the whole payload, not only its "data" object.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingUnavailableResponse;
import au.com.velriria.library.communication.parser.RecordingUnavailableReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "RECORDING_UNAVAILABLE", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class RecordingUnavailableCommand extends IncomingCommand<RecordingUnavailableResponse> {
    @Override
    protected RecordingUnavailableResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        RecordingUnavailableResponse out = new RecordingUnavailableResponse();
        RecordingUnavailableReader reader = new RecordingUnavailableReader();
        // The reader receives the fresh response to fill, and its return value replaces out.
        // Whatever instance parse returns is what the caller gets.
        out = reader.parse(incomingMessagePayload, out);
        return out;
    }


}
