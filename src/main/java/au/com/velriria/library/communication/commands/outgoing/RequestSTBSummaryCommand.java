/*
 * Outgoing STB_SUMMARY request with no parameters, marked queueable and not requiring a set-top
 * box; it shares its type name with the incoming STBSummaryCommand.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

@JSONCommand(JSONTypeName = "STB_SUMMARY", isQueueable = true, requiresSetTopBox = false)
public class RequestSTBSummaryCommand extends OutgoingCommand<NoParameters> {
    public RequestSTBSummaryCommand() {
        super(new NoParameters());
    }
}
