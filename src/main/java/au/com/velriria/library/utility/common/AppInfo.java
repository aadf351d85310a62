package au.com.velriria.library.utility.common;

import android.content.Context;

import java.io.File;
import java.util.UUID;

import au.com.velriria.app.miscellaneous.AppInfoInterface;

/**
 * The app's version and build (from AppInfoInterface), its cache folders, and the token of the
 * current app session, which lasts until the app goes to the background.
 */
public class AppInfo implements AppInfoInterface {

    private static AppInfo instance;
    private static String sessionToken;

    private AppInfo() {
    }

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * A folder of that name in the app's cache directory, created when missing.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File dir = new File(context.getCacheDir(), uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Made on first use in a session; the same token is returned until resetSessionToken.
     */
    public static synchronized String getSessionToken() {
        if (sessionToken == null) {
            sessionToken = UUID.randomUUID().toString();
        }
        return sessionToken;
    }

    /**
     * Ends the session: the next getSessionToken starts a new one.
     */
    public static synchronized void resetSessionToken() {
        sessionToken = null;
    }
}
