/*
 * Parses a CHANNEL_CHANGED message into a response holding the channel id read from the message's
 * data object.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.ChannelChangedResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "CHANNEL_CHANGED")
public class ChannelChangedCommand extends IncomingCommand<ChannelChangedResponse>{
    @Override
    protected ChannelChangedResponse doProcess(JSONObject msgJSON, String msgFrag) throws IOException, JSONException {
        JSONObject dataJSON = msgJSON.optJSONObject("data");
        // A missing data object or channelId makes this line throw; IncomingCommand.process
        // catches that and returns null in place of a response.
        long liveTvId = dataJSON.getLong("channelId");
        return new ChannelChangedResponse(liveTvId);
    }
}
