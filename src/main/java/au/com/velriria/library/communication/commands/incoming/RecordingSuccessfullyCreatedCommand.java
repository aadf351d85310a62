/*
 * Turns a RECORD_PROGRAM_SUCCESS message into a RecordingSuccessfullyCreatedResponse. The response
 * carries the recording that RecordingReader parses from the payload's "data" object.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyCreatedResponse;
import au.com.velriria.library.communication.parser.RecordingReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "RECORD_PROGRAM_SUCCESS", requiresSetTopBox = true)
public class RecordingSuccessfullyCreatedCommand extends IncomingCommand<RecordingSuccessfullyCreatedResponse> {

    @Override
    protected RecordingSuccessfullyCreatedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        // A missing "data" key yields null, which reaches parseRecording unchanged.
        JSONObject data = incomingMessagePayload.optJSONObject("data");

        // A new reader is created for each message, so no reader instance is shared between
        // messages.
        RecordingReader recordingReader = new RecordingReader();

        return new RecordingSuccessfullyCreatedResponse(recordingReader.parseRecording(data));
    }
}
