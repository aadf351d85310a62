/*
 * Stores app settings as key/value pairs in one private SharedPreferences file, reading through
 * prefs and writing through a single shared Editor. Setters only stage values in that editor, and
 * nothing reaches the file until save() commits. Callers must call save() after a batch of
 * setters, and until then the getters keep returning the old stored values. Arrays of long ids are
 * flattened to comma-separated strings by joinIds and rebuilt by splitIds. Construction seeds the
 * middleware URL from a string resource when none is stored, and commits it straight away.
 */
package au.com.valvaza.components.managers.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.components.tvguide.ViewportSettings;

import java.util.Date;

/**
 * Class to abstract access to configuration settings.
 */
public class ConfigManager implements IConfigManager {

    /**
     * Resolved at construction from the app singleton's context, so FetchTvAppBase must already
     * hold a context when a ConfigManager is created. Every instance opens the same named file.
     */
    private final SharedPreferences prefs = FetchTvAppBase.getInstance().getContext().getSharedPreferences("FETCH_PREFS_PRIVATE", Context.MODE_PRIVATE);
    /**
     * One editor per instance collects every staged change. save() commits them together,
     * including values staged by unrelated setters.
     */
    private final SharedPreferences.Editor editor = prefs.edit();

    private static final String usernameKey = "username";
    private static final String serverDeltaKey = "serverDelta";
    private static final String freeToAirChannelIdsKey = "freeToAirChannelIds";
    private static final String blockedChannelIdsKey = "blockedChannelIds";
    private static final String hiddenChannelIdsKey = "hiddenChannelIds";
    private static final String myChannelIdsKey = "myChannelIds";
    private static final String parentalPinKey = "parentalPin";
    private static final String stbKeyKey = "stbKey";
    private static final String reminderKey = "reminder";
    private static final String pairedKey = "paired";
    private static final String syncedKey = "synced";
    private static final String remoteIdKey = "remoteId";
    private static final String activationCodeKey = "activationCode";
    private static final String parentalValueKey = "parentalValue";
    private static final String timeDifferenceKey = "timeDifference";
    private static final String recordingLeadTimeKey = "recordingLeadTime";
    private static final String recordingLagTimeKey = "recordingLagTime";
    private static final String storageSettingsKey = "storageSettings";
    private static final String parentalControlsTimeoutKey = "parentalControlsTimeout";
    private static final String epgDataCachedDateKey = "epgDataCachedDateKey";
    private static final String cdnKey = "cdn";
    private static final String ispKey = "isp";
    private static final String hlsCdnKey = "hlsCdn";
    private static final String viewportEnabledKey = "viewportEnabled";
    private static final String viewportBoundaryWidthKey = "viewportBoundaryWidth";
    private static final String viewportBoundaryHeightKey = "viewportBoundaryHeight";
    private static final String viewportAreaWidthKey = "viewportAreaWidth";
    private static final String viewportAreaHeightKey = "viewportAreaHeight";
    private static final String downloadedTitleIdsKey = "downloadedTitleIdsKey";
    private static final String readMessageIdsKey = "readMessageIdsKey";
    private static final String epgRegionIdKey = "epgRegionId";
    private static final String epgStateKey = "epgState";
    private static final String epgRegionNameKey ="epgRegionName";

    /**
     * Stored values live under this exact string. Editing it makes previously saved URLs
     * unreachable, and the default is seeded again on the next construction.
     */
    private static final String middlewareUrlKey = "middlwareKrlKey";
    private static final String hlsVcasUrlKey = "hlsVcasUrl";
    private static final String hlsVodCdnUrlKey = "hlsVodCdnUrl";

    public ConfigManager() {
        // Runs before any caller can stage changes, so the save() inside commits only the seeded
        // URL.
        checkMiddlewareUrl();
    }

   /**
    * If no middleware url is stored in the shared preferences, store the default one and save.
    */
    private void checkMiddlewareUrl() {
        // getMiddlewareUrl returns "" when the key is absent, so a first run always takes this
        // branch. The commit makes the default readable at once through prefs.
        if (StringUtil.isNullOrEmpty(getMiddlewareUrl())) {
            setMiddlewareUrl(FetchTvAppBase.getInstance().getContext().getString(R.string.middleware_url));
            save();
        }
    }

