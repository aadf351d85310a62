/*
 * Incoming parameters holding a new PIN fixed at construction; getPin returns the constructor
 * argument unchanged.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * The response representing the pin change event.
 */
public class PinChangedResponse extends IncomingCommandParameters
{
    String newPin;

    public PinChangedResponse(String newPin)
    {
        this.newPin = newPin;
    }

    public String getPin()
    {
        return newPin;
    }
}
