/*
 * Incoming parameters carrying a box address string, null until setBoxAddress stores one; a later
 * call replaces it.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class UnpauseResponse extends IncomingCommandParameters {
    private String boxAddress;

    public String getBoxAddress() {
        return boxAddress;
    }

    public void setBoxAddress(String boxAddress) {
        this.boxAddress = boxAddress;
    }
}
