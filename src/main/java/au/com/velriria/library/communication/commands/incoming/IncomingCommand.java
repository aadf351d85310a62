package au.com.velriria.library.communication.commands.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an incoming JSON command from the PVR.
 *
 * Subclasses are able to inform other application parts of the processed command.
 * Example incoming messages
 *  - schedule recording
 *  - Volume changed
 *
 */
public abstract class IncomingCommand<T extends IncomingCommandParameters>
{
    /**
     * Subclasses parse the raw message and may throw. process() handles the errors.
     */
    protected abstract T doProcess(JSONObject jsonMessage, final String fragmentType)
                                                                            throws IOException, JSONException;
    private String senderAddress;

    /**
     * Any exception from doProcess is printed and turned into a null result. Only successful
     * parameters get the sender address.
     */
    public T process(JSONObject jsonMessage, final String fragmentType) {
        final T parameters;
        try {
            parameters = doProcess(jsonMessage, fragmentType);
            parameters.setSenderAddress(senderAddress);
            return parameters;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }


    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

}
