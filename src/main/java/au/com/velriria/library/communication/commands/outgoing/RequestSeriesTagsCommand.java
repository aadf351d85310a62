/*
 * Requests SERIES_TAG_LIST from a box; broadcasting it to the household throws CommandException
 * because the annotation requires a set-top box.
 */
package au.com.velriria.library.communication.commands.outgoing;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;

/**
 * Command object used to request the series tags
 */
@JSONCommand(JSONTypeName = "SERIES_TAG_LIST", requiresSetTopBox=true)
public class RequestSeriesTagsCommand extends OutgoingCommand<NoParameters> {

    public RequestSeriesTagsCommand(NoParameters parameters){
        super(parameters);
    }

}
