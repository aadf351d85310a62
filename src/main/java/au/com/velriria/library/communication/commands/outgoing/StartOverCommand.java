/*
 * A third PLAY_ASSET sender, alongside PlayAssetCommand and PlayVirtualChannelCommand; only its
 * parameters' fields set it apart, and getParams returns that same parameters instance.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.StartOverCommandParameters;

@JSONCommand(JSONTypeName="PLAY_ASSET", requiresSetTopBox=true)
public class StartOverCommand extends OutgoingCommand<StartOverCommandParameters> {

    public StartOverCommand(StartOverCommandParameters parameters) {
        super(parameters);
    }

    public StartOverCommandParameters getParams(){
        return parameters;
    }

}
