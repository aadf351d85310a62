package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * The box's report that an on-demand title can't be played, with the message it gives. The
 * message stays "" when the report carries none.
 */
public class VODUnavailableResponse extends IncomingCommandParameters {
    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
