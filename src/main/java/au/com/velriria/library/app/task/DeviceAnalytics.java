/*
 * Collects analytics events, keeps them as JSON lines in a cache file, and sends them over the
 * websocket in batches of up to twenty once the user is authenticated. The static add overloads
 * stamp each event with its name, time and privacy flag and queue it. On the first call they also
 * create the single instance, which registers on the event bus and schedules a ten-minute flush.
 * Every add starts execute, which runs processData and then checkMannersViolation on a pool
 * thread. processData either appends queued events to the file or passes them with the file's
 * lines to batchAnalyticsData, which sends full batches and rewrites the file with what is left.
 * Manners-violation events skip the file, pass a server-time rate window of 160 sends per five
 * minutes, and are sent at most once until a successful restricted response allows sending again.
 */
package au.com.velriria.library.app.task;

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
import au.com.velriria.library.utility.app.BaseActivity;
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
import java.io.OutputStream;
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

    /**
     * Batch size for sending. While nothing forces a send and the lines in the file plus the
     * queued events stay below this, events are only written to the file; for example, 12 lines in
     * the file plus 7 queued gives 19, so the 7 are appended instead of sent.
     */
    private static final int TARGET = 20;
    /**
     * Set from the flag of the latest add call, and set to true by the flush timer; when true,
     * processData sends even partial batches.
     */
    private boolean forceSendData = false;
    private boolean dataSent;
    private boolean sendDataFailed;
    /**
     * inFileCount, dataSentCount and sendDataFailed are fields rather than locals because the
     * anonymous file-reader callbacks must update them.
     */
    private int inFileCount;
    private int dataSentCount;

    /**
     * Filled by add on any caller thread and drained by processData on a pool thread. New events
     * are only appended at the end, which cleanUp relies on when it removes from the front.
     */
    public static List<Map<AnalyticsDataKey, String>> analyticsMapList = Collections.synchronizedList(new ArrayList<Map<AnalyticsDataKey, String>>());

    private static final String TAG = "DeviceAnalytics";
    private static final String FILE_NAME = "device_analytics";
    private static final String FILE_NAME_TEMP = "device_analytics_temp";
    private static final String CACHE_DIR = "data";
    /**
     * The file holds one JSON event per line, with the separator written between lines and none
     * after the last.
     */
    private static final byte[] NEW_LINE = System.getProperty("line.separator").getBytes();

    /**
     * Counts events in the file plus those added since; add drops events once it reaches
     * MAX_EVENTS_BUFFER. deleteFile resets it to zero whenever the file is deleted or recreated.
     */
    private static int eventsCount;
    private static int MAX_EVENTS_BUFFER = 2000;
    private static Context context;
    private static DeviceAnalytics deviceAnalytics = null;

    /**
     * A pending manners-violation event, set by add and turned into JSON by checkMannersViolation,
     * which then clears it.
     */
    private static Map<AnalyticsDataKey, String> analyticsMannersViolationMap = null;
    /**
     * Server-clock times of recent manners-violation sends. Entries older than
     * serverCommunicationTimeout are pruned before each check.
     */
    private static final List<Long> serverCommunicationTimeStampList = new ArrayList<Long>();
    private static int serverCommunicationMaxCalls;
    private static int serverCommunicationTimeout;
    /**
     * The JSON text of a manners violation still waiting to be sent; it is kept across passes
     * until a send succeeds.
     */
    private static String analyticsMannersViolation = null;
    /**
     * Starts true, is cleared after a manners violation is sent, and is set true again by a
     * successful response that restricts server communication.
     */
    private static boolean sendMannersViolation = true;

    /**
     * Any value other than null or 0 is reported as "True" in each event's Privacy entry.
     */
    private static Integer privacy = 0;

    /**
     * Created with the no-argument Handler constructor on the thread of the first add, so it posts
     * to that thread's Looper.
     */
    private static Handler flushHandler;
    private static Runnable runnable;
    /**
     * 10 * 60 * 1000 = 600000 ms, so the flush runs ten minutes after it was last scheduled.
     */
    private static int SPLUNK_FLUSH_TIMER = 10 * 60 * 1000;

    /**
     * The static context must already be set, because counting the lines already in the file needs
     * the cache directory.
     */
    private DeviceAnalytics(boolean forceSendData) {
        initialiseEventsCount();
        this.forceSendData = forceSendData;
    }

    @Subscribe
    public void onServerCommunicationLimitReachedEventReceived(final ServerCommunicationLimitReachedEvent serverCommunicationLimitReachedEvent) {
        // A limit error is recorded as a manners-violation event, which goes through add like any
        // other event. A successful completion that restricts server communication allows the next
        // violation to be sent.
        if (serverCommunicationLimitReachedEvent.getTaskEvent() == TaskEvent.Error && serverCommunicationLimitReachedEvent.getRequestState() == RequestState.ServerCommunicationLimitReached) {
            add(AnalyticsEvent.MannersViolation);
        } else if (serverCommunicationLimitReachedEvent.getTaskEvent() == TaskEvent.Completed && serverCommunicationLimitReachedEvent.getRequestState() == RequestState.Successful && serverCommunicationLimitReachedEvent.isRestrictServerCommunication()) {
            sendMannersViolation = true;
        }
    }

    @Subscribe
    public void onConcurrencyError(ConcurrencyErrorParameters concurrencyErrorParameters) {
        // Records why this device was removed by a concurrency check, under the CausedBy key.
        add(AnalyticsEvent.ConcurrencyWasKickedOut, AnalyticsDataKey.CausedBy, concurrencyErrorParameters.cause);
    }

    //NOTE - AnalyticsDataKey.Privacy value will not be updated unless setAccountPrivacy is called.
    public static void setAccountPrivacy(Integer privacy) {
        DeviceAnalytics.privacy = privacy;
    }

    // Context used to locate the disk cache directory when the instance is created.
    public static void setContext(Context context) {
        DeviceAnalytics.context = context;
    }

    /**
     * Starts the buffer count from the number of lines already in the file, so events persisted by
     * an earlier run still count toward MAX_EVENTS_BUFFER. It also sets the rate window to five
     * minutes and 160 calls.
     */
    private static void initialiseEventsCount() {
        eventsCount = 0;
        serverCommunicationTimeout = 5 * 60 * 1000; // 5 minutes in ms
        serverCommunicationMaxCalls = 160;
        readFile(AppInfo.getDiskCacheDir(context, CACHE_DIR), new IFileReaderCallback() {
            @Override
            public boolean readLine(String line) {
                eventsCount++;
                return true;
            }
        });
    }

    /**
     * All add overloads lead to the four-argument form; maps passed in are changed in place,
     * because the event name, time and privacy entries are put into them.
     */
    public static void add(AnalyticsEvent analyticsEvent) {
        add(analyticsEvent, false);
    }

    public static void add(AnalyticsEvent analyticsEvent, boolean forceSendData) {
        add(analyticsEvent, new HashMap<AnalyticsDataKey, String>(), forceSendData);
    }

    public static void add(AnalyticsEvent analyticsEvent, AnalyticsDataKey analyticsDataKey, String value) {
        add(analyticsEvent, analyticsDataKey, value, false);
    }

    public static void add(AnalyticsEvent analyticsEvent, AnalyticsDataKey analyticsDataKey, String value, boolean forceSendData) {
        Map<AnalyticsDataKey, String> analyticsDataMap = new HashMap<>();
        analyticsDataMap.put(analyticsDataKey, value);
        add(analyticsEvent, analyticsDataMap, forceSendData);
    }

    public static void add(AnalyticsEvent analyticsEvent, Map<AnalyticsDataKey, String> analyticsDataMap) {
        add(analyticsEvent, analyticsDataMap, false);
    }

    public static void add(AnalyticsEvent analyticsEvent, Map<AnalyticsDataKey, String> analyticsDataMap, boolean forceSendData) {
        // Device clock in epoch milliseconds; the manners rate window uses server time instead.
        long eventTime = Calendar.getInstance().getTimeInMillis();
        add(analyticsEvent, analyticsDataMap, forceSendData, eventTime);
    }

    public static void add(AnalyticsEvent analyticsEvent, Map<AnalyticsDataKey, String> analyticsDataMap, boolean forceSendData, long eventTime) {
        // At 2000 events further events are logged and dropped until a file rewrite resets the
        // count. Manners violations are counted here even when they are not kept.
        if (eventsCount < MAX_EVENTS_BUFFER) {
            eventsCount++;
            analyticsDataMap.put(AnalyticsDataKey.Event, analyticsEvent.getValue());
            analyticsDataMap.put(AnalyticsDataKey.EventTime, String.valueOf(eventTime));
            //privacy should be set prior to calling the DeviceAnalytics.add method
            analyticsDataMap.put(AnalyticsDataKey.Privacy, (privacy != null && privacy != 0) ? "True" : "False");

            //Manners violations are held separately and only queued while sending them is allowed
            if (analyticsEvent == AnalyticsEvent.MannersViolation) {
                if (sendMannersViolation) {
                    analyticsMannersViolationMap = analyticsDataMap;
                    initialise(forceSendData);
                }
            } else {
                // Any event other than a manners violation goes to the shared queue, and
                // initialise starts a processing pass.
                analyticsMapList.add(analyticsDataMap);
                initialise(forceSendData);
            }
        } else {
            Log.w(TAG, "Max events buffer size reached. Discarding event.");
        }
    }

    /**
     * Unregisters this object from the event bus when it is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    /**
     * The first call creates the instance, registers it on the event bus, creates the handler and
     * flush runnable once, runs a pass, and posts the first flush without removing earlier posts.
     * Later calls only copy the caller's flag onto the instance and run another pass.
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
                        // On each tick the timer forces a send of whatever is queued or in the
                        // file, then reschedules itself ten minutes ahead.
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
     * Does nothing until the handler exists. With true, the pending post of the runnable is
     * removed before posting again, so only one flush stays scheduled. Each successful batch send
     * calls this with true, which pushes the next flush ten minutes later.
     */
    public static void flushEventTimerTask(boolean reloadTimerTask) {
        if (flushHandler != null) {
            if (reloadTimerTask) {
                flushHandler.removeCallbacks(runnable);
            }
            flushHandler.postDelayed(runnable, SPLUNK_FLUSH_TIMER);
        }
    }

    /**
     * Passes run on the shared pool. processData and checkMannersViolation are synchronized on the
     * single instance, so passes wait for each other instead of overlapping. Errors inside a pass
     * and errors while submitting it are only logged.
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
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, e.toString());
        } catch (ExceptionInInitializerError e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private synchronized void checkMannersViolation() {
        // The pending map is converted, with common device data, only while sending is allowed,
        // and it is cleared in every case. A violation that arrives while sending is blocked is
        // therefore dropped.
        if (analyticsMannersViolationMap != null) {
            if (sendMannersViolation) {
                appendCommonData(BaseActivity.getTopActivity(), analyticsMannersViolationMap);
                analyticsMannersViolation = getEventAnalyticsData(analyticsMannersViolationMap);
            }
            analyticsMannersViolationMap = null;
        }
        if (sendMannersViolation && analyticsMannersViolation != null) {
            BaseActivity baseActivity = BaseActivity.getTopActivity();
            // Fails when the rate window is full or the user is not authenticated; the JSON string
            // is then kept and retried on a later pass.
            if (sendAnalyticsData(analyticsMannersViolation, false)) {
                sendMannersViolation = false;
                analyticsMannersViolation = null;
            }
        }
    }

    /**
     * Counts the file's lines once, then repeatedly takes a snapshot of the queue, adds common
     * data, converts each entry to a JSON line, and either appends the lines to the file or
     * batches them with the file. It removes only the snapshot's entries, until the queue is
     * empty.
     */
    private synchronized void processData() {
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        File file = AppInfo.getDiskCacheDir(baseActivity, CACHE_DIR);
        file.mkdirs();

        int inFile = getCountInFile(file);
        // 1 when the websocket session is authenticated, otherwise 0; it is checked only after the
        // loop.
        int webSocketTotal = StateManager.getInstance().hasBeenAuthenticated() ? 1 : 0;
        boolean sendData = false;

        while (!analyticsMapList.isEmpty()) {
            sendData = forceSendData;
            // A copy of the queue: cleanUp below removes only these entries, so events added
            // meanwhile wait for the next pass.
            List<Map<AnalyticsDataKey, String>> analyticsMapDataList = new ArrayList<>(analyticsMapList);
            //Add common anlytics data to each item in map list
            for (int i = 0; i < analyticsMapDataList.size(); i++) {
                appendCommonData(baseActivity, analyticsMapDataList.get(i));
            }
            List<String> analyticsData = getEventAnalyticsDataList(analyticsMapDataList);
            // Example: a forced pass with 3 queued events always goes to batchAnalyticsData, while
            // an unforced pass with 5 lines in the file and 3 queued stays under 20 and only
            // writes the file.
            if (!sendData && inFile + analyticsMapDataList.size() < TARGET) {
                writeFile(file, analyticsData);
            } else {
                batchAnalyticsData(baseActivity, file, analyticsData, sendData);
            }
            cleanUp(analyticsMapDataList);
        }
        // sendData can be false with forceSendData true only when the loop never ran. A forced
        // pass on an empty queue, such as the timer tick, then flushes the file alone with no new
        // data, provided the user is authenticated.
        if (!sendData) {
            if (forceSendData && webSocketTotal > 0) {
                batchAnalyticsData(baseActivity, file, null, true);
            }
        }
    }

    /**
     * Removes as many entries from the front as the snapshot held, capped at the current queue
     * size. Example: with a snapshot of 3 and a queue that grew to 5, indices 2, 1 and 0 are
     * removed, leaving the 2 newer events.
     */
    private void cleanUp(List<Map<AnalyticsDataKey, String>> analyticsMapDataList) {
        int size = analyticsMapDataList.size() > analyticsMapList.size() ? analyticsMapList.size() - 1 : analyticsMapDataList.size() - 1;
        for (int i = size; i >= 0; i--) {
            analyticsMapList.remove(i);
        }
    }

    /**
     * First reads the file and sends every full batch of 20 lines, stopping at the first refused
     * send. If nothing was refused, the leftover file lines are joined with the new data and sent
     * in batches, and the file is rewritten with whatever is unsent. If a send was refused, the
     * lines already sent are cut from the file and the new data is appended.
     */
    private void batchAnalyticsData(final BaseActivity baseActivity, File file, List<String> data, boolean sendData) {
        final List<String> analyticsDataList = new ArrayList<String>();
        dataSentCount = 0;
        sendDataFailed = false;
        readFile(file, new IFileReaderCallback() {

            boolean continueReading = true;

            @Override
            public boolean readLine(String line) {
                analyticsDataList.add(line);
                if (analyticsDataList.size() >= TARGET) {
                    if (sendAnalyticsData(baseActivity, analyticsDataList)) {
                        dataSentCount += analyticsDataList.size();
                    } else {
                        sendDataFailed = true;
                        continueReading = false;
                    }
                    analyticsDataList.clear();
                }
                return continueReading;
            }
        });

        if (!sendDataFailed) {
            appendAnalyticsDataList(analyticsDataList, data);
            // Example, not forced: 7 leftover lines plus 30 new ones gives a first batch of 7+13
            // that is sent, then 17 that are not; the loop ends when the data runs out and
            // updateFile keeps those 17. When forced, the 17 are sent too and the file is left
            // empty. With null data, the loop runs once on the leftovers only.
            do {
                if (sendData || analyticsDataList.size() >= TARGET) {
                    if (sendAnalyticsData(baseActivity, analyticsDataList)) {
                        analyticsDataList.clear();
                    } else {
                        // Stops when the user is not authenticated; the unsent batch and the rest
                        // of the data are both written back by updateFile.
                        break;
                    }
                }
            } while (appendAnalyticsDataList(analyticsDataList, data));
            updateFile(file, analyticsDataList, data);
        } else {
            if (dataSentCount > 0) {
                // Example: with 40 lines already sent, the file keeps only lines from the 41st on,
                // followed by the new data.
                discardSentData(file, data, dataSentCount);
            } else {
                writeFile(file, data);
            }
        }
    }

    /**
     * Refuses only when the user is not authenticated. Once authenticated, it returns true even if
     * building or sending the message throws, so callers treat the batch as sent and remove it.
     */
    private boolean sendAnalyticsData(BaseActivity baseActivity, List<String> analyticsDataList) {
        if (StateManager.getInstance().hasBeenAuthenticated()) {
            try {
                JSONObject jsonObject = getJSONForEventBatch(analyticsDataList);
                WebSocketManager.getInstance().sendMessage(baseActivity, jsonObject.toString());
                flushEventTimerTask(true);
            } catch (Exception e) {
                Log.d(TAG, "Error sending events data: " + e.toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Joins strings that are already JSON object text into array text; for example, two entries A
     * and B give "[A,B]". An empty list gives "[]", and a null list gives null.
     */
    private static String getData(List<String> dataList) {
        String data = null;
        if (dataList != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            for (int i = 0; i < dataList.size(); i++) {
                if (i > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(dataList.get(i));
            }
            stringBuilder.append("]");
            data = stringBuilder.toString();
        }
        return data;
    }

    private JSONObject getJSONForEventBatch(List<String> dataList) throws JSONException {
        // Identical event lines are sent once. The HashSet copy does not keep the original order.
        Set<String> uniqueSet = new HashSet<String>(dataList);
        ArrayList<String> uniqueList = new ArrayList<String>(uniqueSet);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "LOG_EVENT");
        // The array goes in as a string value, so the message carries the batch as escaped JSON
        // text under "value" rather than as a nested array.
        jsonObject.put("value", getData(uniqueList));
        return jsonObject;
    }

    private boolean sendAnalyticsData(final String analyticsData, boolean restrictServerCommunication) {
        dataSent = false;
        if (isServerRequestAllowed()) {
            // The time is recorded before the send, so a refused send still fills the rate window.
            serverCommunicationTimeStampList.add(Functionality.currentTimeAccordingToServer());
            dataSent = sendAnalyticsData(BaseActivity.getTopActivity(), new ArrayList<String>() {
                {
                    add(analyticsData);
                }
            });
        }
        return dataSent;
    }

    /**
     * Example: with 160 sends inside the last five minutes, the next one is refused; a maximum of
     * 0 turns the limit off.
     */
    private boolean isServerRequestAllowed() {
        cleanServerCommunicationTimeStampList();
        int size = serverCommunicationTimeStampList.size();
        return size < serverCommunicationMaxCalls || serverCommunicationMaxCalls == 0;
    }

    private synchronized void cleanServerCommunicationTimeStampList() {
        long timeout = Functionality.currentTimeAccordingToServer() - serverCommunicationTimeout;
        int size = serverCommunicationTimeStampList.size();
        // Walks backwards so each removal does not shift the indices still to be checked.
        for (int i = size - 1; i >= 0; i--) {
            if (timeout > serverCommunicationTimeStampList.get(i)) {
                serverCommunicationTimeStampList.remove(i);
            }
        }
    }

    private void appendCommonData(BaseActivity baseActivity, Map<AnalyticsDataKey, String> analyticsDataMap) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Formats version and build number joined by a dot; for example, version "3.2" and build
        // "45" give "3.2.45".
        analyticsDataMap.put(AnalyticsDataKey.AppVersion, String.format("%1$s.%2$s", baseActivity.getVersion(), baseActivity.getBuildNumber()));
        analyticsDataMap.put(AnalyticsDataKey.DeviceBrand, DeviceManager.getManufacturer());
        analyticsDataMap.put(AnalyticsDataKey.DeviceModel, DeviceManager.getModel());
        analyticsDataMap.put(AnalyticsDataKey.MobileDeviceId, deviceManager.getId(baseActivity));
        analyticsDataMap.put(AnalyticsDataKey.NetworkStatus, deviceManager.getNetworkStatus(baseActivity));
        analyticsDataMap.put(AnalyticsDataKey.OS, deviceManager.getOs(baseActivity));
        analyticsDataMap.put(AnalyticsDataKey.OsVersion, DeviceManager.getOsVersion());
        analyticsDataMap.put(AnalyticsDataKey.SessionToken, AppInfo.getSessionToken());
        //logged out users are reported as "default_user"
        if (!StateManager.getInstance().isLoggedOut()) {
            // Logged-in users get the device's DRM identifier under this key.
            analyticsDataMap.put(AnalyticsDataKey.VerimatrixId, VisualOnCommonFunctionality.getDRMUniqueIdentifier(baseActivity));
        } else {
            analyticsDataMap.put(AnalyticsDataKey.VerimatrixId, "default_user");
        }
    }

    /**
     * Moves items from the front of dataList, which changes the caller's list, until the target
     * holds TARGET items or the source is empty. It returns true only if at least one item moved,
     * which ends the sending loop when the data runs out.
     */
    private boolean appendAnalyticsDataList(List<String> analyticsDataList, List<String> dataList) {
        boolean success = false;
        if (dataList != null) {
            while (!dataList.isEmpty()) {
                success = true;
                analyticsDataList.add(dataList.remove(0));
                if (analyticsDataList.size() >= TARGET) {
                    break;
                }
            }
        }
        return success;
    }

    private List<String> getEventAnalyticsDataList(List<Map<AnalyticsDataKey, String>> analyticsMapDataList) {
        List<String> analyticsDataList = new ArrayList<>();
        for (Map<AnalyticsDataKey, String> analyticsDataMap : analyticsMapDataList) {
            analyticsDataList.add(getEventAnalyticsData(analyticsDataMap));
        }
        // Returns null instead of an empty list; appendAnalyticsDataList and updateFile treat null
        // as no new data.
        if (analyticsDataList.isEmpty()) {
            analyticsDataList = null;
        }
        return analyticsDataList;
    }

    /**
     * Puts the event name at the top level of the object and every other key inside a nested Data
     * object. Null values become the text "null" through String.valueOf, and any error makes the
     * whole result null.
     */
    private String getEventAnalyticsData(Map<AnalyticsDataKey, String> analyticsDataMap) {
        JSONObject jsonObject = null;
        try {
            Iterator<Map.Entry<AnalyticsDataKey, String>> iterator = analyticsDataMap.entrySet().iterator();
            jsonObject = new JSONObject();
            JSONObject jsonDataObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<AnalyticsDataKey, String> entry = iterator.next();

                AnalyticsDataKey key = entry.getKey();
                String value = String.valueOf(entry.getValue());

                if (key == AnalyticsDataKey.Event) {
                    jsonObject.put(key.getValue(), value);
                } else {
                    jsonDataObject.put(key.getValue(), value);
                }
            }
            if (jsonDataObject.length() > 0) {
                jsonObject.put(AnalyticsDataKey.Data.getValue(), jsonDataObject);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            jsonObject = null;
        }
        return jsonObject != null && jsonObject.length() > 0 ? jsonObject.toString() : null;
    }

    /**
     * Returns 0 when the file does not exist, because the callback then never runs.
     */
    private int getCountInFile(File dir) {
        inFileCount = 0;
        readFile(dir, new IFileReaderCallback() {
            @Override
            public boolean readLine(String line) {
                inFileCount++;
                return true;
            }
        });
        return inFileCount;
    }

    /**
     * Reads the events file in the given directory line by line until the end or until the
     * callback returns false. A missing file is skipped, and read errors are logged and end the
     * read.
     */
    private static void readFile(File dir, IFileReaderCallback callback) {
        try {
            File file = new File(dir, FILE_NAME);
            if (file.exists()) {
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                    String line = null;
                    do {
                        line = bufferedReader.readLine();
                    } while (line != null && callback.readLine(line));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Replaces the file with the unsent batch followed by whatever data is left; if both are
     * empty, the file is simply removed.
     */
    private void updateFile(File file, List<String> analyticsDataList, List<String> dataList) {
        deleteFile(file, FILE_NAME);
        if (dataList != null && !dataList.isEmpty()) {
            analyticsDataList.addAll(dataList);
        }
        eventsCount = analyticsDataList.size();
        if (!analyticsDataList.isEmpty()) {
            writeFile(file, analyticsDataList);
        }
    }

    /**
     * Appends when the file already holds lines and recreates it otherwise; recreating it also
     * resets eventsCount through deleteFile. A separator goes before each entry except the first
     * of a new file; for example, a file holding A with data B and C becomes A, B, C on three
     * lines. Null or empty entries are skipped.
     */
    private void writeFile(File dir, List<String> data) {
        OutputStream outputStream = null;
        try {
            File file = new File(dir, FILE_NAME);
            boolean isFirst = !shouldAppendToFile(dir);
            if (isFirst) {
                deleteFile(file);
                outputStream = new FileOutputStream(file);
            } else {
                outputStream = new FileOutputStream(file, true);
            }
            for (String dataString : data) {
                if (!ObjectTool.isNullOrEmpty(dataString)) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        outputStream.write(NEW_LINE);
                    }
                    outputStream.write(dataString.getBytes());
                }
            }
            outputStream.flush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Builds a temporary file from the old file's lines after the first offset, followed by the
     * new data, then deletes the old file and renames the temporary file into its place.
     */
    private void discardSentData(File dir, List<String> data, int offset) {
        OutputStream outputStream = null;
        try {
            File file = new File(dir, FILE_NAME);
            File fileTemp = new File(dir, FILE_NAME_TEMP);
            deleteFile(fileTemp);

            outputStream = new FileOutputStream(fileTemp);
            boolean isFirst = true;

            if (file.exists()) {
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                    String line;
                    int count = 1;
                    while ((line = bufferedReader.readLine()) != null) {
                        // count stops at offset + 1 once offset lines have been skipped; from then
                        // on every line is copied.
                        if (count > offset) {
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                outputStream.write(NEW_LINE);
                            }
                            outputStream.write(line.getBytes());
                        } else {
                            count++;
                        }
                    }
                }
            }

            if (data != null) {
                for (String dataString : data) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        outputStream.write(NEW_LINE);
                    }
                    outputStream.write(dataString.getBytes());
                }
            }

            deleteFile(file);
            fileTemp.renameTo(file);
            outputStream.flush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Re-reads the whole file to count its lines; any line at all means appending.
     */
    private boolean shouldAppendToFile(File file) {
        int count = getCountInFile(file);
        return count > 0;
    }

    private void deleteFile(File dir, String fileName) {
        deleteFile(new File(dir, fileName));
    }

    /**
     * Also resets eventsCount to zero, so every deletion or recreation of the file restarts the
     * buffer limit.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
        eventsCount = 0;
    }

    @Subscribe
    public void onSlowRequest(final SlowRequestEvent event) {
        // Records the slow request's URL and its three timing values as strings; add then puts the
        // event name, time and privacy into the same map.
        add(AnalyticsEvent.SlowRequest, new HashMap<AnalyticsDataKey, String>() {
            {
                put(AnalyticsDataKey.API, event.getUrlAddress());
                put(AnalyticsDataKey.BeginConnectTimestamp, String.valueOf(event.getBeginConnectTimestamp()));
                put(AnalyticsDataKey.BeginReceiveDataTimestamp, String.valueOf(event.getBeginReceiveDataTimestamp()));
                put(AnalyticsDataKey.EndReceiveDataTimestamp, String.valueOf(event.getEndReceiveDataTimestamp()));
            }
        });
    }

    /**
     * readLine returns false to stop reading; implementations that return true read to the end of
     * the file.
     */
    private interface IFileReaderCallback {
        boolean readLine(String line);
    }
}
