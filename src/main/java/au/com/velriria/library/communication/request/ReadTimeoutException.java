/*
 * Checked exception raised by HttpRequestExecutor.readServerStream when reading the response body
 * fails; the retry loop then raises the read timeout and tries again.
 */
package au.com.velriria.library.communication.request;

public class ReadTimeoutException extends Exception {
    public ReadTimeoutException() {
    }

    public ReadTimeoutException(String message) {
        super(message);
    }

    public ReadTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReadTimeoutException(Throwable cause) {
        super(cause);
    }
}
