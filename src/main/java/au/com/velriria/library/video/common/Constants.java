/*
 * Holds shared constants: the name of a preferences file and the keys stored in it, a cache
 * timeout, activity result codes and bit flags.
 */
package au.com.velriria.library.video.common;

public class Constants {

    public static final String PREFS_FILE = "user";

    public static final String PREFSKEY_USERNAME = "username";
    public static final String PREFSKEY_ISSUBSCRIBED = "subscribed";
    public static final String PREFSKEY_ISLOGGEDIN = "isUserLoggedIn";
    public static final String PREFSKEY_COOKIEAUTH = "cookieauth";
    public static final String PREFSKEY_CHANNELS = "channels";
    public static final String PREFSKEY_VODCATALOGUE = "catalogue";

    public static final String DRM_UID = "vodrmuid";

    /**
     * 3600000 ms is 60 × 60 × 1000, which is one hour.
     */
    public static final long CACHETIMEOUT_MS = 3600000;

    public static final int RESULT_OK = 103;
    public static final int RESULT_CODE_DRM_ERROR = 104;
    public static final int RESULT_CODE_PLAYLIST_FILE_ERROR = 105;
    public static final int RESULT_CODE_FEED_UNAVAILABLE_DECRYPTION = 106;
    public static final int RESULT_CODE_OFFLINE = 107;

    /**
     * Each flag occupies its own bit, so flags can be combined with | and tested with &.
     */
    public static final int FLAG_COMING_SOON = 1 << 16;//65536
    public static final int FLAG_DOWNLOAD_AVAILABLE = 1 << 17;//131072
    public static final Integer FLAG_SERIES_BANNER = 1 << 4;//16
}
