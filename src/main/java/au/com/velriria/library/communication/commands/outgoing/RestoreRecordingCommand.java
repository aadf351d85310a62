/*
 * Sends RESTORE_RECORDINGS_BY_ID and is never queued when offline; CommandSender copies its
 * top-level recordingIds into data because the type contains RESTORE_RECORDINGS.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.RestoreRecordingParameters;

@JSONCommand(JSONTypeName="RESTORE_RECORDINGS_BY_ID", isQueueable=false, requiresSetTopBox = true)
public class RestoreRecordingCommand extends OutgoingCommand<RestoreRecordingParameters> {
    public RestoreRecordingCommand(RestoreRecordingParameters parameters) {
        super(parameters);
    }
}
