package au.com.velriria.library.utility.events;

/**
 * A call to the backend failed: which address, and why.
 */
public class APIErrorEvent {

    private final String url;
    private final String message;

    public APIErrorEvent(String url, String message) {
        this.url = url;
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
