/*
 * Sends PLAY_CHANNEL to a set-top box; because it is not queueable, CommandSender skips it rather
 * than storing it when the channel is unavailable.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.ChangeChannelCommandParameters;

@JSONCommand(JSONTypeName="PLAY_CHANNEL", isQueueable=false, requiresSetTopBox=true)
public class ChangeChannelCommand extends OutgoingCommand<ChangeChannelCommandParameters> {
    public ChangeChannelCommand(ChangeChannelCommandParameters parameters) {
        super(parameters);
    }
}
