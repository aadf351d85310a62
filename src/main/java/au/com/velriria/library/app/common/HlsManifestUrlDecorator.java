/*
 * Media URI decorator whose getDecoratedURI returns null for null and otherwise the URI as given,
 * alongside private helpers that SHA-1 hash text and render bytes as lowercase hex.
 */
package au.com.velriria.library.app.common;

import android.content.Context;

import au.com.velriria.library.video.IMediaURIDecorator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HlsManifestUrlDecorator implements IMediaURIDecorator {
    private static final String TAG = HlsManifestUrlDecorator.class.getSimpleName();

    private static final String SALT = "SALT_PLACEHOLDER";

    private final Context context;

    public HlsManifestUrlDecorator(Context context)  {
        this.context = context;
    }

    /**
     * Hashes the ISO-8859-1 bytes of the text and returns the 20-byte digest as 40 hex characters.
     */
    private String SHA1Encode(final String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        final byte[] sha1hash;
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    /**
     * Writes the high nibble and then the low nibble of each byte; masking after the unsigned
     * shift keeps negative bytes correct, e.g. 0xFF gives "ff" and 0x3F gives "3f".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }

    @Override
    public String getDecoratedURI(String uri){
        if (uri == null){
            return null;
        }
        String decoratedUri = uri;

        return decoratedUri;
    }
}
