/*
 * Turns an incoming DELETE_RECORDINGS_BY_ID_END message into a RecordingsDeletedResponse that
 * holds the recording ids the set-top box reports as deleted. doProcess passes the raw JSON to
 * parseDeletedRecordings, which reads data.recordingsIdsDeleteSuccess.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsDeletedResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "DELETE_RECORDINGS_BY_ID_END", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class RecordingsDeletedCommand extends IncomingCommand<RecordingsDeletedResponse> {
    @Override
    protected RecordingsDeletedResponse doProcess(JSONObject response, String senderAddress) throws IOException, JSONException {
        return new RecordingsDeletedResponse(parseDeletedRecordings(response));
    }

    /**
     * Returns an empty list, never null, when the data object or the id array is missing, so
     * callers can iterate without checks.
     */
    private List<Long> parseDeletedRecordings(JSONObject response) {
        List<Long> deletedRecordings = new ArrayList<>();

        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            JSONArray recordingsIdsDeleteSuccess = data.optJSONArray("recordingsIdsDeleteSuccess");
            if (recordingsIdsDeleteSuccess != null) {
                for (int x = 0; x < recordingsIdsDeleteSuccess.length(); x++) {
                    // optLong gives 0 for an entry it cannot read as a number, so a bad entry
                    // becomes id 0 instead of throwing; a string such as "12" is coerced to 12.
                    deletedRecordings.add(recordingsIdsDeleteSuccess.optLong(x));
                }
            }
        }

        return deletedRecordings;
    }
}
