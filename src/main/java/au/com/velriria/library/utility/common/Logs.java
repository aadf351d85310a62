package au.com.velriria.library.utility.common;

import android.util.Log;

/**
 * Logging with a caller's prefix put in front of each message, all under one tag.
 */
public final class Logs {

    private static final String TAG = "Velriria";

    private Logs() {
    }

    public static void v(String message, String prefix) {
        Log.v(TAG, prefix + message);
    }

    public static void d(String message, String prefix) {
        Log.d(TAG, prefix + message);
    }

    public static void i(String message, String prefix) {
        Log.i(TAG, prefix + message);
    }

    public static void e(String message, String prefix) {
        Log.e(TAG, prefix + message);
    }
}
