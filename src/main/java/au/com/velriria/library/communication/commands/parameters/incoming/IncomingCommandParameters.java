/*
 * Base for parsed incoming command data, holding the sender's address and a map of subscriptions
 * keyed by string.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.authenticate.Subscription;

import java.util.Map;

public abstract class IncomingCommandParameters {
    private String senderAddress;

    /**
     * Public and never assigned here, so it is null until some caller sets it.
     */
    public Map<String, Subscription> subscriptions;

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }
}
