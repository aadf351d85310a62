/*
 * Sends SET_VOLUME to a set-top box with the level fields its parameters write; recipients that
 * are not boxes are refused before any JSON is built.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetVolumeLevelCommandParameters;

@JSONCommand(JSONTypeName="SET_VOLUME", requiresSetTopBox=true)
public class SetVolumeLevelCommand extends OutgoingCommand<SetVolumeLevelCommandParameters> {

    public SetVolumeLevelCommand(SetVolumeLevelCommandParameters parameters){
        super(parameters);
    }

}
