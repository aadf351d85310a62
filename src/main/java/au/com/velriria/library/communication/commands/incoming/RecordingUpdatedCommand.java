/*
 * Answers a RECORDING_UPDATED message with an empty RecordingUpdateParameters and reads nothing
 * from the payload. RecordingsUpdateCommand, by contrast, parses the details of RECORDINGS_UPDATE.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingUpdateParameters;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "RECORDING_UPDATED", requiresSetTopBox = true)
public class RecordingUpdatedCommand extends IncomingCommand<RecordingUpdateParameters> {
    @Override
    protected RecordingUpdateParameters doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        RecordingUpdateParameters parameters = new RecordingUpdateParameters();
        return parameters;
    }
}
