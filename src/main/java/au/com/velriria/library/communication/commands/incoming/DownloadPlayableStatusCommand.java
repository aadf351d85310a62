/*
 * Builds a download-playable status response for the title id named in the message's data object.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.DownloadStatusResponse;
import au.com.velriria.library.communication.type.STBDownloadStatus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "DOWNLOAD_PLAYABLE")
public class DownloadPlayableStatusCommand extends IncomingCommand<DownloadStatusResponse> {
    @Override
    protected DownloadStatusResponse doProcess(JSONObject msgJSON, String msgFrag) throws IOException, JSONException {
        JSONObject dataJSON = msgJSON.optJSONObject("data");
        String titleId = null;
        // An absent data object leaves titleId null, and a missing titleId field gives an empty
        // string, so listeners may see either.
        if (dataJSON != null) {
            titleId = dataJSON.optString("titleId");
        }
        return new DownloadStatusResponse(titleId, STBDownloadStatus.DownloadPlayable);
    }
}
