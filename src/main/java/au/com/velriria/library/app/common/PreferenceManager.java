/*
 * Stores and reads the app's persistent settings (account secrets, set-top box target, onboarding
 * flags, offline limits, feedback and rating counters, playback choices) in a single private
 * SharedPreferences file, one key per setting, with each key name taken from a string resource.
 * One process-wide instance is created lazily and keeps the Context it was first given. Methods
 * without a Context parameter use that stored Context, and methods with one use the caller's.
 * Activation code, auth cookie and PIN are encrypted by PreferenceManagerKt before they are
 * stored, and plaintext copies are cached in fields so that only the first read after start-up
 * decrypts. Writes go through a fresh editor each time, with commit() for some flags and apply()
 * for the rest.
 */
package au.com.velriria.library.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.ParentalLevel;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider;
import au.com.velriria.library.utility.common.Functionality;

public class PreferenceManager implements VCASInfo, PreferenceInfo {
    private static final String TAG = "PreferenceManager";

    /**
     * Captured once by the first getInstance call and never replaced; every method that takes no
     * Context reads and writes through it.
     */
    private Context context;
    /**
     * Lazily created singleton; only getInstance assigns it.
     */
    private static PreferenceManager instance;

    /**
     * Plaintext caches of the three encrypted secrets. Null means "not loaded yet", so a getter
     * falls back to decrypting the stored value whenever its cache is null, including after a
     * setter was passed null.
     */
    private String storedActivationCode = null;
    private String storedCookie = null;
    private String storedPin = null;

    private PreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * The Context argument matters only on the first call; later calls return the existing
     * instance and ignore the Context they pass. There is no locking, so concurrent first calls
     * could each construct an instance.
     */
    public static PreferenceManager getInstance(Context context) {

        if (instance == null) {
            instance = new PreferenceManager(context);
        }
        return instance;

    }

    /**
     * Only the terms-and-conditions first-load flag is reset here; secrets, set-top box target and
     * other settings stay as they were.
     */
    public void cleanAfterSignOut() {
        resetFirstLoadAfterTnC();
    }

    /**
     * Takes the raw key string, not a resource id, and removes it asynchronously via apply().
     */
    public void clearValue(String value, Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(value);
        editor.apply();
    }


    /**
     * Returns null when no catalogue id has ever been saved.
     */
    protected String getCurrentCatalogueId(Context context) {
        return getSharedPreferences(context).getString(context.getString(R.string.preference_current_catalogue_id), null);
    }

    void setCurrentCatalogueId(Context context, String catalogueId) {
        setPreferenceValue(context, catalogueId, R.string.preference_current_catalogue_id);
    }

    String getNewCatalogueId(Context context) {
        return getSharedPreferences(context).getString(context.getString(R.string.preference_new_catalogue_id), null);
    }

    /**
     * Unlike setCurrentCatalogueId, this writes through the stored singleton Context rather than a
     * caller-supplied one.
     */
    void setNewCatalogueId(String catalogueId) {
        setPreferenceValue(context, catalogueId, R.string.preference_new_catalogue_id);
    }

    protected int getParentalLevel() {
        // An unset level reads as ParentalLevel.Strong's int value.
        return getSharedPreferences(context).getInt(context.getString(R.string.preference_parental_level), ParentalLevel.Strong.getValue());
    }

    protected String getDefaultPlayBack() {
        // Unset reads as the AlwaysAsk device name, so callers compare names rather than enum
        // values.
        return getSharedPreferences(context).getString(context.getString(R.string.preference_default_playback), PlaybackDeviceManager.PlaybackDevice.AlwaysAsk.getName());
    }

    public String getDownloadQuality() {
        return getSharedPreferences(context).getString(context.getString(R.string.preference_download_quality), DownloadQualityManager.DownloadQuality.AlwaysAsk.getName());
    }

    public boolean getFirstLoadAfterTnC () {
        // Defaults to true, so a fresh install counts as the first load until setFirstLoadAfterTnC
        // writes false.
        return getSharedPreferences(context).getBoolean(context.getString(R.string.first_on_boarding_after_tnc), true);
    }

