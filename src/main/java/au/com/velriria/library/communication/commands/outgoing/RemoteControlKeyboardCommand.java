/*
 * Sends a KEYCODE message, distinct from the KEYEVENT of RemoteControlKeyCommand, with fields from
 * its parameters; like most commands here, it requires a SetTopBox recipient.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.RemoteControlKeyboardCommandParameters;

@JSONCommand(JSONTypeName = "KEYCODE", requiresSetTopBox=true)
public class RemoteControlKeyboardCommand extends OutgoingCommand<RemoteControlKeyboardCommandParameters>{

    public RemoteControlKeyboardCommand(RemoteControlKeyboardCommandParameters parameters){
        super(parameters);
    }

}
