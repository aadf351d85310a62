/*
 * Checked exception for a connection that timed out; its four constructors hand message and cause
 * straight to Exception.
 */
package au.com.velriria.library.communication.request;

/**
 * Timeout exception
 */
public class ConnectionTimeoutException extends Exception {

    public ConnectionTimeoutException() {
        super();
    }

    public ConnectionTimeoutException(String message) {
        super(message);
    }

    public ConnectionTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionTimeoutException(Throwable cause) {
        super(cause);
    }

}
