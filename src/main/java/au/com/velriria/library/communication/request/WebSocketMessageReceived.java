/*
 * Immutable wrapper for one raw text message received over the socket, consumed by event bus
 * subscribers.
 */
package au.com.velriria.library.communication.request;

public class WebSocketMessageReceived {

    private final String payload;

    public WebSocketMessageReceived(String payload) {
        super();
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
