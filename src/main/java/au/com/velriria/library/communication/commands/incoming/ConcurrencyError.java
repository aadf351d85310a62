/*
 * Handles the concurrency and modification-limit errors that CommandReceiver routes here. It
 * copies caused_by into the parameters, and while parsing it also pushes a concurrency-error event
 * into the shared refresh-state publisher.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.ConcurrencyErrorParameters;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both flags are false, so the error is reported from any sender, whether or not a box is paired.
 */
@JSONCommand(JSONTypeName = "ERR_CONCURRENCY_LIMIT",onlyPairedSetTopBox = false, requiresSetTopBox = false)
public class ConcurrencyError extends IncomingCommand<ConcurrencyErrorParameters>
{
    @Override
    protected ConcurrencyErrorParameters doProcess(JSONObject msgJSON, String msgFrag) throws IOException, JSONException {
        ConcurrencyErrorParameters parameters = new ConcurrencyErrorParameters();
        // optString gives an empty cause when caused_by is absent.
        parameters.cause = msgJSON.optString("caused_by");
        RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.CONCURRENCYERROR(true));
        return parameters;
    }
}
