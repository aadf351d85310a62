/*
 * Parses a RECORDINGS_UPDATE message into three parts of one RecordingsUpdateParameters: the
 * updated recordings, the ids of deleted recordings, and a DLNA map. All three are read with a
 * single RecordingReader.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsUpdateParameters;
import au.com.velriria.library.communication.parser.RecordingReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "RECORDINGS_UPDATE", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class RecordingsUpdateCommand extends IncomingCommand<RecordingsUpdateParameters> {

    @Override
    protected RecordingsUpdateParameters doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        RecordingsUpdateParameters parameters = new RecordingsUpdateParameters();
        RecordingReader recordingReader = new RecordingReader();
        // getJSONObject throws JSONException when "data" is missing, and the same happens below
        // for "recordingsDataDictionary". Such a message therefore fails instead of yielding
        // partial parameters. The optJSONArray and optJSONObject lookups inside these objects give
        // null for absent keys.
        JSONObject data = incomingMessagePayload.getJSONObject("data");
        // The sender address is handed over together with the updated recordings.
        parameters.setUpdatedRecordings(recordingReader.parseRecordings(data.optJSONArray("recordingUpdates")), getSenderAddress());

        JSONObject recordingsDataDictionary = data.getJSONObject("recordingsDataDictionary");
        parameters.setDeletedRecordingsId(recordingReader.parseRecordingIds(recordingsDataDictionary.optJSONArray("deletedRecordingIds")));
        parameters.setDlnaMap(recordingReader.parseDLNA(recordingsDataDictionary.optJSONObject("recordings")));

        return parameters;
    }
}
