/*
 * Sends a KEYEVENT message carrying the key fields its parameters write, and is refused with a
 * CommandException unless addressed to a SetTopBox recipient.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.RemoteControlKeyCommandParameters;

@JSONCommand(JSONTypeName = "KEYEVENT", requiresSetTopBox=true)
public class RemoteControlKeyCommand extends OutgoingCommand<RemoteControlKeyCommandParameters>{

    public RemoteControlKeyCommand(RemoteControlKeyCommandParameters parameters){
        super(parameters);
    }

}
