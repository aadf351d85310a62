/*
 * Sends WAKE_STB, built with its own NoParameters, and like the other box commands it is refused
 * for a household broadcast.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

@JSONCommand(JSONTypeName="WAKE_STB", requiresSetTopBox=true)
public class WAKESTBCommand extends OutgoingCommand<NoParameters> {

    public WAKESTBCommand() {
        super(new NoParameters());
    }

}
