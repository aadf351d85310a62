/*
 * Sends PENDING_DELETE_RECORDINGS_BY_ID to a box and is not queued when offline; CommandSender
 * copies its top-level recordingIds into data because the type contains PENDING_DELETE.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.DeleteRecordingParameters;

@JSONCommand(JSONTypeName="PENDING_DELETE_RECORDINGS_BY_ID", isQueueable=false, requiresSetTopBox = true)
public class PendingDeleteRecordingsCommand extends OutgoingCommand<DeleteRecordingParameters> {
    public PendingDeleteRecordingsCommand(DeleteRecordingParameters parameters) {
        super(parameters);
    }
}
