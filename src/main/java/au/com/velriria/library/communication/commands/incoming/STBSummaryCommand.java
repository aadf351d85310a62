/*
 * Builds an STBSummaryResponse from an incoming STB_SUMMARY message by handing its data.recordings
 * array to RecordingsReader. Only the recorded items are filled in here; the name, type, address
 * and PVR fields keep their defaults.
 */
package au.com.velriria.library.communication.commands.incoming;

import android.util.Log;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.STBSummaryResponse;
import au.com.velriria.library.communication.parser.RecordingsReader;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "STB_SUMMARY", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class STBSummaryCommand extends IncomingCommand<STBSummaryResponse> {

    private static final String TAG = "STBSummaryCommand";

    @Override
    protected STBSummaryResponse doProcess(JSONObject response, String senderAddress) throws IOException, JSONException {
        STBSummaryResponse stbResponse = new STBSummaryResponse();

        Log.d(TAG, "STB-received STB_SUMMARY command.");

        JSONObject data = response.optJSONObject("data");
        // With no data object the response is returned with recordedItems still null.
        if (data != null) {
            RecordingsReader recordingsReader = new RecordingsReader();
            // The array is null when the key is absent, and it is passed to RecordingsReader as it
            // is.
            JSONArray recordings = data.optJSONArray("recordings");
            stbResponse.setRecordedItems(recordingsReader.getRecordings(recordings));
        }

        return stbResponse;
    }
}
