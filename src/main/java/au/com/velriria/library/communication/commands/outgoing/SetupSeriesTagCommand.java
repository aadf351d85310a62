/*
 * Sends ENABLE_SERIES_TAG with the tag settings from its parameters; CancelSeriesTagCommand sends
 * the matching DISABLE_SERIES_TAG, and both require a SetTopBox recipient.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupSeriesTagCommandParameters;

/**
 * Command object used to add series tag settings
 */
@JSONCommand(JSONTypeName = "ENABLE_SERIES_TAG", requiresSetTopBox=true)
public class SetupSeriesTagCommand extends OutgoingCommand<SetupSeriesTagCommandParameters> {

    public SetupSeriesTagCommand(SetupSeriesTagCommandParameters parameters){
        super(parameters);
    }

}
