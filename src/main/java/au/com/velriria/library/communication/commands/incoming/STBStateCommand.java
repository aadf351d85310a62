/*
 * Builds a StateResponse for a MEDIA_STATE message in three passes over the same payload.
 * StateResponseReader fills the base fields, and IAmAliveCommand.parseSettings adds box settings
 * from "data". NowPlayingCommand.parseNowPlaying then adds the current media.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.parser.StateResponseReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "MEDIA_STATE", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class STBStateCommand extends IncomingCommand<StateResponse> {
    @Override
    protected StateResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {
        StateResponse out = new StateResponse();
        StateResponseReader reader = new StateResponseReader();
        out = reader.parse(incomingMessagePayload, out);

        JSONObject data = incomingMessagePayload.optJSONObject("data");
        // Settings are set only when "data" exists, so without it the box settings stay as the
        // reader left them.
        if (data != null) {
            out.setBoxSettings(IAmAliveCommand.parseSettings(data));
        }

        // parseNowPlaying returns null when "data" or "currentPlaybackMedia" is missing, so the
        // playing content may be set to null.
        PlayingContent playingContent = NowPlayingCommand.parseNowPlaying(incomingMessagePayload);
        out.setPlayingContent(playingContent);
        return out;
    }
}
