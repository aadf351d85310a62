/*
 * Outgoing LIBRARY_LIST command that sends no parameters and requires a set-top box.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

@JSONCommand(JSONTypeName = "LIBRARY_LIST", requiresSetTopBox = true)
public class RequestRecordingsCommand extends OutgoingCommand<NoParameters> {
    public RequestRecordingsCommand(NoParameters p) {
        super(p);
    }
}
