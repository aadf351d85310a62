/*
 * Turns a NOW_PLAYING message into a NowPlayingResponse that wraps a PlayingContent. The same
 * parsing is exposed as a static helper, which STBStateCommand reuses for MEDIA_STATE messages.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.utility.common.ObjectTool;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "NOW_PLAYING", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class NowPlayingCommand extends IncomingCommand<NowPlayingResponse> {

    @Override
    protected NowPlayingResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {

        // A null result from parseNowPlaying goes into the response unchanged.
        return new NowPlayingResponse(parseNowPlaying(incomingMessagePayload));
    }

    /**
     * Returns null when the payload has no "data" object, or when "data" has no
     * "currentPlaybackMedia" object. Otherwise every field is read with optString, so an absent
     * key becomes an empty string, never null.
     */
    public static PlayingContent parseNowPlaying(JSONObject incomingMessagePayload) {
        PlayingContent playingContent = null;
        JSONObject data = incomingMessagePayload.optJSONObject("data");
        if (data != null) {
            JSONObject currentMediaPlaying = data.optJSONObject("currentPlaybackMedia");
            if (currentMediaPlaying != null) {

                String type = currentMediaPlaying.optString("playbackType");
                String channelId = currentMediaPlaying.optString("channelId");
                String vodTitleId = currentMediaPlaying.optString("vodTitleId");
                String recordingId = currentMediaPlaying.optString("recordingId");
                String subType = currentMediaPlaying.optString("subType");
                String baseType = currentMediaPlaying.optString("baseType");
                // The id prefers recordingId, then channelId, then vodTitleId. For example,
                // recordingId "" and channelId "7" give id "7". If all three are empty, the empty
                // vodTitleId is used.
                String id = recordingId;
                if (ObjectTool.isNullOrEmpty(id)) {
                    if (!ObjectTool.isNullOrEmpty(channelId)) {
                        id = channelId;
                    } else {
                        id = vodTitleId;
                    }
                }

                String name = currentMediaPlaying.optString("mediaTitle");
                playingContent = new PlayingContent(id,name,type,subType, baseType);

            }
        }
        return playingContent;
    }
}
