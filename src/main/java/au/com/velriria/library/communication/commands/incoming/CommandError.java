/*
 * Maps COMMAND_ERROR to an empty anonymous parameters object, so listeners learn only that an
 * error arrived and which sender process stamped on it.
 */
package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@JSONCommand(JSONTypeName = "COMMAND_ERROR")
public class CommandError extends IncomingCommand<IncomingCommandParameters>
{
    @Override
    protected IncomingCommandParameters doProcess(JSONObject msgJSON, String msgFrag) throws IOException, JSONException {
        return new IncomingCommandParameters() {};
    }
}