    @Override
    public  ViewportSettings getViewPortSettings() {
        // -1 marks a dimension that was never stored. The enabled flag instead defaults to true.
        boolean isEnabled = prefs.getBoolean(viewportEnabledKey, true);
        int boundaryWidth = prefs.getInt(viewportBoundaryWidthKey, -1);
        int boundaryHeight = prefs.getInt(viewportBoundaryHeightKey, -1);
        int viewportWidth = prefs.getInt(viewportAreaWidthKey, -1);
        int viewportHeight = prefs.getInt(viewportAreaHeightKey, -1);

        // All four dimensions must have been stored for settings to be returned. If three are
        // saved and viewportHeight is missing, the result is null. A dimension actually saved as
        // -1 is also treated as missing.
        if(boundaryWidth != -1 && boundaryHeight != -1 && viewportWidth != -1 && viewportHeight != -1) {
            return new ViewportSettings(isEnabled, boundaryWidth, boundaryHeight, viewportWidth, viewportHeight);
        } else {
            return null;
        }
    }

    @Override
    public void setViewPortSettings(ViewportSettings vpSettings) {
        // vpSettings must not be null, since its fields are read directly. The five values become
        // visible to getViewPortSettings only after save().
        editor.putBoolean(viewportEnabledKey, vpSettings.isEnabled);
        editor.putInt(viewportBoundaryWidthKey, vpSettings.boundaryWidth);
        editor.putInt(viewportBoundaryHeightKey, vpSettings.boundaryHeight);
        editor.putInt(viewportAreaWidthKey, vpSettings.viewportWidth);
        editor.putInt(viewportAreaHeightKey, vpSettings.viewportHeight);
    }

    @Override
    public long getServerDelta() {
        return prefs.getLong(serverDeltaKey, 0);
    }

    public void setServerDelta(long serverDelta) {
        editor.putLong(serverDeltaKey, serverDelta);
    }

    @Override
    public String getParentalPin() {
        // An unset PIN reads back as the literal "NONE", not null or empty.
        return prefs.getString(parentalPinKey, "NONE");
    }

    @Override
    public void setParentalPin(String parentalPin) {
        editor.putString(parentalPinKey, parentalPin);
    }

    @Override
    public void setIsp(String isp) {
        editor.putString(ispKey, isp);
    }

    @Override
    public void setCdn(String cdn) {
        editor.putString(cdnKey, cdn);
    }

    @Override
    public void setHlsCdn(String hlsCdn) {
        editor.putString(hlsCdnKey, hlsCdn);
    }

    @Override
    public String getCdn() {
        return prefs.getString(cdnKey, "");
    }

    @Override
    public String getHlsCdn() {
        return prefs.getString(hlsCdnKey, "");
    }

    @Override
    public void save() {
        // commit writes synchronously on the calling thread. It flushes every change staged
        // through editor since the last save.
        editor.commit();
    }

    @Override
    public int getReminder(int currentValue) {
        // The caller's current value serves as the default, so an unset reminder hands the
        // caller's own value back.
        return prefs.getInt(reminderKey, currentValue);
    }

    @Override
    public void setReminder(int reminderTime) {
        editor.putInt(reminderKey, reminderTime);
    }

    @Override
    public boolean isDevicePaired() {
        return prefs.getBoolean(pairedKey, false);
    }

    @Override
    public void setDevicePaired(boolean value) {
        editor.putBoolean(pairedKey, value);
    }

    @Override
    public void setSynced(boolean value) {
        editor.putBoolean(syncedKey, value);
    }

    @Override
    public String getRemoteId() {
        // null when never stored, as with getStbKey.
        return prefs.getString(remoteIdKey, null);
    }

    @Override
    public void setRemoteId(String remoteId) {
        editor.putString(remoteIdKey, remoteId);
    }

    @Override
    public String getStbKey() {
        return prefs.getString(stbKeyKey, null);
    }

    @Override
    public void setStbKey(String stbKey) {
        editor.putString(stbKeyKey, stbKey);
    }

