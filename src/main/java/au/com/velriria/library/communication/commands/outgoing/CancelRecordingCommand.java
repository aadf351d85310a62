/*
 * Serializes as RECORD_PROGRAM_CANCEL with the fields its parameters add; CommandSender rejects it
 * with a CommandException unless the recipient is a SetTopBox.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelRecordingCommandParameters;

@JSONCommand(JSONTypeName = "RECORD_PROGRAM_CANCEL", requiresSetTopBox=true)
public class CancelRecordingCommand extends OutgoingCommand<CancelRecordingCommandParameters>{

    public CancelRecordingCommand(CancelRecordingCommandParameters parameters) {
        super(parameters);
    }

}
