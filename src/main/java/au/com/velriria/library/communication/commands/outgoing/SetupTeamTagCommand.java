/*
 * Sends ENABLE_TEAM_TAG to a box; it is marked queueable, so while the channel is down
 * CommandSender tries reconnecting and holds it for the next flush.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupTeamTagCommandParameters;

/**
 * Command object used to add team tag settings
 */
@JSONCommand(JSONTypeName = "ENABLE_TEAM_TAG", isQueueable=true, requiresSetTopBox=true)
public class SetupTeamTagCommand extends OutgoingCommand<SetupTeamTagCommandParameters> {

    public SetupTeamTagCommand(SetupTeamTagCommandParameters parameters){
        super(parameters);
    }

}
