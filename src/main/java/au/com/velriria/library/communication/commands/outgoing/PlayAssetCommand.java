/*
 * Sends PLAY_ASSET to a set-top box; getParams returns the same parameters instance that the
 * command serializes.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.PlayAssetCommandParameters;

@JSONCommand(JSONTypeName="PLAY_ASSET", requiresSetTopBox=true)
public class PlayAssetCommand extends OutgoingCommand<PlayAssetCommandParameters> {

    public PlayAssetCommand(PlayAssetCommandParameters parameters) {
        super(parameters);
    }

    public PlayAssetCommandParameters getParams(){
        return parameters;
    }

}
