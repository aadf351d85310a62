package au.com.velriria.library.communication.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding for values placed into a query string.
 */
public class EncodingUtil {

    /**
     * Encodes as JavaScript's encodeURIComponent does: UTF-8 percent-encoding, a space as %20, and
     * the characters ! ' ( ) ~ left as they are. A null value gives null.
     */
    public static String encodeURIComponent(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