    @Override
    public String getActivationCode() {

        String activationCode = prefs.getString(activationCodeKey, null);
        // Logs only whether a code is present, never its value.
        Log.v("Config Manager", "*** Getting activation code: " + (activationCode == null ? "[null]" : "[set]"));

        return activationCode;
    }

    @Override
    public void setActivationCode(String activationCode) {

        Log.v("Config Manager", "*** Setting Activation code: " + (activationCode == null ? "[null]" : "[set]"));
        editor.putString(activationCodeKey, activationCode);
    }

    @Override
    public int getParentalLevel() {
        return prefs.getInt(parentalValueKey, 0);
    }

    @Override
    public void setParentalLevel(int parentalLevel) {
        editor.putInt(parentalValueKey, parentalLevel);
    }

    @Override
    public void setTimeDifference(long timeDifference) {
        editor.putLong(timeDifferenceKey, timeDifference);
    }

    @Override
    public void setFreeToAirChannelIds(long[] freeToAirChannels) {
        // The array is stored as one string. A null or empty array is stored as "", which reads
        // back as an empty array rather than null.
        editor.putString(freeToAirChannelIdsKey, joinIds(freeToAirChannels));
    }

    @Override
    public void setMyChannelIds(long[] myChannels) {
        editor.putString(myChannelIdsKey, joinIds(myChannels));
    }

    @Override
    public void setBlockedChannelIds(long[] blockedChannels) {
        editor.putString(blockedChannelIdsKey, joinIds(blockedChannels));
    }

    @Override
    public void setHiddenChannelIds(long[] hiddenChannels) {
        editor.putString(hiddenChannelIdsKey, joinIds(hiddenChannels));
    }

    @Override
    public int getRecordingLeadTimeInSeconds() {
        return prefs.getInt(recordingLeadTimeKey, 0);
    }

    @Override
    public void setRecordingLeadTimeInSeconds(int seconds) {

        editor.putInt(recordingLeadTimeKey, seconds);
    }

    @Override
    public int getRecordingLagTimeInSeconds() {
        return prefs.getInt(recordingLagTimeKey, 0);
    }

    @Override
    public void setRecordingLagTimeInSeconds(int seconds) {
        editor.putInt(recordingLagTimeKey, seconds);
    }

    @Override
    public int getStorageSettings() {
        return prefs.getInt(storageSettingsKey, 0);
    }

    @Override
    public void setStorageSettings(int value) {
        editor.putInt(storageSettingsKey, value);
    }

    @Override
    public long getParentalControlsTimeout() {
        return prefs.getLong(parentalControlsTimeoutKey, 0);
    }

    @Override
    public void setParentalControlsTimeout(long timeout) {
        editor.putLong(parentalControlsTimeoutKey, timeout);
    }

    /**
     * Builds "a,b,c" from the ids in order; for example, {5, 12, 7} becomes "5,12,7". A
     * one-element array gives just that number with no comma. Null and empty inputs both yield "".
     */
    private String joinIds(long[] ids) {
        if (ids == null || ids.length == 0) {
            return "";
        } else {
            StringBuffer channelIds = new StringBuffer(String.valueOf(ids[0]));
            for (int i = 1; i < ids.length; i++) {
                channelIds.append("," + ids[i]);
            }
            return channelIds.toString();
        }
    }

    /**
     * Inverse of joinIds: "" gives a zero-length array, and "5,12,7" splits into three pieces
     * parsed to {5, 12, 7}. Any piece that is not a valid long, such as a blank entry, makes
     * Long.parseLong throw NumberFormatException. The argument must be non-null, and the getters
     * always pass "" as their default.
     */
    private long[] splitIds(String idString) {
        if (idString.length() == 0)
        {
            return new long[0];
        }
        else
        {
            String[] channelIds = idString.split(",");

            long[] channelIdLongs = new long[channelIds.length];
            for (int i = 0; i < channelIds.length; i++) {
                channelIdLongs[i] = Long.parseLong(channelIds[i]);
            }
            return channelIdLongs;
        }
    }

    @Override
    public Date getCacheDateForEpg() {
        // Never returns null. An unset key and a date saved as null both read as 0, giving a Date
        // at the Unix epoch.
        return new Date(prefs.getLong(epgDataCachedDateKey,0));
    }

