/*
 * Wraps its parameters as a DISABLE_TEAM_TAG message that can be sent only to a SetTopBox
 * recipient; the JSON body is the type plus whatever the parameters object writes.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelTeamTagCommandParameters;

/**
 * Command object used to delete team tag settings
 */
@JSONCommand(JSONTypeName = "DISABLE_TEAM_TAG", requiresSetTopBox=true)
public class CancelTeamTagCommand extends OutgoingCommand<CancelTeamTagCommandParameters> {

    public CancelTeamTagCommand(CancelTeamTagCommandParameters parameters){
        super(parameters);
    }
}
