/*
 * Sends RECORD_PROGRAM with its parameters' fields to a set-top box; CancelRecordingCommand sends
 * the matching RECORD_PROGRAM_CANCEL type.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupRecordingCommandParameters;

@JSONCommand(JSONTypeName = "RECORD_PROGRAM", requiresSetTopBox=true)
public class SetupRecordingCommand extends OutgoingCommand<SetupRecordingCommandParameters> {

    public SetupRecordingCommand(SetupRecordingCommandParameters parameters){
        super(parameters);
    }

}
