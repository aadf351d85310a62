/*
 * Outgoing DELETE_RECORDINGS_BY_ID command that carries the ids in DeleteRecordingsParameters; it
 * is marked not queueable and requires a set-top box.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.DeleteRecordingsParameters;

@JSONCommand(JSONTypeName = "DELETE_RECORDINGS_BY_ID", isQueueable = false, requiresSetTopBox = true)
public class DeleteRecordingsCommand extends OutgoingCommand<DeleteRecordingsParameters> {
    public DeleteRecordingsCommand(DeleteRecordingsParameters p) {
        super(p);
    }
}
