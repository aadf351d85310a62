/*
 * MEDIA_STATE request built with its own NoParameters; setTargetSTB sends it right after
 * AreYouAlive whenever a non-null box is chosen.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

@JSONCommand(JSONTypeName="MEDIA_STATE", requiresSetTopBox=true)
public class RequestStateCommand extends OutgoingCommand<NoParameters>{

    public RequestStateCommand() {
        super(new NoParameters());
    }

}
