package au.com.valvaza.components.http.json;

/**
 * the top level error message object in the json
 */
public class FailedRecording {
    public String message;
    /**
     * Long rather than long, so the value can stay null.
     */
    public Long programId;
}
