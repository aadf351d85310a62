/*
 * Asks a set-top box for FUTURE_RECORDINGS_LIST; the NoParameters instance the caller passes must
 * not be null, because the base constructor rejects null.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

@JSONCommand(JSONTypeName = "FUTURE_RECORDINGS_LIST", requiresSetTopBox=true)
public class RequestScheduledRecordingsCommand extends OutgoingCommand<NoParameters> {

    public RequestScheduledRecordingsCommand(NoParameters parameters){
        super(parameters);
    }

}
