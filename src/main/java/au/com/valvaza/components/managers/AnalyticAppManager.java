/*
 * Queues analytics events in a local data store and uploads them in batches to the LogSUIEvent
 * HTTP endpoint. Each public log method builds a JSON object of the form {event, data}. The data
 * part starts from a common block of time, session, device and network fields and adds keys
 * specific to the event, then the object is handed to the data store. startSendingAnalyticData
 * begins a loop on a Handler that reads up to maxSelect stored events, posts them and deletes them
 * on success, repeating at once when the batch was full or otherwise after runInterval
 * milliseconds. logMobileAppSessionStopped records a final event, then blocks in a one-off flush
 * until the isRunning flag clears, and every logging and sending path is skipped when analytics
 * are disabled in the app config.
 */
package au.com.valvaza.components.managers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.components.http.FetchTvHttpParams;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.model.LogEventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticAppManager
{
    /**
     * Event names sent as the "event" value; the constructor string, not the constant name, is
     * what gets uploaded, so renaming a constant leaves the sent value unchanged while editing a
     * string changes it.
     */
    public enum AnalyticEventType
    {
        MobileAppSessionStarted("mobileAppSessionStarted"),
        MobileAppSessionStopped("mobileAppSessionStopped"),
        MobileAppSessionErrored("mobileAppSessionErrored"),
        MobileAppSessionFirstStart("mobileAppSessionFirstStart"),

        ViewVodDetails("viewVodDetails"),
        ViewEPG("viewEPG"),
        ViewMyStuff("viewMyStuff"),
        ViewMovieRentals("viewMovieRentals"),
        ViewMovieBox("viewMovieBox"),
        ViewMoviesByGenre("viewMoviesByGenre"),
        ViewMoviesByStudio("viewMoviesByStudio"),
        ViewTvShows("viewTvShows"),
        ViewOnboarding("viewOnboarding"),
        ViewSearch("viewSearch"),

        RecordingDownload("recordingDownload"),
        RecordingPlayStreaming("recordingPlayStreaming"),
        RecordingPlayDownload("recordingPlayDownload"),
        VodCompletePurchaseSuccess("vodCompletePurchaseSuccess"),
        VodCompletePurchaseFailed("vodCompletePurchaseFailed"),
        VodViewedStart("vodViewedStart"),
        VodViewedStopped("vodViewedStopped"),

        PairingConnect("pairingConnect"),
        PairingConnectSuccess("pairingConnectSuccess"),
        PairingConnectFailed("pairingConnectFailed"),
        PairingDisconnect("pairingDisconnect"),

        RecordingScheduleSuccess("recordingScheduleSuccess"),
        RecordingScheduleFailed("recordingScheduleFailed"),

        UsedSmartChannelChanger("usedSmartChannelChanger"),
        DisplayedSoftRemote("displayedSoftRemote"),

        DeviceOnLocalNetwork("deviceOnLocalNetwork"),

        ClickedCarouselItem("clickedCarouselItem"),
        ClickedSearchResult("clickedSearchResult"),

        ChannelPlayedStartRequest("ChannelPlayedStartRequest"),
        ChannelPlayedStartSuccess("ChannelPlayedStartSuccess"),
        ChannelPlayedStopped("ChannelPlayedStopped"),
        HLSVODStartRequest("HLSVODStartRequest"),
        HLSVODStartSuccess("HLSVODStartSuccess"),
        HLSVODStopped("HLSVODStopped"),

        MyStuffRefresshSuccess("MyStuffRefresshSuccess"),
        MyStuffRefreshFailure("MyStuffRefreshFailure"),
        SharingAttempt("SharingAttempt"),
        RegistrationSuccess("RegistrationSuccess"),
        RegistrationFailure("RegistrationFailure"),
        pairingSTBDisconnected("pairingSTBDisconnected"),
        pairingLoginDisconnected("pairingLoginDisconnected");

        private String type;
        private AnalyticEventType(String value)
        {
            type = value;
        }

        public String getStringType()
        {
            return type;
        }
    }

    /**
     * Fixed reasons that logEvent(AnalyticEventType, AnalyticMessage) writes under the "reason"
     * key.
     */
    public enum AnalyticMessage
    {
        Timeout("timeout"),
        Conflict("conflict"),
        UnknownError("unknown error");

        private String type;

        private AnalyticMessage(String value)
        {
            type = value;
        }

        public String getStringType()
        {
            return type;
        }
    }

    /**
     * JSON keys used in each event object: Event and Data are the outer keys, and the rest name
     * fields inside the data object.
     */
    public enum AnalyticDataType
    {
        Event("event"),
        EventTime("eventTime"),
        Data("data"),
        SessionToken("sessionToken"),
        MobileDeviceId("mobileDeviceId"),
        DeviceType("deviceType"),
        DeviceModel("deviceModel"),
        AppVersion("appVersion"),
        IsPaired("isPaired"),
        IsActivated("isActivated"),
        OSVersion("osVersion"),
        SessionDuration("sessionDuration"),
        TitleId("titleId"),
        RecordingId("recordingId"),
        Reason("reason"),
        ItemType("itemType"),
        ItemId("itemId"),
        VerimatrixId("verimatrixId"),
        ItemTitle("itemTitle"),
        shareType("shareType"),
        endPosition("endPosition"),
        Error("error"),
        switchOut("switchOut"),
        DeviceBrand("deviceBrand"),
        OS("os"),
        Isp("isp"),
        NetworkStatus("networkStatus"),
        NetworkName("networkName");

        private String type;

        private AnalyticDataType(String value)
        {
            type = value;
        }

        public String getStringType()
        {
            return type;
        }
    }

    /**
     * Item categories written as upper-case strings under the "itemType" key by logEvent and
     * logSharingAttempt.
     */
    public enum AnalyticItemType
    {
        Vod("VOD"),
        Recording("RECORDING"),
        Scheduled("SCHEDULED"),
        SeriesLink("SERIESLINK"),
        Program("PROGRAM");

        private String type;

        private AnalyticItemType(String value)
        {
            type = value;
        }

        public String getStringType()
        {
            return type;
        }
    }

    private static AnalyticAppManager instance = null;

    /**
     * Created lazily on first call; the constructor pulls the context, HTTP client and data store
     * from FetchTvAppBase, so the first call depends on those being available.
     */
    public static AnalyticAppManager getInstance()
    {
        if (instance == null)
        {
            instance = new AnalyticAppManager();
        }
        return instance;
    }

    private final Context appContext;
    private final IDataStoreManager dataStoreManager;
    private final IFetchTvHttp http;
    /**
     * Upper bound on events read per upload; the constructor replaces it with the
     * analyticMaxSubmit resource, and a batch of exactly this size triggers an immediate follow-up
     * read.
     */
    private int maxSelect = 100;
    /**
     * Delay in milliseconds between upload cycles; the constructor replaces it with the
     * analyticRunInterval resource.
     */
    private int runInterval = 2000;
    /**
     * True while an upload loop is active; set by startSendingAnalyticData and cleared only when a
     * one-off flush (postDelayed false) finishes, which is what stopSendingAnalyticData waits for.
     */
    private boolean isRunning = false;
    private boolean isAnalyticEnabled = true;
    private final String deviceType = "Android";
    /**
     * A new random UUID for each manager instance, sent as sessionToken on every event.
     */
    private final String sessionId;
    /**
     * Persisted in preferences under "deviceId" so it is reused across restarts; generated on the
     * first run.
     */
    private String deviceId;
    /**
     * Cache for getAppVersion, filled on first use.
     */
    String strVersion;
    /**
     * Set by logMobileAppSessionStarted; it stays 0 if that was never called, and
     * logMobileAppSessionStopped subtracts it.
     */
    private long appStartTimeStamp = 0;
    private long appStopTimeStamp = 0;
    private final Handler handler;
    private final Runnable sendAnalyticDataRunnable;
    /**
     * App name plus versionName, sent only in the session-start event; the other events use
     * getAppVersion instead.
     */
    private String appVersion;

    private AnalyticAppManager()
    {
        appContext = FetchTvAppBase.getInstance().getContext();

        isAnalyticEnabled = AppConfigEntity.analyticEnabled;

        try
        {
            // The app name, a space, then versionName; if the package lookup fails the value
            // becomes "Unknown".
            appVersion = String.format("%s %s", appContext.getString(R.string.app_name), appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            appVersion = "Unknown";
        }
        this.sessionId = UUID.randomUUID().toString();
        this.deviceId = PreferencesManager.getInstance(appContext).getString("deviceId", null);
        http = FetchTvAppBase.getInstance().getHttp();
        dataStoreManager = FetchTvAppBase.getInstance().getDataStoreManager();

        // On a first run the device id is generated and saved before MobileAppSessionFirstStart is
        // logged, because getBaseEventInfo reads deviceId and sessionId and the log call needs
        // dataStoreManager, all assigned above.
        if (deviceId == null)
        {
            deviceId = UUID.randomUUID().toString();
            PreferencesManager.getInstance(appContext).setString("deviceId", deviceId);
            logMobileAppEventOnly(AnalyticEventType.MobileAppSessionFirstStart);
        }
        // The no-argument Handler binds to the Looper of the thread that builds the singleton; the
        // periodic runnable and every reschedule after an upload are posted to it.
        handler = new Handler();

        // Both resources must parse as integers, otherwise Integer.parseInt throws
        // NumberFormatException and construction fails.
        maxSelect = Integer.parseInt(appContext.getString(R.string.analyticMaxSubmit));
        runInterval = Integer.parseInt(appContext.getString(R.string.analyticRunInterval));

        // Periodic task: it always runs in postDelayed mode, so each run reschedules the next
        // through sendAnalyticData or postAnalyticData.
        sendAnalyticDataRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                sendAnalyticData(true);
            }
        };
    }

    /**
     * Reads one batch and posts it. postDelayed selects the mode: true keeps the periodic cycle
     * going, and false is a single flush that clears isRunning when it ends.
     */
    private void sendAnalyticData(final boolean postDelayed)
    {
        try
        {
            LogEventItem logEventItems[] = dataStoreManager.getAnalyticData(maxSelect);

            // count is the index of the last item, so -1 means the store returned no events.
            int count = logEventItems.length - 1;

            if (count > -1)
            {
                final StringBuilder idsSb = new StringBuilder();

                JSONArray dataJSONArray = new JSONArray();

                // The loop stops before the last item so that commas fall only between ids; for
                // ids 7, 8 and 9 the string is "7,8,9", which removeProcessedLogEvents later
                // receives.
                for (int i = 0; i < count; i++)
                {
                    dataJSONArray.put(new JSONObject(logEventItems[i].getAnalyticData()));

                    idsSb.append(String.format("%s,", logEventItems[i].getId()));
                }
                dataJSONArray.put(new JSONObject(logEventItems[count].getAnalyticData()));

                idsSb.append(String.format("%s", logEventItems[count].getId()));

                postAnalyticData(dataJSONArray, idsSb, postDelayed);
            }
            else
            {
                // With nothing to send, the periodic cycle is rescheduled after runInterval ms,
                // and a one-off flush ends.
                if (postDelayed)
                {
                    handler.postDelayed(sendAnalyticDataRunnable, runInterval);
                }
                else
                {
                    isRunning = false;
                }
            }
        }
        catch (Exception ex)
        {
            // Exceptions are printed and end this call without rescheduling and without touching
            // isRunning.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the batch as name/value pairs (count, data as a JSON array string, and from "0") to
     * LogSUIEvent, and continues the cycle from the response callback.
     */
    private void postAnalyticData(final JSONArray analyticDataArray,
                                  final StringBuilder idsSb,
                                  final boolean postDelayed)
    {
        List<NameValuePair> values = new ArrayList<>();

        values.add(new BasicNameValuePair("count", String.valueOf(analyticDataArray.length())));

        values.add(new BasicNameValuePair("data", analyticDataArray.toString()));

        values.add(new BasicNameValuePair("from", "0"));

        FetchTvHttpParams params = new FetchTvHttpParams();

        params.isJSON = false;

        http.doHttpPost("LogSUIEvent", values, new IFetchTvHttp.IHttpResponseHandler()
        {
            @Override
            public void processResponse(boolean responseStatus, final JSONObject response)
            {
                if (responseStatus)
                {
                    // Posted rows are deleted by their id list only on success; on failure nothing
                    // is deleted, so the same events remain stored.
                    dataStoreManager.removeProcessedLogEvents(idsSb.toString());

                    // A full batch means more events may be queued, so the next read starts at
                    // once in the same mode; with maxSelect 100 and 250 stored events, uploads go
                    // 100, 100, 50 and only then wait runInterval.
                    if (analyticDataArray.length() == maxSelect)
                    {
                        sendAnalyticData(postDelayed);
                    }
                    else
                    {
                        if (postDelayed)
                        {
                            handler.postDelayed(sendAnalyticDataRunnable, runInterval);
                        }
                        else
                        {
                            isRunning = false;
                        }
                    }
                }
                else
                {
                    // A failed post follows the same schedule as a short batch: try again after
                    // runInterval, or end a one-off flush.
                    if (postDelayed)
                    {
                        handler.postDelayed(sendAnalyticDataRunnable, runInterval);
                    }
                    else
                    {
                        isRunning = false;
                    }
                }
            }
        }, params);
    }

    /**
     * sendAnalyticData runs synchronously up to the HTTP call and isRunning is set only
     * afterwards; further calls do nothing while the flag stays true.
     */
    public void startSendingAnalyticData()
    {
        if (!isRunning && isAnalyticEnabled)
        {
            sendAnalyticData(true);
            isRunning = true;
        }
    }

    /**
     * Cancels the queued periodic run, starts a one-off flush, then blocks the calling thread,
     * polling every 500 ms until a postDelayed=false branch sets isRunning to false; if the loop
     * was never started, the flag is already false and the wait ends at once.
     */
    private void stopSendingAnalyticData()
    {
        handler.removeCallbacks(sendAnalyticDataRunnable);

        sendAnalyticData(false);

        while (isRunning)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                // An interruption is only printed and the wait loop continues.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds {"event": name}; callers then attach the "data" object.
     */
    private JSONObject getEvent(final AnalyticEventType analyticEventType) throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put(AnalyticDataType.Event.getStringType(), analyticEventType.getStringType());

        return obj;
    }

    /**
     * Uses the current wall-clock time in milliseconds as eventTime.
     */
    private JSONObject getBaseEventInfo() throws JSONException
    {
        return getBaseEventInfo(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Caches versionName + "." + versionCode, so versionName 2.1 and versionCode 45 give "2.1.45".
     * On a lookup failure it caches "unknown", which is not empty, so the lookup is not retried.
     */
    String getAppVersion()
    {
        if (StringUtil.isNullOrEmpty(strVersion))
        {
            try
            {
                PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                strVersion = pInfo.versionName + "." + String.valueOf(pInfo.versionCode);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                strVersion = "unknown";
                e.printStackTrace();
            }
        }

        return strVersion;
    }

    /**
     * Common fields for every event; callers may overwrite keys with put, as
     * logMobileAppSessionStarted does for model, app version and OS version.
     */
    private JSONObject getBaseEventInfo(long timeStamp) throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put(AnalyticDataType.EventTime.getStringType(), timeStamp);
        obj.put(AnalyticDataType.SessionToken.getStringType(), this.sessionId);
        obj.put(AnalyticDataType.MobileDeviceId.getStringType(), this.deviceId);
        obj.put(AnalyticDataType.DeviceModel.getStringType(), Build.MODEL);
        obj.put(AnalyticDataType.DeviceBrand.getStringType(), Build.BRAND);
        obj.put(AnalyticDataType.OS.getStringType(), "android");
        obj.put(AnalyticDataType.OSVersion.getStringType(), Build.VERSION.RELEASE);
        obj.put(AnalyticDataType.AppVersion.getStringType(), getAppVersion());
        // The isp key carries the app name resource.
        obj.put(AnalyticDataType.Isp.getStringType(), appContext.getString(R.string.app_name));
        // Any state other than connected Wi-Fi is reported as "mobile".
        obj.put(AnalyticDataType.NetworkStatus.getStringType(), GeneralFunctionality.getInstance().getWifiIsConnected() ? "wifi" : "mobile");

        return obj;
    }

    /**
     * Records the start time later used for sessionDuration, and adds pairing flags and
     * replacement version fields to the base info.
     */
    public void logMobileAppSessionStarted()
    {
        if (isAnalyticEnabled)
        {
            try
            {
                appStartTimeStamp = Calendar.getInstance().getTimeInMillis();

                JSONObject obj = getEvent(AnalyticEventType.MobileAppSessionStarted);

                JSONObject data = getBaseEventInfo(appStartTimeStamp);

                data.put(AnalyticDataType.DeviceType.getStringType(), deviceType);

                // Replaces the base model with "manufacturer - model".
                data.put(AnalyticDataType.DeviceModel.getStringType(), String.format("%s - %s", Build.MANUFACTURER, Build.MODEL));

                data.put(AnalyticDataType.AppVersion.getStringType(), appVersion);

                data.put(AnalyticDataType.IsPaired.getStringType(),
                         FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && AppConfigEntity.hasSetTopBox);

                // Trace: paired with no set-top box gives true, while paired with a set-top box or
                // not paired gives false, so isPaired and isActivated are never both true.
                data.put(AnalyticDataType.IsActivated.getStringType(),
                         !FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() || AppConfigEntity.hasSetTopBox ? false : true);

                // Build.VERSION.SDK is the API level as a string; it replaces the release name set
                // by the base info.
                data.put(AnalyticDataType.OSVersion.getStringType(), Build.VERSION.SDK);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                // Any JSON or store exception is swallowed and the event is dropped silently; the
                // other log methods below behave the same way.
                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Logs the stop event, then the finally block always flushes and waits in
     * stopSendingAnalyticData, even if building the event threw, so this call blocks its thread
     * until the flush ends.
     */
    public void logMobileAppSessionStopped()
    {
        if (isAnalyticEnabled)
        {
            try
            {
                appStopTimeStamp = Calendar.getInstance().getTimeInMillis();

                JSONObject obj = getEvent(AnalyticEventType.MobileAppSessionStopped);

                JSONObject data = getBaseEventInfo(appStopTimeStamp);

                // Duration in milliseconds: a start of 1,000 and a stop of 61,000 give 60,000. If
                // no start was logged the start is 0, and the value equals the stop time.
                data.put(AnalyticDataType.SessionDuration.getStringType(), appStopTimeStamp - appStartTimeStamp);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception e)
            {

            }
            finally
            {
                stopSendingAnalyticData();
            }
        }
    }

    /**
     * Sends the base info only, with no keys specific to the event; the constructor also uses it
     * for MobileAppSessionFirstStart.
     */
    public void logMobileAppEventOnly(AnalyticEventType eventType)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(eventType);

                JSONObject data = getBaseEventInfo();

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Adds the caller's text under the "error" key.
     */
    public void logMobileAppEventWithError(AnalyticEventType eventType, String error)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(eventType);

                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.Error.getStringType(), error);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Adds the title id as an int under "titleId".
     */
    public void logVodEvent(AnalyticEventType eventType, int titleId)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(eventType);

                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.TitleId.getStringType(), titleId);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * The flag picks ChannelPlayedStartRequest when true and ChannelPlayedStartSuccess when false;
     * the channel id goes under itemId and the DRM unique identifier under verimatrixId.
     */
    public void logHlsTvEvent(boolean isHlsStartReqEvent, long channelId)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(isHlsStartReqEvent ? AnalyticEventType.ChannelPlayedStartRequest : AnalyticEventType.ChannelPlayedStartSuccess);
                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.ItemId.getStringType(), channelId);

                data.put(AnalyticDataType.VerimatrixId.getStringType(), VisualOnCommonFunctionality.getDRMUniqueIdentifier(FetchTvAppBase.getInstance().getContext()));
                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Writes the stop reason under the "error" key, next to the channel id and DRM identifier.
     */
    public void logHlsTvStoppedEvent(long channelId, String channelName, String reason)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(AnalyticEventType.ChannelPlayedStopped);
                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.ItemId.getStringType(), channelId);

                data.put(AnalyticDataType.Error.getStringType(), reason);

                data.put(AnalyticDataType.VerimatrixId.getStringType(), VisualOnCommonFunctionality.getDRMUniqueIdentifier(FetchTvAppBase.getInstance().getContext()));

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Same shape as logHlsTvEvent, but with the HLSVOD request and success events and the VOD id
     * as itemId.
     */
    public void logHlsVodEvent(boolean isHlsStartReqEvent, long vodId)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(isHlsStartReqEvent ? AnalyticEventType.HLSVODStartRequest : AnalyticEventType.HLSVODStartSuccess);
                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.ItemId.getStringType(), vodId);

                data.put(AnalyticDataType.VerimatrixId.getStringType(), VisualOnCommonFunctionality.getDRMUniqueIdentifier(FetchTvAppBase.getInstance().getContext()));

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * The reason goes under "error", and endPosition is passed through as the caller's string.
     */
    public void logHlsVodStoppedEvent(long itemId, String vodTitle, String reason, String endPosition)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(AnalyticEventType.HLSVODStopped);
                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.VerimatrixId.getStringType(), VisualOnCommonFunctionality.getDRMUniqueIdentifier(FetchTvAppBase.getInstance().getContext()));

                data.put(AnalyticDataType.ItemId.getStringType(), itemId);

                data.put(AnalyticDataType.Error.getStringType(), reason);

                data.put(AnalyticDataType.endPosition.getStringType(), endPosition);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Adds the recording id under "recordingId".
     */
    public void logRecordingEvent(AnalyticEventType eventType, long recordingId)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(eventType);

                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.RecordingId.getStringType(), recordingId);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Writes the message's string under the "reason" key.
     */
    public void logEvent(AnalyticEventType eventType, AnalyticMessage message)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(eventType);

                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.Reason.getStringType(), message.getStringType());

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * itemId is written as a string here, while logSharingAttempt writes it as a long.
     */
    public void logEvent(AnalyticEventType eventType, AnalyticItemType itemType, String itemId)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(eventType);

                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.ItemType.getStringType(), itemType.getStringType());
                data.put(AnalyticDataType.ItemId.getStringType(), itemId);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Adds the share type, item type string, item id and title to the base info.
     */
    public void logSharingAttempt(String shareType, AnalyticItemType itemType, long itemId, String itemTitle)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(AnalyticEventType.SharingAttempt);

                JSONObject data = getBaseEventInfo();

                data.put(AnalyticDataType.shareType.getStringType(), shareType);
                data.put(AnalyticDataType.ItemType.getStringType(), itemType.getStringType());
                data.put(AnalyticDataType.ItemId.getStringType(), itemId);
                data.put(AnalyticDataType.ItemTitle.getStringType(), itemTitle);

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * The "error" key is added only for a non-null, non-empty message; switchOut and verimatrixId
     * are always written.
     */
    public void logRegistrationEvent(AnalyticEventType eventType, boolean isSwitchOut, String errorMessage)
    {
        if (isAnalyticEnabled)
        {
            try
            {
                JSONObject obj = getEvent(eventType);

                JSONObject data = getBaseEventInfo();

                if (!StringUtil.isNullOrEmpty(errorMessage))
                {
                    data.put(AnalyticDataType.Error.getStringType(), errorMessage);
                }
                data.put(AnalyticDataType.switchOut.getStringType(), isSwitchOut);

                data.put(AnalyticDataType.VerimatrixId.getStringType(), VisualOnCommonFunctionality.getDRMUniqueIdentifier(FetchTvAppBase.getInstance().getContext()));

                obj.put(AnalyticDataType.Data.getStringType(), data);

                dataStoreManager.addAnalyticData(obj);
            }
            catch (Exception ex)
            {
            }
        }
    }
}
