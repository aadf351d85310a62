package au.com.velriria.library.video.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The identifier by which the DRM (Verimatrix) server and the backend know this device. It is
 * made once per installation and kept in the app's preferences.
 */
public class FetchSecurity {

    private static final String PREFERENCES = "fetch_security";
    private static final String KEY = "drm_unique_identifier";

    public static synchronized String getDRMUniqueIdentifier(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String identifier = preferences.getString(KEY, null);
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, identifier).apply();
        }
        return identifier;
    }
}
