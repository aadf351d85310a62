package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * The response to a request to update recording
 */
public class RecordingUpdateParameters extends IncomingCommandParameters
{
}
