package au.com.velriria.library.utility.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import au.com.velriria.library.utility.R;
import au.com.velriria.library.utility.app.Foreground;

/**
 * What the app tells the backend about this phone (id, label, type, OS, make and model) and the
 * state of its network. One instance; it keeps the application context it was first given, or
 * else uses Foreground's, for the calls that take none.
 */
public class DeviceManager implements InternetStatus {

    private static final String PREFERENCES = "device_manager";
    private static final String KEY_DEVICE_ID = "device_id";

    private static DeviceManager instance;
    private Context context;
    private String deviceId;

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public static synchronized DeviceManager getInstance(Context context) {
        DeviceManager manager = getInstance();
        if (manager.context == null && context != null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    private Context context() {
        return context != null ? context : Foreground.contextApplication;
    }

    /**
     * Phones count as small devices; the resource is false on sw600dp screens (tablets).
     */
    public static boolean isSmallDevice(Context context) {
        return context.getResources().getBoolean(R.bool.is_small_device);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The id the backend knows this install by: the Android id when there is one, else a random
     * id made once and kept in preferences.
     */
    @SuppressLint("HardwareIds")
    public synchronized String getId(Context context) {
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                deviceId = preferences.getString(KEY_DEVICE_ID, null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                    preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
                }
            }
        }
        return deviceId;
    }

    public String getDeviceId() {
        return getId(context());
    }

    /**
     * The name the user gave the phone, else its make and model.
     */
    public String getLabel(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return Strings.isNullOrEmpty(name) ? Functionality.getDeviceName() : name;
    }

    /**
     * The device type sent with concurrency and purchase calls.
     */
    public String getOs(Context context) {
        return isSmallDevice(context) ? "android_phone" : "android_tablet";
    }

    /**
     * "wifi", "mobile" or "off".
     */
    public String getNetworkStatus(Context context) {
        if (Functionality.isWifiAvailable(context)) {
            return "wifi";
        } else if (Functionality.isMobileAvailable(context)) {
            return "mobile";
        }
        return "off";
    }

    public boolean usingWifi(Context context) {
        return Functionality.isWifiAvailable(context);
    }

    public boolean isConnected(Context context) {
        return Functionality.isNetworkAvailable(context);
    }

    public boolean isNetworkAvailable(Context context) {
        return Functionality.isNetworkAvailable(context);
    }

    @Override
    public boolean isNetworkAvailable() {
        return isNetworkAvailable(context());
    }
}
