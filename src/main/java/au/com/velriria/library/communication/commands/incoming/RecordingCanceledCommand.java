/*
 * Builds a RecordingCanceledResponse for a RECORD_PROGRAM_CANCEL message. It hands the payload's
 * "data" object to RecordingReader.parseRecording, the same call used by the created and stopped
 * recording commands.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingCanceledResponse;
import au.com.velriria.library.communication.parser.RecordingReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "RECORD_PROGRAM_CANCEL", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class RecordingCanceledCommand extends IncomingCommand<RecordingCanceledResponse> {

    @Override
    protected RecordingCanceledResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        RecordingCanceledResponse recordingCanceledResponse = new RecordingCanceledResponse();
        // data is null when the key is missing, and it is passed on without a check. How that case
        // is handled is left to parseRecording.
        JSONObject data = incomingMessagePayload.optJSONObject("data");
        RecordingReader recordingReader = new RecordingReader();
        recordingCanceledResponse.setRecording(recordingReader.parseRecording(data));
        return recordingCanceledResponse;
    }
}
