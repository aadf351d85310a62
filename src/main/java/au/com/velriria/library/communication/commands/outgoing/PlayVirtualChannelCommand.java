/*
 * Serializes with the same PLAY_ASSET type as PlayAssetCommand, so the two differ on the wire only
 * in the fields their parameters add; getParams returns that parameters object.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;

@JSONCommand(JSONTypeName="PLAY_ASSET", requiresSetTopBox=true)
public class PlayVirtualChannelCommand extends OutgoingCommand<PlayVirtualChannelCommandParameters> {

    public PlayVirtualChannelCommand(PlayVirtualChannelCommandParameters parameters) {
        super(parameters);
    }

    public PlayVirtualChannelCommandParameters getParams(){
        return parameters;
    }
}
