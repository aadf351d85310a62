/*
 * Abstract base for incoming command payloads that carry a sender address and a map of
 * subscriptions.
 */
package au.com.velriria.library.utility.type;

import java.util.Map;

public abstract class IncomingCommandParameters {
    private String senderAddress;

    /**
     * Public and never assigned here, so it is null until a caller sets it.
     */
    public Map<String, Subscription> subscriptions;

    public String getSenderAddress() { return senderAddress; }

    public void setSenderAddress(String senderAddress) { this.senderAddress = senderAddress; }
}
