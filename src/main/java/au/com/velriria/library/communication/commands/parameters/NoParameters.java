package au.com.velriria.library.communication.commands.parameters;

import au.com.velriria.library.communication.commands.parameters.outgoing.OutgoingCommandParameters;

/**
 * Default parameters to a command that doesn't have any additional parameters.
 */
public class NoParameters extends OutgoingCommandParameters
{
}
