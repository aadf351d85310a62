/*
 * Outgoing command that passes its GetRecordingsSummaryParameters unchanged to the OutgoingCommand
 * constructor.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.GetRecordingsSummaryParameters;

/**
 * The annotation binds the class to the GET_RECORDINGS_SUMMARY JSON type, marked queueable and not
 * requiring a set-top box.
 */
@JSONCommand(JSONTypeName = "GET_RECORDINGS_SUMMARY", isQueueable = true, requiresSetTopBox = false)
public class getRecordingsSummaryCommand extends OutgoingCommand
{
    public getRecordingsSummaryCommand(GetRecordingsSummaryParameters parameters)
    {
        super(parameters);
    }
}
