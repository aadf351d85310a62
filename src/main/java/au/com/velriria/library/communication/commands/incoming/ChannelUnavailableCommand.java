/*
 * Handles CHANNEL_UNAVAILABLE by handing the whole message to a reader, which fills a freshly
 * created response.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.ChannelUnavailableResponse;
import au.com.velriria.library.communication.parser.ChannelUnavailableReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because onlyPairedSetTopBox is false, CommandReceiver reports this message whichever box sent
 * it, not only when it comes from the paired target.
 */
@JSONCommand(JSONTypeName = "CHANNEL_UNAVAILABLE", onlyPairedSetTopBox = false)
public class ChannelUnavailableCommand extends IncomingCommand<ChannelUnavailableResponse> {

    @Override
    protected ChannelUnavailableResponse doProcess(JSONObject msgJSON, String msgFrag) throws IOException, JSONException {
        final ChannelUnavailableReader reader = new ChannelUnavailableReader();
        return reader.parse(msgJSON, new ChannelUnavailableResponse());
    }
}
