/*
 * Incoming parameters holding an authentication error message, set once in the constructor and
 * read back unchanged through getErrorMsg.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

public class AuthenticateErrorEvent extends IncomingCommandParameters {
    String errorMsg;

    public AuthenticateErrorEvent(String errorMsg){
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg(){
        return errorMsg;
    }
}