    public void setFirstLoadAfterTnC() {
        // commit() writes synchronously, so the flag is on disk before this returns.
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.first_on_boarding_after_tnc), false).commit();
    }

    void resetFirstLoadAfterTnC() {
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.first_on_boarding_after_tnc), true).commit();
    }

    /**
     * Logs the STB first-load flag for diagnostics, but the returned value comes from the separate
     * EPG key, which defaults to true.
     */
    public boolean isFirstTimeShowEPG() {
        Log.d(TAG, "STB-getFirstLoadSTB from SharedPreference : " + getSharedPreferences(context).getBoolean(context.getString(R.string.preference_firstload_STB), true));
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_firstload_EPG), true);
    }

    @Override
    public void setFirstShowEPGToFalse() {
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.preference_firstload_EPG), false).commit();
    }

    /**
     * Marks the STB first load as pending again and then drops both mobile data keys, so their
     * getters fall back to the account-type defaults.
     */
    void resetFirstLoadSTB(){
        Log.d(TAG, "STB-setFirstLoadSTB to false to SharedPreference: true");
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.preference_firstload_STB), true).commit();
        resetMobileDataSettings();
    }

    /**
     * No range check; any int is stored as the level.
     */
    void setParentalLevel(int level) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(context.getString(R.string.preference_parental_level), level);
        editor.commit();
    }

    public void setDefaultPlayback(String playback) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(context.getString(R.string.preference_default_playback), playback);
        editor.commit();
    }

    void setDownloadQuality(String quality) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(context.getString(R.string.preference_download_quality), quality);
        editor.commit();
    }

    /**
     * Keys are removed rather than set to false, so getMobileDataStatus and
     * getMobileDataWarningStatus return their resource defaults again after this.
     */
    private void resetMobileDataSettings(){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.remove(context.getString(R.string.preference_mobile_data_warning_status));
        editor.remove(context.getString(R.string.preference_mobile_data_status));
        editor.commit();
    }

    /**
     * A stored value always wins. Only when the key is absent does the account type pick between
     * two boolean resources, with MOBILE_ONLY accounts using the mobonly default.
     */
    boolean getMobileDataWarningStatus(Context context) {
        boolean isMobileOnlyUser = SetTopBoxManager.getInstance(context).getAccountType() == AccountType.MOBILE_ONLY;
        SharedPreferences sp = getSharedPreferences(context);

        if (isMobileOnlyUser) {
            return sp.getBoolean(context.getString(R.string.preference_mobile_data_warning_status), context.getResources().getBoolean(R.bool.mobile_data_warning_default_mobonly));
        } else {
            return sp.getBoolean(context.getString(R.string.preference_mobile_data_warning_status), context.getResources().getBoolean(R.bool.mobile_data_warning_default));
        }
    }

    @Override
    public boolean getVibrationStatus() {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_vibration_status), true);
    }

    /**
     * The Boolean is unboxed by putBoolean, so passing null throws a NullPointerException.
     */
    public void setVibrationStatus(Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(R.string.preference_vibration_status), status);
        editor.commit();
    }

    /**
     * Same fallback rule as the warning status: the stored value if present, otherwise a resource
     * default chosen by whether SetTopBoxManager reports a MOBILE_ONLY account.
     */
    public boolean getMobileDataStatus() {
        boolean isMobileOnlyUser = SetTopBoxManager.getInstance(context).getAccountType() == AccountType.MOBILE_ONLY;
        SharedPreferences sp = getSharedPreferences(context);

        if (isMobileOnlyUser) {
            return sp.getBoolean(context.getString(R.string.preference_mobile_data_status), context.getResources().getBoolean(R.bool.mobile_data_default_mobonly));
        } else {
            return sp.getBoolean(context.getString(R.string.preference_mobile_data_status), context.getResources().getBoolean(R.bool.mobile_data_default));
        }
    }


    /**
     * The cache is updated before persisting, so the next getActivationCode returns this value
     * without decrypting. Null is stored as a null string, which clears the key.
     */
    public void setActivationCode(Context context, String activationCode) {
        storedActivationCode = activationCode;
        setPreferenceValue(context, activationCode == null ? null : PreferenceManagerKt.encryptSensitiveInfo(activationCode, context), R.string.activation_code_encrypt);
    }

    /**
     * Decrypts at most once per cached value: the first call reads the encrypted string and caches
     * the plaintext, and later calls return the cache. Absent key means null.
     */
    public String getActivationCode(Context context) {

        if (storedActivationCode == null) {
            String encryptString = getSharedPreferences(context).getString(context.getString(R.string.activation_code_encrypt), null);
            storedActivationCode = encryptString == null ? null : PreferenceManagerKt.decryptSensitiveInfo(encryptString, context);
        }
        return storedActivationCode;
    }

    /**
     * Same cache-then-encrypt pattern as setActivationCode, using the cookie's own encrypted key.
     */
    public void setAuthenticateCookie(Context context, String cookie) {
        storedCookie = cookie;
        setPreferenceValue(context, cookie == null ? null : PreferenceManagerKt.encryptSensitiveInfo(cookie, context), R.string.preference_auth_cookie_encrypt);
    }

    /**
     * Lazily decrypts and caches the cookie. If the stored ciphertext changes outside
     * setAuthenticateCookie, a non-null cache keeps returning the old plaintext.
     */
    public String getAuthenticateCookie(Context context) {
        if (storedCookie == null) {
            String encryptString = getSharedPreferences(context).getString(context.getString(R.string.preference_auth_cookie_encrypt), null);
            storedCookie = encryptString == null ? null : PreferenceManagerKt.decryptSensitiveInfo(encryptString, context);
        }
        return storedCookie;
    }

    /**
     * Returns the ciphertext exactly as stored and bypasses the plaintext cache.
     */
    public String getEncryptAuthenticateCookie(Context context) {
        return getSharedPreferences(context).getString(context.getString(R.string.preference_auth_cookie_encrypt), null);
    }

    /**
     * Null PIN is written as null, which clears the key. Otherwise the encrypted PIN is stored and
     * the plaintext is cached.
     */
    public void setAccountPin(Context context, String pin) {
        storedPin = pin;
        setPreferenceValue(context, pin == null ? pin : PreferenceManagerKt.encryptSensitiveInfo(pin, context), R.string.preference_account_pin_encrypt);
    }

    /**
     * Raw encrypted PIN from storage, or null if none is saved.
     */
    public String getEncryptPin(Context context) {
        return getSharedPreferences(context).getString(context.getString(R.string.preference_account_pin_encrypt), null);
    }

    /**
     * Decrypts on first access and caches the plaintext, the same way getAccountPin's siblings do
     * for the code and cookie.
     */
    public String getAccountPin(Context context) {
        if (storedPin == null) {
            String encryptString = getSharedPreferences(context).getString(context.getString(R.string.preference_account_pin_encrypt), null);
            storedPin = encryptString == null ? null : PreferenceManagerKt.decryptSensitiveInfo(encryptString, context);
        }
        return storedPin;
    }


    /**
     * apply() writes asynchronously; the in-memory preferences reflect the change immediately.
     */
    void setMobileDataStatus(Context context, boolean mobileDataStatus) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(R.string.preference_mobile_data_status), mobileDataStatus);
        editor.apply();
    }

    void setMobileDataWarningStatus(Context context, boolean warningStatus) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(R.string.preference_mobile_data_warning_status), warningStatus);
        editor.apply();
    }

    /**
     * Every key in this class lives in this one file, named by a string resource and opened with
     * MODE_PRIVATE; the Context passed in only decides which Context opens it.
     */
    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference_file), Context.MODE_PRIVATE);
    }

    public void setHasAppPreviouslyStarted(boolean hasStarted) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(R.string.preference_app_previously_started), hasStarted);
        editor.apply();
    }

    public boolean hasAppPreviouslyStarted(Context context) {
        // False until setHasAppPreviouslyStarted(true) is called.
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_app_previously_started), false);
    }

    public void setShowGridOnBoarding(boolean isShow) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(R.string.preference_show_grid_on_boarding), isShow);
        editor.apply();
    }

    /**
     * Reads preference_recording_onboarding; getRecordingOnBoarding reads a different key,
     * preference_show_recording_on_boarding, so the two pairs of accessors hold independent
     * values.
     */
    public boolean getShowRecordingOnBoarding() {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_recording_onboarding), false);
    }

    public void setShowRecordingOnBoarding(boolean isShow) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(R.string.preference_recording_onboarding), isShow);
        editor.apply();
    }

    public boolean getShowGridOnBoarding() {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_show_grid_on_boarding), false);
    }

    public boolean getRecordingOnBoarding() {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_show_recording_on_boarding), false);
    }

    public void setRecordingOnBoarding(boolean isShow) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(R.string.preference_show_recording_on_boarding), isShow);
        editor.apply();
    }


    /**
     * Unset means not purchasable.
     */
    boolean getPurchaseStatus(Context context) {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_purchasable_status), false);
    }

    void setPurchaseStatus(Context context, boolean isPurchasable) {
        setPreferenceValue(context, isPurchasable, R.string.preference_purchasable_status);
    }

    /**
     * Unset means the terms have not been accepted.
     */
    boolean getTandCsAcceptedStatus(Context context) {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_tandcs_status), false);
    }

    void setTandCsAcceptedStatus(Context context, boolean isAccepted) {
        setPreferenceValue(context, isAccepted, R.string.preference_tandcs_status);
    }


    /**
     * Both offline duration values default to 0 when unset.
     */
    long getOfflineUsageDuration(Context context) {
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_offline_usage_duration), 0);
    }

    void setOfflineUsageDuration(Context context, long offlineUsageDuration) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_offline_usage_duration), offlineUsageDuration);
        editor.apply();
    }


    long getOfflineDuration(Context context) {
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_offline_duration), 0);
    }

    /**
     * Convenience overload that writes through the stored singleton Context.
     */
    public void setBackgroundTimestamp(long timestamp) {
        setBackgroundTimestamp(context, timestamp);
    }

    public void setBackgroundTimestamp(Context context, long timestamp) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_background_time), timestamp);
        editor.apply();
    }

    /**
     * Reads through the stored Context; 0 means no background time has been recorded.
     */
    public long getBackgroundTimestamp() {
        return getBackgroundTimestamp(context);
    }

    public long getBackgroundTimestamp(Context context) {
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_background_time), 0);
    }

    public void setOfflineDuration(Context context, long offlineDuration) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_offline_duration), offlineDuration);
        editor.apply();
    }


    /**
     * 0 when no offline date has been saved.
     */
    public long getOfflineDate(Context context) {
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_offline_date), 0);
    }

    public void setOfflineDate(Context context, long dateTime) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_offline_date), dateTime);
        editor.apply();
    }

    public long getMaxOfflineDuration(Context context) {
        // Falls back to a fixed built-in limit until setMaxOfflineDuration stores one.
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_max_offline_duration), 2592000000L);
    }

    public void setMaxOfflineDuration(Context context, long offlineDuration) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_max_offline_duration), offlineDuration);
        editor.apply();
    }


    public long getFeedbackPopupLong() {
        // Uses a fixed built-in default until setFeedbackPopupLong overrides it.
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_feedback_popup_long), 10368000000L);
    }

    public void setFeedbackPopupLong(Context context, long popupDuration) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_feedback_popup_long), popupDuration);
        editor.apply();
    }

    /**
     * Both overloads read the same key with the same default; this one opens the file through the
     * caller's Context, and the other through the stored one.
     */
    public long getFeedbackPopupShort(Context context) {
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_feedback_popup_short), 432000000L);
    }

    public long getFeedbackPopupShort() {
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_feedback_popup_short), 432000000L);
    }

    public void setFeedbackPopupShort(Context context, long popupDuration) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_feedback_popup_short), popupDuration);
        editor.apply();
    }

    public long getFeedbackOpens() {
        // The stored value is an int, widened to long on return; it defaults to 5 when unset.
        return getSharedPreferences(context).getInt(context.getString(R.string.preference_feedback_opens), 5);
    }

    public void setFeedbackOpens(Context context, int openTimes) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(context.getString(R.string.preference_feedback_opens), openTimes);
        editor.apply();
    }

    /**
     * Has its own key, separate from getMaxOfflineDuration, with a fixed default used until a
     * value is stored.
     */
    public long getMaxOfflineUsage(Context context) {
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_max_offline_usage), 432000000L);
    }

    public void setMaxOfflineUsage(Context context, long offlineUsage) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(R.string.preference_max_offline_usage), offlineUsage);
        editor.apply();
    }

    public String getMobileHlsVcasUrl() {
        // Falls back to a built-in default server address when no URL has been saved.
        return getSharedPreferences(context).getString(context.getString(R.string.preference_mobile_hls_vcas_url), "https://drm-server.example:8043");
    }

    public void setMobileHlsVcasUrl(Context context, String mobileHlsVcasUrl) {
        setPreferenceValue(context, mobileHlsVcasUrl, R.string.preference_mobile_hls_vcas_url);
    }


    @Override
    public String getMobileVCASServerURL() {
        return getMobileHlsVcasUrl();
    }


    /**
     * Constant; it reads no preference.
     */
    public static boolean isCatchupEnabled() {
        return true;
    }

    private SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public String getHouseholdIspReference(Context context) {
        return getSharedPreferences(context).getString(context.getString(R.string.preference_household_isp_reference), null);
    }

    public void setHouseholdIspReference(Context context, String householdIspRef) {
        setPreferenceValue(context, householdIspRef, R.string.preference_household_isp_reference);
    }


    /**
     * Each field is written by its own setPreferenceValue call and editor, so the five values are
     * five separate asynchronous writes. No box status is written here.
     */
    public void setTargetSetTopBoxPreference (SetTopBox box) {
        setPreferenceValue (context, box.getType(), R.string.preference_target_stb_type);
        setPreferenceValue (context, box.getName(), R.string.preference_target_stb_name);
        setPreferenceValue (context, box.getAddress(), R.string.preference_target_stb_address);
        setPreferenceValue (context, box.isPVR(), R.string.preference_target_stb_ispvr);
        setPreferenceValue (context, box.getLinkedDeviceId(), R.string.preference_linked_device_id);
    }

    public boolean showRemoteControlOnBoarding() {
        return getSharedPreferences (context).getBoolean(context.getString(R.string.preference_remote_control_on_boarding), true);
    }

    /**
     * Checks first so that no write happens when onboarding is already hidden.
     */
    public void hideRemoteControlOnBoarding() {
        if (showRemoteControlOnBoarding()) {
            SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
            editor.putBoolean(context.getString(R.string.preference_remote_control_on_boarding), false);
            editor.apply();
        }
    }

    /**
     * The stored address is what marks a saved box: if it is missing the method returns null,
     * whatever the other keys hold. Otherwise it uses defaults of "" for type and name, true for
     * PVR and 2 for the status int passed to BoxStatus.intToType.
     */
    public SetTopBox getTargetSetTopBoxPreference (Context context) {
        String type = getSharedPreferences(context).getString(context.getString(R.string.preference_target_stb_type), "");
        String name = getSharedPreferences(context).getString(context.getString(R.string.preference_target_stb_name), "");
        String address = getSharedPreferences(context).getString(context.getString(R.string.preference_target_stb_address), null);
        boolean stbISPVR = getSharedPreferences(context).getBoolean(context.getString(R.string.preference_target_stb_ispvr),true);
        int stbStatusValue = getSharedPreferences(context).getInt(context.getString(R.string.preference_target_stb_status_new), 2);
        String linkedDeviceId = getSharedPreferences(context).getString(context.getString(R.string.preference_linked_device_id), null);

        return address != null ? new SetTopBox(type, name, address, stbISPVR, linkedDeviceId, SetTopBox.BoxStatus.intToType(stbStatusValue), "", "", "") : null;
    }

    /***
     * Clear all screens on boarding preference
     */
    public void clearAllPreferences(Context context){
        // Each flag gets its own editor and apply(); afterwards the four screens' first-load flags
        // read true again.
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.preference_firstload_tv), true).apply();
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.preference_firstload_movie), true).apply();
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.preference_firstload_player), true).apply();
        getSharedPreferencesEditor(context).putBoolean(context.getString(R.string.preference_firstload_STB), true).apply();
    }

    /**
     * Null clears the stored id, because setPreferenceValue passes null through to putString.
     */
    public void setHouseholdId(Context context, String householdId) {
        setPreferenceValue(context, householdId, R.string.preference_household_id);
    }

    public String getHouseholdId(Context context) {
        return getSharedPreferences(context).getString(context.getString(R.string.preference_household_id), null);
    }

    /**
     * Passing null as the value through putString removes the key, which the secret setters rely
     * on for clearing.
     */
    private void setPreferenceValue (Context context, String value, int preferenceId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(context.getString(preferenceId), value);
        editor.apply();
    }

    /**
     * The Integer is unboxed for putInt, so a null value throws a NullPointerException.
     */
    private void setPreferenceValue (Context context, Integer value, int preferenceId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(context.getString(preferenceId), value);
        editor.apply();
    }

    /**
     * Same unboxing precondition: value must be non-null.
     */
    private void setPreferenceValue (Context context, Long value, int preferenceId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(context.getString(preferenceId), value);
        editor.apply();
    }


    /**
     * Primitive overload; Java picks it for boolean arguments, including box.isPVR() when that
     * returns boolean.
     */
    private void setPreferenceValue (Context context, boolean value, int preferenceId) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(context.getString(preferenceId), value);
        editor.apply();
    }

    /**
     * Removes type, name and address only. With the address gone, getTargetSetTopBoxPreference
     * returns null even though the PVR flag and linked device id remain stored.
     */
    public void clearTargetSetTopBoxPreference() {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.remove(context.getString(R.string.preference_target_stb_type));
        editor.remove(context.getString(R.string.preference_target_stb_name));
        editor.remove(context.getString(R.string.preference_target_stb_address));
        editor.apply();
    }

    /**
     * A name matching the retail label, ignoring case, is replaced by the generic service-provider
     * label before storing; any other name is stored unchanged. ispInfo.getName() must be
     * non-null.
     */
    public void setInternetServiceProviderName(Context context, InternetServiceProvider ispInfo){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        if (ispInfo.getName().equalsIgnoreCase(context.getString(R.string.label_retail))) {
            editor.putString(context.getString(R.string.ISP_Name), context.getString(R.string.label_service_provider));
        } else {
            editor.putString(context.getString(R.string.ISP_Name), ispInfo.getName());
        }
        editor.apply();
    }

    public void setInternetServiceProviderEulaUrl(Context context, String eulaUrl){
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(context.getString(R.string.EULA_URL), eulaUrl);
        editor.apply();
    }

    public String getInternetServiceProviderEulaUrl(){
        return getSharedPreferences(context).getString(context.getString(R.string.EULA_URL), null);
    }

    /**
     * Null until setInternetServiceProviderName has run.
     */
    public String getInternetServiceProviderName(Context context){
        return getSharedPreferences(context).getString(context.getString(R.string.ISP_Name), null);
    }

    /**
     * Null when no version has been recorded.
     */
    public String getHandledKeyRemovalRequiredVisualOnVersion() {
        return getSharedPreferences(context).getString(context.getString(R.string.visual_On_Version), null);
    }

    public void setHandledKeyRemovalRequiredVisualOnVersion(Context context, String version) {
        setPreferenceValue(context, version, R.string.visual_On_Version);
    }


    public Integer getMobileRemotePressedCount() {
        return getSharedPreferences(context).getInt(context.getString(R.string.mobileRemotePressedCount), 0);
    }

    /**
     * A non-null count overwrites the stored value as is. Null means increment, e.g. stored 3
     * becomes 4. The incremented value is computed either way but only used in the null case.
     */
    public void updateMobileRemotePressedCount(Integer count) {
        Integer newCount = getMobileRemotePressedCount() + 1;

        if (count != null) {
            setPreferenceValue(context, count, R.string.mobileRemotePressedCount);
        } else {
            setPreferenceValue(context, newCount, R.string.mobileRemotePressedCount);
        }
    }

    /**
     * Sets all four first-launch flags back to true; their getters default to false when unset.
     */
    public void resetGatherSTBStatus() {
        setFirstLaunchTVGuide(true);
        setFirstLaunchMyStuff(true);
        setFirstLaunchRemoteControl(true);
        setFirstLaunchRecordingLandingPage(true);
    }

    public void setFirstLaunchTVGuide (boolean status) {
        setPreferenceValue (context, status, R.string.first_launch_tv_guide);
    }

    public void setFirstLaunchMyStuff (boolean status) {
        setPreferenceValue (context, status, R.string.first_launch_my_stuff);
    }

    public void setFirstLaunchRemoteControl (boolean status) {
        setPreferenceValue (context, status, R.string.first_launch_remote_control);
    }

    public void setFirstLaunchRecordingLandingPage (boolean status) {
        setPreferenceValue (context, status, R.string.first_launch_recording_landing_page);
    }

    /**
     * False until set; resetGatherSTBStatus turns it back on.
     */
    public boolean getFirstLaunchTVGuide () {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.first_launch_tv_guide), false);
    }

    public boolean getFirstLaunchMyStuff () {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.first_launch_my_stuff), false);
    }

    public boolean getFirstLaunchRemoteControl () {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.first_launch_remote_control), false);
    }

    /**
     * Unlike the other first-launch getters, this one reads through the caller's Context.
     */
    public boolean getFirstLaunchRecordingLandingPage (Context context) {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.first_launch_recording_landing_page), false);
    }

    public void setSelectedPlaybackDevice(final Context context, String selectedDevice) {
        setPreferenceValue(context, selectedDevice, R.string.preference_selected_playback);
    }

    public String getSelectedPlaybackDevice() {
        // Defaults to the AlwaysAsk device name, matching getDefaultPlayBack's default.
        return getSharedPreferences(context).getString(context.getString(R.string.preference_selected_playback), PlaybackDeviceManager.PlaybackDevice.AlwaysAsk.getName());
    }

    public void setRatingReminderAppRelaunchedNumber(int appRelaunchedTimes) {
        setPreferenceValue(context, appRelaunchedTimes, R.string.preference_check_app_restarted_times);
    }

    /**
     * Zero relaunches counted until a value is stored.
     */
    public int getRatingReminderAppRelaunchedNumber() {
        return getSharedPreferences(context).getInt(context.getString(R.string.preference_check_app_restarted_times), 0);
    }

    public void setRatingReminderRecountStartTime(final Context context, long recountStartTime) {
        setPreferenceValue(context, recountStartTime, R.string.preference_show_rating_restart_time);
    }

    public long getRatingReminderRecountStartTime() {
        // When unset, returns the current clock, so each call yields a different value until a
        // start time is saved.
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_show_rating_restart_time), System.currentTimeMillis());
    }

    public void setRatingReminderStatus(final String status) {
        setPreferenceValue(context, status, R.string.preference_show_rating_reminder);
    }

    public String getRatingReminderStatus() {
        // Unset status reads as "counting".
        return getSharedPreferences(context).getString(context.getString(R.string.preference_show_rating_reminder), "counting");
    }

    public void setAppUpgradedVersion(Context context, String currentAppVersion) {
        setPreferenceValue(context, currentAppVersion, R.string.preference_app_upgraded_version);
    }

    public String getAppUpgradedVersion() {
        // When unset, defaults to the app's current version, so an unset value and the running
        // version compare equal.
        return getSharedPreferences(context).getString(context.getString(R.string.preference_app_upgraded_version), Functionality.getAppVersion(context));
    }

    public void setPlaybackCCSetting(boolean ccState) {
        setPreferenceValue(context, ccState, R.string.preference_playback_cc_setting);
    }

    public boolean getPlaybackCCSetting() {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_playback_cc_setting), false);
    }

    /**
     * The key is caller-supplied rather than a resource id, so these entries share the file with
     * the named settings and must not collide with their keys.
     */
    public void saveBackgroundNotificationUUID(String key, String uuid) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, uuid);
        editor.apply();
    }

    public String getBackgroundNotificationUUID(String key) {
        // Missing keys read as "", not null.
        return getSharedPreferences(context).getString(key, "");
    }

    public void removeBackgroundNotificationUUID(String preferenceKey) {
        // Removes the entry through clearValue using the stored singleton Context.
        clearValue(preferenceKey, context);
    }

    public void setAppInForeground(boolean flag) {
        setPreferenceValue(context, flag, R.string.app_in_foreground);
    }

    public boolean isAppInForeground() {
        // Defaults to true, so the app is considered foreground until false has been written.
        return getSharedPreferences(context).getBoolean(context.getString(R.string.app_in_foreground), true);
    }

    public void setMigrationSetting(boolean migrationState) {
        setPreferenceValue(context, migrationState, R.string.preference_migration_setting);
    }

    public boolean getMigrationSetting() {
        return getSharedPreferences(context).getBoolean(context.getString(R.string.preference_migration_setting), false);
    }

    void setChannelIds(Context context, String channelIDs) {
        setPreferenceValue(context, channelIDs, R.string.preference_channel_ids);
    }

    public String getChannelIds() {
        // Empty string when no channel ids are stored.
        return getSharedPreferences(context).getString(context.getString(R.string.preference_channel_ids), "");
    }

    public Long getRemoteClickCount() {
        // -1 marks "never recorded", which is distinct from a stored count of 0.
        return getSharedPreferences(context).getLong(context.getString(R.string.preference_remote_click), -1);
    }

    public void setRemoteClickCount(long count) {
        setPreferenceValue(context, count, R.string.preference_remote_click);
    }

    public int getCurrentPurchaseShowingRound() {
        // Rounds start at 1 when nothing has been stored.
        return getSharedPreferences(context).getInt(context.getString(R.string.preference_purchase_showing_round), 1);
    }

    public void settCurrentPurchaseShowingRound(Context context, int round) {
        setPreferenceValue(context, round, R.string.preference_purchase_showing_round);
    }
}
