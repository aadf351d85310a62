/*
 * Turns a RECORD_PROGRAM_STOP message into a RecordingSuccessfullyStoppedResponse. The response
 * holds the recording that RecordingReader parses from the payload's "data" object.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyStoppedResponse;
import au.com.velriria.library.communication.parser.RecordingReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onlyPairedSetTopBox is explicitly false here, while RecordingSuccessfullyCreatedCommand leaves
 * it at the default.
 */
@JSONCommand(JSONTypeName = "RECORD_PROGRAM_STOP", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class RecordingSuccessfullyStoppedCommand extends IncomingCommand<RecordingSuccessfullyStoppedResponse> {

    @Override
    protected RecordingSuccessfullyStoppedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        // A missing "data" key yields null, which is passed to parseRecording without a check.
        JSONObject data = incomingMessagePayload.optJSONObject("data");

        RecordingReader recordingReader = new RecordingReader();

        return new RecordingSuccessfullyStoppedResponse(recordingReader.parseRecording(data));
    }
}
