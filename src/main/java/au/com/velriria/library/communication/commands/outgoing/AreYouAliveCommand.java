/*
 * Defines the ARE_YOU_ALIVE command, which may go to any recipient and is queued while the channel
 * is down; setTargetSTB sends it whenever a box is chosen.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.AreYouAliveCommandParameters;

/**
 * Ping command used to get STB online status
 */
@JSONCommand(JSONTypeName = "ARE_YOU_ALIVE", isQueueable = true, requiresSetTopBox=false)
public class AreYouAliveCommand extends OutgoingCommand {

    public AreYouAliveCommand() {
        super(new AreYouAliveCommandParameters());
    }

}
