/*
 * Reads the mute state and current volume from the "data" object of a VOLUME_SET message into a
 * VolumeLevelChangedResponse.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.VolumeLevelChangedResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "VOLUME_SET", requiresSetTopBox = true)
public class VolumeLevelChangedCommand extends IncomingCommand<VolumeLevelChangedResponse> {
    @Override
    protected VolumeLevelChangedResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        VolumeLevelChangedResponse volumeLevelChangedResponse = new VolumeLevelChangedResponse();

        JSONObject data = incomingMessagePayload.optJSONObject("data");
        // Without "data", the response is returned with nothing set. With "data", a missing "mute"
        // reads as false and a missing "current" as 0, the defaults of optBoolean and optInt.
        if (data != null) {
            volumeLevelChangedResponse.setMuted(data.optBoolean("mute"));
            volumeLevelChangedResponse.setVolumeLevel(data.optInt("current"));
        }

        return volumeLevelChangedResponse;
    }
}
