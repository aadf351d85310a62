/*
 * Reads and writes app settings by key in one private shared preferences file, through a single
 * instance built on the first request under the class lock. The getters return the caller's
 * default when a key is absent.
 */
package au.com.valvaza.components.managers;

import android.content.Context;
import android.content.SharedPreferences;

// The app's settings, by key, in one shared preferences file
public class PreferencesManager
{
	private static PreferencesManager instance;
	private final SharedPreferences preferences;

	private PreferencesManager(Context context)
	{
		// Uses the application context so the long-lived instance holds no activity that the first
		// caller passed in.
		preferences = context.getApplicationContext().getSharedPreferences("FetchTvPreferences", Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesManager getInstance(Context context)
	{
		if (instance == null) {
			instance = new PreferencesManager(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}

	public void setBoolean(String key, boolean value)
	{
		// apply changes the in-memory values at once and writes to disk in the background, so the
		// caller is not blocked.
		preferences.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}

	public void setString(String key, String value)
	{
		preferences.edit().putString(key, value).apply();
	}
}
