/*
 * Checked exception that the retry loop in HttpRequestExecutor.requestFromServer reports as
 * ServerCommunicationLimitReached before trying again while retries remain.
 */
package au.com.velriria.library.communication.request;

public class LimitException extends Exception {
    public LimitException() {
    }

    public LimitException(String message) {
        super(message);
    }

    public LimitException(String message, Throwable cause) {
        super(message, cause);
    }

    public LimitException(Throwable cause) {
        super(cause);
    }
}
