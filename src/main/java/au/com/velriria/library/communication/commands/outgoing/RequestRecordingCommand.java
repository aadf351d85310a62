/*
 * Asks a set-top box for LIBRARY_LIST; it takes a NoParameters instance from the caller, so the
 * message carries its type plus whatever that instance adds.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

@JSONCommand(JSONTypeName = "LIBRARY_LIST", requiresSetTopBox=true)
public class RequestRecordingCommand extends OutgoingCommand<NoParameters>{

    public RequestRecordingCommand(NoParameters parameters){
        super(parameters);
    }

}
