/*
 * Copies the programId and failureCause strings from the "data" object of a RECORD_PROGRAM_FAILURE
 * message into a RecordingCreationFailedResponse.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingCreationFailedResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onlyPairedSetTopBox is not given here, so the annotation's default applies to it.
 */
@JSONCommand(JSONTypeName = "RECORD_PROGRAM_FAILURE", requiresSetTopBox = true)
public class RecordingCreationFailedCommand extends IncomingCommand<RecordingCreationFailedResponse> {
    @Override
    protected RecordingCreationFailedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        RecordingCreationFailedResponse recordingCreationFailedResponse = new RecordingCreationFailedResponse();
        // The message must contain a "data" object, because there is no null check before its
        // fields are read. Absent fields inside it become empty strings through optString.
        JSONObject data = incomingMessagePayload.optJSONObject("data");
        recordingCreationFailedResponse.setProgramId(data.optString("programId"));
        recordingCreationFailedResponse.setFailureCause(data.optString("failureCause"));
        return recordingCreationFailedResponse;
    }
}
