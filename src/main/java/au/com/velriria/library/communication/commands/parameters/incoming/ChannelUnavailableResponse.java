package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * The box's report that a channel can't be played, with the message it gives. The message stays ""
 * when the report carries none.
 */
public class ChannelUnavailableResponse extends IncomingCommandParameters {
    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
