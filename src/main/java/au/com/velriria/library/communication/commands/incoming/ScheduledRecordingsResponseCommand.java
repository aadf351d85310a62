/*
 * Delegates a FUTURE_RECORDINGS_LIST message wholly to RecordingReader.parse, which builds the
 * ScheduledRecordingsResponse from the full payload.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse;
import au.com.velriria.library.communication.parser.RecordingReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "FUTURE_RECORDINGS_LIST", requiresSetTopBox = true)
public class ScheduledRecordingsResponseCommand extends IncomingCommand<ScheduledRecordingsResponse> {
    @Override
    public ScheduledRecordingsResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        RecordingReader recordingReader = new RecordingReader();
        return recordingReader.parse(incomingMessagePayload);
    }
}
