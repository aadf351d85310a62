/*
 * Declares the settings contract: typed getters and setters for pairing, parental controls,
 * channel lists, recording padding, EPG region and cache date, viewport layout and server URLs. In
 * the ConfigManager implementation, setters only stage values and save() persists them all at
 * once. Callers therefore pair a group of set calls with one save().
 */
package au.com.valvaza.components.managers.config;

import au.com.valvaza.components.tvguide.ViewportSettings;

import java.util.Date;

/**
 * Interface that is to abstract access to configuration settings.
 */
public interface IConfigManager {
    String getCdn();
    String getActivationCode();
    ViewportSettings getViewPortSettings();
    String getHlsCdn();
    long getServerDelta();
    void setServerDelta(long serverDelta);
    String getParentalPin();
    void setParentalPin(String pin);
    void setCdn(String cdn);
    void setHlsCdn(String hlsCdn);
    /**
     * Persists everything staged by the setters since the previous call. Without it, ConfigManager
     * neither writes the staged values nor shows them to its getters.
     */
    void save();
    /**
     * The argument is returned when no reminder has been stored.
     */
    int getReminder(int currentValue);
    void setReminder(int reminderTime);
    boolean isDevicePaired();
    void setDevicePaired(boolean value);
    void setSynced(boolean value);
    String getRemoteId();
    void setRemoteId(String remoteId);
    String getStbKey();
    void setStbKey(String stbKey);
    void setActivationCode(String activationCode);
    int getParentalLevel();
    void setParentalLevel(int parentalLevel);
    void setTimeDifference(long timeDifference);
    void setFreeToAirChannelIds(long[] freeToAirChannels);
    void setMyChannelIds(long[] myChannels);
    void setBlockedChannelIds(long[] blockedChannels);
    void setHiddenChannelIds(long[] hiddenChannels);
    int getRecordingLeadTimeInSeconds();
    void setRecordingLeadTimeInSeconds(int seconds);
    int getRecordingLagTimeInSeconds();
    void setRecordingLagTimeInSeconds(int seconds);
    int getStorageSettings();
    void setStorageSettings(int value);
    long getParentalControlsTimeout();
    void setParentalControlsTimeout(long timeout);
    Date getCacheDateForEpg();
    void setCacheDateForEpg(Date cacheDate);
    long getTimeDifference();
    long[] getFreeToAirChannelIds();
    /**
     * As with getEpgState and getEpgRegionName, the argument is what comes back when nothing is
     * stored for that key.
     */
    int getEpgRegionId(int defaultRegionId);
    void setEpgRegionId(int regionId);
    String getEpgState(String defaultState);
    void setEpgState(String state);
    String getEpgRegionName(String defaultRegionName);
    void setEpgRegionName(String epgRegionName);
    long[] getBlockedChannelIds();
    long[] getHiddenChannelIds();
    long[] getDownloadedTitleIds();
    void setDownloadedTitleIds(long[] downloadedTitleIds);
    long[] getReadMessagesIds();
    void setReadMessagesIds(long[] readMessagesIds);
    void setIsp(String isp);
    String getMiddlewareUrl();
    void setMiddlewareUrl(String middlewareUrl);
    void setViewPortSettings(ViewportSettings viewportSettings);
    /**
     * A boxed Boolean rather than boolean; ConfigManager always returns a non-null value.
     */
    Boolean getIsUnnaturalMiddlewareUrl();
    void setHlsVcasUrl(String hlsVcasUrl);
    String getHlsVcasUrl();
    void setDeviceName(String deviceName);
    String getDeviceName();
    void setHlsVodCdnUrl(String hlsVodCdnUrl);
    String getHlsVodCdnUrl();
}