    @Override
    public void setCacheDateForEpg(Date cacheDate) {
        // null is mapped to 0, so getCacheDateForEpg returns the same epoch value for the cleared
        // and never-set cases.
        if (cacheDate == null) {
            editor.putLong(epgDataCachedDateKey, 0);
        } else {
            editor.putLong(epgDataCachedDateKey, cacheDate.getTime());
        }
    }

    @Override
    public long getTimeDifference() {
        return prefs.getLong(timeDifferenceKey, 0);
    }

    @Override
    public long[] getFreeToAirChannelIds() {
        // The same string round trip serves the blocked, hidden, downloaded title and read message
        // id lists.
        return splitIds(prefs.getString(freeToAirChannelIdsKey, ""));
    }

    @Override
    public int getEpgRegionId(int defaultRegionId) {
        return prefs.getInt(epgRegionIdKey, defaultRegionId);
    }

    @Override
    public void setEpgRegionId(int regionId) {
        editor.putInt(epgRegionIdKey, regionId);
    }

    @Override
    public String getEpgState(String defaultState) {
        return prefs.getString(epgStateKey, defaultState);
    }

    @Override
    public void setEpgState(String state) {
        editor.putString(epgStateKey, state);
    }

    @Override
    public String getEpgRegionName(String defaultRegionName) {
        return prefs.getString(epgRegionNameKey, defaultRegionName);
    }

    @Override
    public void setEpgRegionName(String epgRegionName) {
        editor.putString(epgRegionNameKey, epgRegionName);
    }

    @Override
    public long[] getBlockedChannelIds() {
        return splitIds(prefs.getString(blockedChannelIdsKey, ""));
    }

    @Override
    public long[] getHiddenChannelIds() {
        return splitIds(prefs.getString(hiddenChannelIdsKey, ""));
    }

    @Override
    public long[] getDownloadedTitleIds() {
        return splitIds(prefs.getString(downloadedTitleIdsKey, ""));
    }

    @Override
    public void setDownloadedTitleIds(long[] downloadedTitleIds){
        editor.putString(downloadedTitleIdsKey, joinIds(downloadedTitleIds));
    }

    @Override
    public long[] getReadMessagesIds() {
        return splitIds(prefs.getString(readMessageIdsKey, ""));
    }

    @Override
    public void setReadMessagesIds(long[] readMessagesIds){
        editor.putString(readMessageIdsKey, joinIds(readMessagesIds));
    }

    @Override
    public String getMiddlewareUrl() {
        // Empty string rather than null when unset, which is the case checkMiddlewareUrl tests
        // for.
        return prefs.getString(middlewareUrlKey, "");
    }

    @Override
    public void setMiddlewareUrl(String middlewareUrl) {
        editor.putString(middlewareUrlKey, middlewareUrl);
    }

    /**
     * String.matches treats the default URL resource as a regular expression that must match the
     * whole stored string. The result is autoboxed into a Boolean.
     */
    @Override
    public Boolean getIsUnnaturalMiddlewareUrl() {

        // True when the stored middleware url does not match the default one.
        return !getMiddlewareUrl().matches(FetchTvAppBase.getInstance().getContext().getString(R.string.middleware_url));
    }

    @Override
    public void setHlsVcasUrl(String hlsVcasUrl) {
        editor.putString(hlsVcasUrlKey, hlsVcasUrl);
    }

    @Override
    public String getHlsVcasUrl() {
        return prefs.getString(hlsVcasUrlKey, "");
    }

    @Override
    public void setDeviceName(String deviceName){
        // Stored under the key named "username", which getDeviceName reads back.
        editor.putString(usernameKey, deviceName);
    }

    @Override
    public String getDeviceName() {
        return prefs.getString(usernameKey, "");
    }

    @Override
    public void setHlsVodCdnUrl(String hlsVodCdnUrl) {
        editor.putString(hlsVodCdnUrlKey, hlsVodCdnUrl);
    }

    @Override
    public String getHlsVodCdnUrl() {
        return prefs.getString(hlsVodCdnUrlKey, "");
    }
}
