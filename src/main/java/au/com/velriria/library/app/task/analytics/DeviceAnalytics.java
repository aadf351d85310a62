/*
 * Collects analytics events as key/value maps, adds device and session data, turns each into a
 * one-line JSON string and sends them in batches of up to 20 over the shared WebSocket as
 * LOG_EVENT messages. The static add overloads put events on a synchronized queue and lazily
 * create one instance. That instance subscribes to the event bus and runs its processing passes on
 * the AsyncTask thread pool. Events that cannot be sent yet are kept one per line in a cache file,
 * and later batches read that file first. A Handler timer forces a full flush every ten minutes,
 * and manners-violation events take a separate, rate-limited path that sends at most one until a
 * successful restricted call opens it again.
 */
package au.com.velriria.library.app.task.analytics;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.WebSocketManager;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.ConcurrencyErrorParameters;
import au.com.velriria.library.communication.events.ServerCommunicationLimitReachedEvent;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.AsyncTask;
import au.com.velriria.library.utility.app.Foreground;
import au.com.velriria.library.utility.common.AppInfo;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.SlowRequestEvent;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;

import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAnalytics {

    private static final String TAG = "DeviceAnalytics";
    private static final String CACHE_DIR = "data";
    private static final String FILE_NAME = "device_analytics";
    private static final String FILE_NAME_TEMP = "device_analytics_temp";
    private static final int BATCH_SIZE = 20;
    /**
     * Written between stored events; readFile splits the file back into events with
     * BufferedReader.readLine, so each stored event has to fit on a single line.
     */
    private static final byte[] NEW_LINE = System.getProperty("line.separator").getBytes();
    private static Context context;
    /**
     * Counts queued events plus lines held in the cache file. The constructor seeds it from the
     * file's line count, updateFile sets it to the number of lines kept, and once it reaches
     * MAX_EVENTS_BUFFER (2000) add drops new events with a warning.
     */
    private static int eventsCount;
    private static int MAX_EVENTS_BUFFER = 2000;
    private static Handler flushHandler;
    private static Runnable runnable;
    /**
     * Ten minutes (600000 ms) between forced flushes driven by flushHandler.
     */
    private static int SPLUNK_FLUSH_TIMER = 600000;
    private static DeviceAnalytics deviceAnalytics = null;
    /**
     * Queue of pending event maps, shared between callers of add and the worker thread in
     * processData. Each single call on it is synchronized, but processData copies it and trims it
     * in separate steps (see cleanUp).
     */
    public static List<Map<AnalyticsDataKey, String>> analyticsMapList = Collections.synchronizedList(new ArrayList<Map<AnalyticsDataKey, String>>());
    /**
     * Single slot for the latest manners-violation event; a newer one replaces an older one that
     * has not been processed, and checkMannersViolation turns it into analyticsMannersViolation.
     */
    private static Map<AnalyticsDataKey, String> analyticsMannersViolationMap = null;
    /**
     * Rate limit for manners-violation sends, set in initialiseEventsCount: at most
     * serverCommunicationMaxCalls sends within serverCommunicationTimeout ms, where 0 calls means
     * no limit.
     */
    private static int serverCommunicationTimeout, serverCommunicationMaxCalls;
    /**
     * Send times, taken from server time, of manners-violation attempts; entries older than the
     * timeout window are pruned before each check.
     */
    private static final List<Long> serverCommunicationTimeStampList = new ArrayList<>();
    private static String analyticsMannersViolation = null;
    /**
     * Gate for manners violations: cleared after one is sent and set again when a successful
     * restricted server call is reported, so at most one is sent in between.
     */
    private static boolean sendMannersViolation = true;
    /**
     * Any non-null, non-zero value marks every event with Privacy "True".
     */
    private static Integer privacy = 0;
    /**
     * Fields rather than locals because the anonymous file-reader callbacks update them, and an
     * anonymous class cannot assign a captured local.
     */
    private int inFileCount, dataSentCount;
    private boolean dataSent;
    private boolean sendDataFailed;
    /**
     * Whether the next pass sends everything, including a final chunk smaller than BATCH_SIZE.
     * Each initialise call overwrites it, and the flush timer sets it to true.
     */
    private boolean forceSendData = false;

    /**
     * A limit-reached error records a MannersViolation event. A successful, completed call with
     * restricted communication opens the gate again, so the next violation can be sent.
     */
    @Subscribe
    public void onServerCommunicationLimitReachedEventReceived(ServerCommunicationLimitReachedEvent event) {
        if (event.getTaskEvent() == TaskEvent.Error && event.getRequestState() == RequestState.ServerCommunicationLimitReached) {
            add(AnalyticsEvent.MannersViolation);
        } else if (event.getTaskEvent() == TaskEvent.Completed && event.getRequestState() == RequestState.Successful && event.isRestrictServerCommunication()) {
            sendMannersViolation = true;
        }
    }

    /**
     * Records a concurrency kick-out, keeping the reported cause under CausedBy.
     */
    @Subscribe
    public void onConcurrencyError(ConcurrencyErrorParameters parameters){
        add(AnalyticsEvent.ConcurrencyWasKickedOut, AnalyticsDataKey.CausedBy, parameters.cause);
    }

    /**
     * Only initialise constructs this, so at most one instance exists. Seeding the counter here
     * also sets the rate-limit values.
     */
    private DeviceAnalytics(boolean forceSendData) {
        initialiseEventsCount();
        this.forceSendData = forceSendData;
    }

    public static void setAccountPrivacy(Integer privacy) {
        DeviceAnalytics.privacy = privacy;
    }

    public static void setContext(Context context) {
        DeviceAnalytics.context = context;
    }

    /**
     * Counts the lines of the existing cache file so that restored events count toward
     * MAX_EVENTS_BUFFER. It also sets the limit to 160 sends per 300000 ms (five minutes). It uses
     * the context given to setContext, while processing uses Foreground.contextApplication.
     */
    private static void initialiseEventsCount() {
        eventsCount = 0;
        serverCommunicationTimeout = 300000;
        serverCommunicationMaxCalls = 160;
        readFile(AppInfo.getDiskCacheDir(context, CACHE_DIR), new IFileReaderCallback() {
            public boolean readLine(String line) {
                eventsCount++;
                return true;
            }
        });
    }

    /**
     * Convenience overloads: each builds or passes on a map and ends in the four-argument add,
     * with forceSendData false and the current time unless given.
     */
    public static void add(AnalyticsEvent eventAction) {
        add(eventAction, false);
    }

    public static void add(AnalyticsEvent eventAction, boolean forceSendData) {
        add(eventAction, new HashMap<AnalyticsDataKey, String>(), forceSendData);
    }

    public static void add(AnalyticsEvent eventAction, AnalyticsDataKey analyticsDataKey, String value) {
        add(eventAction, analyticsDataKey, value, false);
    }

    public static void add(AnalyticsEvent eventAction, AnalyticsDataKey analyticsDataKey, String value, boolean forceSendData) {
        Map<AnalyticsDataKey, String> analyticsMap = new HashMap<>();
        analyticsMap.put(analyticsDataKey, value);
        add(eventAction, analyticsMap, forceSendData);
    }

    public static void add(AnalyticsEvent eventAction, Map<AnalyticsDataKey, String> analyticsMap) {
        add(eventAction, analyticsMap, false);
    }

    public static void add(AnalyticsEvent eventAction, Map<AnalyticsDataKey, String> analyticsMap, boolean forceSendData) {
        add(eventAction, analyticsMap, forceSendData, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Changes the caller's map in place by adding Event, EventTime and Privacy. eventsCount rises
     * even for a manners violation that is ignored because its gate is closed; such an event
     * neither joins the queue nor triggers a pass.
     */
    public static void add(AnalyticsEvent eventAction, Map<AnalyticsDataKey, String> analyticsMap, boolean forceSendData, long timeStamp) {
        if (eventsCount < MAX_EVENTS_BUFFER) {
            eventsCount++;
            analyticsMap.put(AnalyticsDataKey.Event, eventAction.getValue());
            analyticsMap.put(AnalyticsDataKey.EventTime, String.valueOf(timeStamp));
            analyticsMap.put(AnalyticsDataKey.Privacy, privacy != null && privacy != 0 ? "True" : "False");
            // Manners violations never join the queue or the cache file: they take the single slot
            // and are sent by checkMannersViolation under the rate limit.
            if (eventAction == AnalyticsEvent.MannersViolation) {
                if (sendMannersViolation) {
                    analyticsMannersViolationMap = analyticsMap;
                    initialise(forceSendData);
                }
            } else {
                analyticsMapList.add(analyticsMap);
                initialise(forceSendData);
            }
        } else {
            Log.w(TAG, "Max events buffer size reached. Discarding event.");
        }

    }

    /**
     * Turns a slow-request bus event into a SlowRequest analytics event with the URL and the three
     * connection timestamps as strings.
     */
    @Subscribe
    public void onSlowRequest(final SlowRequestEvent event) {
        add(AnalyticsEvent.SlowRequest, new HashMap<AnalyticsDataKey, String>() {
            {
                put(AnalyticsDataKey.API, event.getUrlAddress());
                put(AnalyticsDataKey.BeginConnectTimestamp, String.valueOf(event.getBeginConnectTimestamp()));
                put(AnalyticsDataKey.BeginReceiveDataTimestamp, String.valueOf(event.getBeginReceiveDataTimestamp()));
                put(AnalyticsDataKey.EndReceiveDataTimestamp, String.valueOf(event.getEndReceiveDataTimestamp()));
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    /**
     * The first call creates the instance, registers it on the bus, creates the timer, runs a pass
     * and schedules the first forced flush. Later calls only store the new force flag and run
     * another pass. new Handler() binds to the calling thread's Looper, so the first call must
     * come from a thread that has one.
     */
    private static void initialise(boolean forceSendData) {
        if (deviceAnalytics == null) {
            deviceAnalytics = new DeviceAnalytics(forceSendData);
            EventBus.getInstance().registerOnNewThread(deviceAnalytics);
            if (flushHandler == null) {
                flushHandler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Timer tick: force a full send, then reschedule; passing true first
                        // removes any pending post, so only one tick stays queued.
                        deviceAnalytics.forceSendData = true;
                        deviceAnalytics.execute();
                        flushEventTimerTask(true);
                    }

                };
            }
            deviceAnalytics.execute();
            flushEventTimerTask(false);
        } else {
            deviceAnalytics.forceSendData = forceSendData;
            deviceAnalytics.execute();
        }
    }

    /**
     * With stop true, removes a pending tick before posting, which restarts the ten-minute
     * countdown; with false it only adds a post. Does nothing until initialise has created the
     * handler.
     */
    public static void flushEventTimerTask(boolean stop) {
        if (flushHandler != null) {
            if (stop){
                flushHandler.removeCallbacks(runnable);
            }
            flushHandler.postDelayed(runnable, SPLUNK_FLUSH_TIMER);
        }
    }

    /**
     * Each pass runs on the AsyncTask pool. The outer catches cover failures to submit the task,
     * and an exception inside a pass is only logged and ends that pass.
     */
    private void execute() {
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        processData();
                        checkMannersViolation();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        } catch (RuntimeException ex) {
            Log.e(TAG, ex.toString());
        } catch (NoClassDefFoundError ex) {
            Log.e(TAG, ex.toString());
        } catch (ExceptionInInitializerError ex) {
            Log.e(TAG, ex.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Synchronized with processData on this instance, so the two never run at the same time. The
     * pending violation is turned into a string only while the gate is open; otherwise the slot is
     * just cleared. A refused or failed send keeps the string for the next pass.
     */
    private synchronized void checkMannersViolation() {
        if (analyticsMannersViolationMap != null) {
            if (sendMannersViolation) {
                appendCommonData(Foreground.contextApplication, analyticsMannersViolationMap);
                analyticsMannersViolation = getEventAnalyticsData(analyticsMannersViolationMap);
            }
            analyticsMannersViolationMap = null;
        }

        if (sendMannersViolation && analyticsMannersViolation != null) {
            dataSent = sendAnalyticsData(analyticsMannersViolation, false);
            if (dataSent) {
                sendMannersViolation = false;
                analyticsMannersViolation = null;
            }
        }
    }

    /**
     * Empties the queue in rounds. Example with BATCH_SIZE 20 and nothing forced: 5 stored lines
     * plus 8 new events make 13, below 20, so the 8 are appended to the file. With 15 stored
     * lines, 23 reaches 20, so batchAnalyticsData sends 20 lines and keeps the other 3 on disk.
     */
    private synchronized void processData() {
        Context context = Foreground.contextApplication;
        //Cache folder
        File directory = AppInfo.getDiskCacheDir(context, CACHE_DIR);
        directory.mkdirs();

        // Counted once per pass, so later rounds in this loop still compare against the starting
        // count.
        int dataInFile = getCountInFile(directory);
        List<String> eventAnalyticsDataList;
        List<Map<AnalyticsDataKey, String>> analyticsMapListTemp;
        // Read once before the loop; the flush after it requires authentication because sends fail
        // without it.
        boolean isAuthenticated = StateManager.getInstance().hasBeenAuthenticated();
        // Force flag as seen by the last batch processed in the loop
        boolean forced = false;
        while (!analyticsMapList.isEmpty()) {
            forced = forceSendData;
            // A copy of the queue: cleanUp below removes only these entries, so events added
            // meanwhile wait for the next pass.
            analyticsMapListTemp = new ArrayList<>(analyticsMapList);
            for (int i = 0; i < analyticsMapListTemp.size(); i++) {
                Map<AnalyticsDataKey, String> analyticsMap = analyticsMapListTemp.get(i);
                appendCommonData(context, analyticsMap);
            }
            eventAnalyticsDataList = getEventAnalyticsDataList(analyticsMapListTemp);
            if (forced) {
                batchAnalyticsData(context, directory, eventAnalyticsDataList, true);
            } else if (analyticsMapListTemp.size() + dataInFile < DeviceAnalytics.BATCH_SIZE) {
                writeFile(directory, eventAnalyticsDataList);
            } else {
                batchAnalyticsData(context, directory, eventAnalyticsDataList, false);
            }
            cleanUp(analyticsMapListTemp);
        }
        // Flushes the file alone when forcing is now requested but no round in this pass ran
        // forced, for example when the queue was already empty. events is null, so only stored
        // lines are sent.
        if (!forced && this.forceSendData && isAuthenticated) {
            batchAnalyticsData(context, directory, null, true);
        }
    }

    /**
     * Removes the first min(copy size, queue size) entries, going from the back toward index 0 so
     * that indexes do not shift during removal. Example: a copy of 3 while the queue now holds 5
     * removes indexes 2, 1 and 0, leaving the 2 events added meanwhile.
     */
    private void cleanUp(List<Map<AnalyticsDataKey, String>> analyticsMapListTemp) {
        int start = analyticsMapListTemp.size() > analyticsMapList.size() ? analyticsMapList.size() : analyticsMapListTemp.size();
        for (int x = start - 1; x >= 0; x--) {
            analyticsMapList.remove(x);
        }
    }

    /**
     * Sends stored lines first, then the new events, in chunks of BATCH_SIZE, and stops reading at
     * the first failed chunk. With sendRemainingEvents false a final chunk under 20 is not sent
     * and goes back to the file along with any events left; with true that chunk is sent as well.
     */
    private void batchAnalyticsData(final Context context, File directory, List<String> events, boolean sendRemainingEvents) {
        final List<String> analyticsDataList = new ArrayList<>();
        dataSentCount = 0;

        sendDataFailed = false;
        // Lines are sent while the file is still being read, so a failure partway leaves
        // dataSentCount sent lines at the head of the file.
        readFile(directory, new IFileReaderCallback() {
            boolean continueReading = true;

            public boolean readLine(String analyticsData) {
                analyticsDataList.add(analyticsData);
                if (analyticsDataList.size() >= BATCH_SIZE) {
                    if (sendAnalyticsData(context, analyticsDataList)) {
                        dataSentCount += analyticsDataList.size();
                    } else {
                        sendDataFailed = true;
                        continueReading = false;
                    }
                    analyticsDataList.clear();
                }
                return this.continueReading;
            }
        });

        if (!sendDataFailed) {
            // The result of this first append is ignored. The do loop runs at least once, so a
            // partial chunk is still sent when sendRemainingEvents is set. Example with
            // sendRemainingEvents false, 5 lines left over and 30 events: 15 are moved in and 20
            // are sent, then the other 15 are moved in, stay unsent and are written back.
            appendAnalyticsDataList(analyticsDataList, events);
            do {
                if (sendRemainingEvents || analyticsDataList.size() >= BATCH_SIZE) {
                    // On failure the chunk is not cleared, so updateFile writes it back together
                    // with the remaining events.
                    if (!sendAnalyticsData(context, analyticsDataList)) {
                        break;
                    } else {
                        analyticsDataList.clear();
                    }
                }
            } while (appendAnalyticsDataList(analyticsDataList, events));
            updateFile(directory, analyticsDataList, events);
        } else {
            // Failure while reading: rewrite the file without the lines already sent and add the
            // new events. If nothing was sent, the file is left as it is and the new events are
            // appended.
            if (dataSentCount > 0) {
                discardSentData(directory, events, dataSentCount);
            } else {
                writeFile(directory, events);
            }
        }
    }

    /**
     * Returns false only when the user is not authenticated, which is the case batchAnalyticsData
     * treats as failure. An exception while building or sending is logged and the result is still
     * true. Each send also restarts the ten-minute flush timer.
     */
    private boolean sendAnalyticsData(Context context, List<String> analyticsDataList) {
        boolean success = false;
        if (StateManager.getInstance().hasBeenAuthenticated()) {
            try {
                JSONObject jsonObject = getJSONForEventBatch(analyticsDataList);
                WebSocketManager.getInstance().sendMessage(context, jsonObject.toString());
                flushEventTimerTask(true);
            } catch (Exception ex) {
                Log.d(TAG, "Error sending events data: " + ex.toString());
            }
            success = true;
        }
        return success;
    }

    /**
     * Joins strings that are already JSON with commas inside brackets, without parsing them again;
     * null input gives null and an empty list gives "[]".
     */
    private static String getData(List<String> analyticsEventList) {
        String result = null;
        if (analyticsEventList != null) {
            StringBuilder builder = new StringBuilder("[");
            for (int i = 0; i < analyticsEventList.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(analyticsEventList.get(i));
            }
            builder.append("]");
            result = builder.toString();
        }
        return result;
    }

    /**
     * Identical strings are removed through a HashSet, which does not keep their order. The array
     * goes in as a string, so "value" holds the text of a JSON array rather than a nested array.
     */
    private JSONObject getJSONForEventBatch(List<String> analyticsEventList) throws JSONException {
        Set<String> set = new HashSet<>(analyticsEventList);
        analyticsEventList = new ArrayList<>(set);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "LOG_EVENT");
        jsonObject.put("value", getData(analyticsEventList));
        return jsonObject;
    }

    /**
     * The time is recorded before sending, so each attempt counts toward the limit whether or not
     * it succeeds; the result is also stored in dataSent.
     */
    private boolean sendAnalyticsData(final String analyticsData, boolean chromeDebug) {
        dataSent = false;
        if (isServerRequestAllowed()) {
            ArrayList<String> array = new ArrayList<String>() {{
                add(analyticsData);
            }};
            serverCommunicationTimeStampList.add(Functionality.currentTimeAccordingToServer());
            dataSent = sendAnalyticsData(Foreground.contextApplication, array);
        }
        return dataSent;
    }

    /**
     * Example: with 160 calls per 300000 ms, the 161st attempt within five minutes is refused
     * until older timestamps fall out of the window.
     */
    private boolean isServerRequestAllowed() {
        cleanServerCommunicationTimeStampList();
        return serverCommunicationTimeStampList.size() < serverCommunicationMaxCalls || serverCommunicationMaxCalls == 0;
    }

    /**
     * Drops timestamps older than the current server time minus the timeout, scanning backwards so
     * that removals do not shift indexes still to be visited.
     */
    private synchronized void cleanServerCommunicationTimeStampList() {
        long ms = Functionality.currentTimeAccordingToServer() - serverCommunicationTimeout;
        for (int x = serverCommunicationTimeStampList.size() - 1; x >= 0; x--) {
            if (ms > serverCommunicationTimeStampList.get(x)) {
                serverCommunicationTimeStampList.remove(x);
            }
        }
    }

    /**
     * Fills in device, app and session fields when the event is processed, not when it is added,
     * so they show the state at that moment. AppVersion is formatted as "version.build", and
     * VerimatrixId is the fixed "default_user" while logged out.
     */
    private void appendCommonData(Context context, Map<AnalyticsDataKey, String> analyticsMap) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        analyticsMap.put(AnalyticsDataKey.AppVersion, String.format("%1$s.%2$s", AppInfo.getInstance().getVersion(context), AppInfo.getInstance().getBuildNumber(context)));
        analyticsMap.put(AnalyticsDataKey.DeviceBrand, DeviceManager.getManufacturer());
        analyticsMap.put(AnalyticsDataKey.DeviceModel, DeviceManager.getModel());
        analyticsMap.put(AnalyticsDataKey.MobileDeviceId, deviceManager.getId(context));
        analyticsMap.put(AnalyticsDataKey.NetworkStatus, deviceManager.getNetworkStatus(context));
        analyticsMap.put(AnalyticsDataKey.OS, deviceManager.getOs(context));
        analyticsMap.put(AnalyticsDataKey.OsVersion, DeviceManager.getOsVersion());
        analyticsMap.put(AnalyticsDataKey.SessionToken, AppInfo.getSessionToken());
        if (!StateManager.getInstance().isLoggedOut()) {
            analyticsMap.put(AnalyticsDataKey.VerimatrixId, VisualOnCommonFunctionality.getDRMUniqueIdentifier(context));
        } else {
            analyticsMap.put(AnalyticsDataKey.VerimatrixId, "default_user");
        }
    }

    /**
     * Moves events from the front of events into analyticsDataList until the list holds
     * BATCH_SIZE, using up the events list. Returns true if at least one moved. Example: 15 in the
     * list and 10 events moves 5, returns true and leaves 5 events.
     */
    private boolean appendAnalyticsDataList(List<String> analyticsDataList, List<String> events) {
        boolean success = false;
        if (events != null) {
            while (!events.isEmpty()) {
                analyticsDataList.add(events.remove(0));
                success = true;
                if (analyticsDataList.size() >= BATCH_SIZE) {
                    return true;
                }
            }
        }
        return success;
    }

    /**
     * Gives one string per map; a map that fails to convert adds null, which writeFile skips. An
     * empty input returns null.
     */
    private List<String> getEventAnalyticsDataList(List<Map<AnalyticsDataKey, String>> analyticsMapList) {
        List<String> eventAnalyticsDataList = new ArrayList<>();
        for (Map<AnalyticsDataKey, String> analyticsMap : analyticsMapList) {
            eventAnalyticsDataList.add(getEventAnalyticsData(analyticsMap));
        }
        if (eventAnalyticsDataList.isEmpty()) {
            eventAnalyticsDataList = null;
        }
        return eventAnalyticsDataList;
    }

    /**
     * Only the Event key sits at the top level. Every other key goes into a nested object named by
     * the Data key's value, and that object is left out when empty. Values pass through
     * String.valueOf, so a null value becomes "null". Returns null on any exception or when
     * nothing was added.
     */
    private String getEventAnalyticsData(Map<AnalyticsDataKey, String> analyticsData) {
        String eventAnalyticsData = null;
        JSONObject eventAnalyticsJsonObject;
        try {

            Iterator iterator = analyticsData.entrySet().iterator();
            eventAnalyticsJsonObject = new JSONObject();
            JSONObject dataJsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                AnalyticsDataKey keyType = (AnalyticsDataKey) mapEntry.getKey();
                String key = keyType.getValue();
                String value = String.valueOf(mapEntry.getValue());
                if (keyType == AnalyticsDataKey.Event) {
                    eventAnalyticsJsonObject.put(key, value);
                } else {
                    dataJsonObject.put(key, value);
                }
            }
            if (dataJsonObject.length() > 0) {
                eventAnalyticsJsonObject.put(AnalyticsDataKey.Data.getValue(), dataJsonObject);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            eventAnalyticsJsonObject = null;
        }
        if (eventAnalyticsJsonObject != null && eventAnalyticsJsonObject.length() > 0) {
            eventAnalyticsData = eventAnalyticsJsonObject.toString();
        }
        return eventAnalyticsData;
    }

    /**
     * Reads the whole file to count its lines; writeFile also calls this, so each write scans the
     * file again.
     */
    private int getCountInFile(File directory) {
        inFileCount = 0;
        readFile(directory, new IFileReaderCallback() {
            public boolean readLine(String line) {
                inFileCount++;
                return true;
            }
        });
        return inFileCount;
    }

    /**
     * Passes FILE_NAME to the callback line by line and stops when the callback returns false. A
     * missing file produces no calls, and a read error is logged and ends reading, so counts can
     * come out short or zero.
     */
    private static void readFile(File directory, IFileReaderCallback callback) {
        try {
            File file = new File(directory, FILE_NAME);
            if (file.exists()) {
                try (BufferedReader buf = new BufferedReader(new FileReader(file))) {
                    String newLine;
                    while ((newLine = buf.readLine()) != null) {
                        if (!callback.readLine(newLine)) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Rebuilds the file with the unsent chunk followed by any events left. Deleting first makes
     * writeFile create a new file, and eventsCount becomes the number of lines kept.
     */
    private void updateFile(File directory, List<String> analyticsDataList, List<String> events) {
        deleteFile(directory, FILE_NAME);
        if (events != null && !events.isEmpty()) {
            analyticsDataList.addAll(events);
        }
        eventsCount = analyticsDataList.size();
        if (!analyticsDataList.isEmpty()) {
            writeFile(directory, analyticsDataList);
        }
    }

    /**
     * Appends when the file already has lines and otherwise recreates it. A separator goes before
     * every entry except the first in a new file, so the file never ends with an empty line; null
     * or empty entries are skipped.
     */
    private void writeFile(File directory, List<String> analyticsDataList) {
        FileOutputStream stream = null;

        try {

            File file = new File(directory, FILE_NAME);
            boolean shouldAppend = shouldAppendToFile(directory);
            if (!shouldAppend) {
                // deleteFile also resets eventsCount to 0.
                deleteFile(file);
                stream = new FileOutputStream(file);
            } else {
                stream = new FileOutputStream(file, true);
            }
            for (String analyticsData : analyticsDataList) {
                if (!ObjectTool.isNullOrEmpty(analyticsData)) {
                    if (shouldAppend) {
                        stream.write(NEW_LINE);
                    } else {
                        shouldAppend = true;
                    }
                    stream.write(analyticsData.getBytes());
                }
            }

            stream.flush();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    private void discardSentData(File directory, List<String> analyticsDataList, int readLineCount) {
        FileOutputStream stream = null;

        try {

            File file = new File(directory, FILE_NAME);
            File tempFile = new File(directory, FILE_NAME_TEMP);
            deleteFile(tempFile);
            stream = new FileOutputStream(tempFile);
            boolean shouldAppend = false;

            if (file.exists()) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String analyticsData;
                    int c = 1;
                    while ((analyticsData = br.readLine()) != null) {
                        if (c > readLineCount) {
                            if (shouldAppend) {
                                stream.write(NEW_LINE);
                            } else {
                                shouldAppend = true;
                            }
                            stream.write(analyticsData.getBytes());
                        }
                        c++;
                    }
                }
            }

            if (analyticsDataList != null) {
                for (String analyticsData : analyticsDataList) {
                    if (shouldAppend) {
                        stream.write(NEW_LINE);
                    } else {
                        shouldAppend = true;
                    }
                    stream.write(analyticsData.getBytes());
                }
            }

            deleteFile(file);
            tempFile.renameTo(file);

            stream.flush();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    private boolean shouldAppendToFile(File directory) {

        //Append if file is not empty

        return getCountInFile(directory) > 0;
    }

    private void deleteFile(File directory, String fileName) {
        deleteFile(new File(directory, fileName));
    }

    /**
     * Resets eventsCount to 0 even when no file existed; updateFile then sets it to the number of
     * lines it keeps.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
        eventsCount = 0;
    }

    /**
     * Line callback for readFile; returning false stops reading.
     */
    private interface IFileReaderCallback {
        boolean readLine(String line);
    }
}
