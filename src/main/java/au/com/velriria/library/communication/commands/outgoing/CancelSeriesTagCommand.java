/*
 * Wraps its parameters as a DISABLE_SERIES_TAG message; because it requires a set-top box,
 * broadcasting it to the household throws a CommandException before anything is built or sent.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelSeriesTagCommandParameters;

/**
 * Command object used to delete series tag settings
 */
@JSONCommand(JSONTypeName = "DISABLE_SERIES_TAG", requiresSetTopBox=true)
public class CancelSeriesTagCommand extends OutgoingCommand<CancelSeriesTagCommandParameters> {

    public CancelSeriesTagCommand(CancelSeriesTagCommandParameters parameters){
        super(parameters);
    }

}
