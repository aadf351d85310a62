/*
 * Parses a SERIES_TAG_LIST message with SeriesTagsReader and stamps the sender address on the
 * result. Besides returning the result, it publishes it as a SERIESTAGUPDATERESPONSE event on the
 * shared RefreshState event publisher.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.parser.SeriesTagsReader;
import au.com.velriria.library.utility.type.SeriesTagsResponse;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "SERIES_TAG_LIST", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class SeriesTagsResponseCommand extends IncomingCommand<SeriesTagsResponse> {
    @Override
    public SeriesTagsResponse doProcess(JSONObject incomingMessagePayload, String messageType) throws IOException, JSONException {

        SeriesTagsReader seriesTagsReader = new SeriesTagsReader();
        SeriesTagsResponse seriesTagsResponse = seriesTagsReader.parse(incomingMessagePayload);

        seriesTagsResponse.setSenderAddress(getSenderAddress());

        // The event is emitted before the return, so subscribers receive the response whatever the
        // caller does with it. Each processed message publishes once, so a repeated message causes
        // a repeated event.
        RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SERIESTAGUPDATERESPONSE(seriesTagsResponse));

        return  seriesTagsResponse;
    }
}
