package au.com.velriria.library.communication.type;

/**
 * Http request method.
 */
public enum HttpRequestMethod {

    /**
     * Constant names are the standard HTTP method tokens, so name() returns them.
     */
    GET,
    POST

}
