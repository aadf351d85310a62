package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * Incoming response of concurrency error command.
 */
public class ConcurrencyErrorParameters extends IncomingCommandParameters {
    /**
     * This field is public and has no default, so cause is null until assigned.
     */
    public String cause;
}
