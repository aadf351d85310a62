/*
 * Sends SERIES_TAG_LIST_REORDER to a box with the new ordering in its parameters; isQueueable is
 * not set here, so the annotation's default applies.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.ReorderSeriesTagsCommandParameters;

/**
 * Command object used to change the priorities of series tags
 */
@JSONCommand(JSONTypeName = "SERIES_TAG_LIST_REORDER", requiresSetTopBox=true)
public class ReorderSeriesTagsCommand extends OutgoingCommand<ReorderSeriesTagsCommandParameters> {

    public ReorderSeriesTagsCommand(ReorderSeriesTagsCommandParameters parameters){
        super(parameters);
    }

}
