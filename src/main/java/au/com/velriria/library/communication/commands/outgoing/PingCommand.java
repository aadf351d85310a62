/*
 * PING message with no recipient requirement; CommandSender sends it to the target box from its
 * timer, and because it is not queueable it is skipped when offline.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.PingCommandParameters;

@JSONCommand(JSONTypeName = "PING", isQueueable = false, requiresSetTopBox=false)
public class PingCommand extends OutgoingCommand<PingCommandParameters> {

    public PingCommand(PingCommandParameters parameters) {
        super(parameters);
    }

}
