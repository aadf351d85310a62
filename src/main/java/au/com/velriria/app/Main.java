/*
 * Sets up process-wide services at application start and reacts as the whole app moves between
 * foreground and background. onCreate initialises image loading, runs a one-time credential
 * migration, ties outgoing commands and incoming socket text to the WebSocketManager singleton,
 * and registers with Foreground for the two transition callbacks. A foreground event either
 * relaunches Splash while isForceKilled is true, or records session analytics, marks the app as
 * foregrounded and reopens the socket for an authenticated user. A background event reports
 * session length and remote presses, resets the session token and closes the socket.
 */
package au.com.velriria.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import au.com.velriria.app.activity.Splash;
import au.com.velriria.app.bootstrap.RequestExecutors;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.IDataTap;
import au.com.velriria.library.app.common.MigrationService;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.TimingManager;
import au.com.velriria.library.app.common.VolumeManager;
import au.com.velriria.library.app.common.WebSocketManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.incoming.CommandReceiver;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.utility.SubscriptionManager;
import au.com.velriria.library.utility.app.Foreground;
import au.com.velriria.library.utility.common.AppInfo;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.facebook.drawee.backends.pipeline.Fresco;

import dagger.hilt.android.HiltAndroidApp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * With an explicit base class, Hilt expects Main to extend the generated Hilt_Main, which in turn
 * extends Application.
 */
@HiltAndroidApp(Application.class)
public class Main extends Hilt_Main implements Foreground.Listener {

    private final static String TAG = "Main (Application obj)";

    /**
     * Static, so it starts true in every new process; while it stays true, each foreground event
     * goes to Splash instead of the normal session path.
     */
    public static boolean isForceKilled = true;

    /**
     * This is set on both foreground paths, and the background handler reads it.
     */
    private long sessionStart;  // time the app came to the foreground, in milliseconds
    /**
     * Cached in onCreate and used by openWebSocket and closeWebSocket.
     */
    private WebSocketManager webSocketManager;

    @Override
    public void onCreate() {

        // Runs first because the generated Hilt base class performs its injection in onCreate.
        super.onCreate();
        // Fresco must be initialised before any of its views or image pipelines are used.
        Fresco.initialize(this);
        migrateSavedCredentials();
        initialiseCommandsSender();
        initialiseCommandsReceiver();
        RequestExecutors.initialise(this);
        // Registers this object to receive onBecameForeground and onBecameBackground.
        Foreground.init(this).addListener(this);
        DeviceAnalytics.setContext(this);
        // CoreActivity, Home's pager and the concurrency checks log through the other copy, which reads its own context.
        au.com.velriria.library.app.task.DeviceAnalytics.setContext(this);
        webSocketManager = WebSocketManager.getInstance();
        StateManager.getInstance().Initiate(this);
        SubscriptionManager.getInstance();

        SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(this);
        // Cleared on every process start, so the rating reminder check begins unset each launch.
        setTopBoxManager.setRatingReminderChecked(false);
    }

    /**
     * Guarded by a stored flag so migration runs at most once; the flag is saved only after
     * migrateSavedCredentials returns, so if that call throws, migration is tried again on the
     * next launch.
     */
    private void migrateSavedCredentials() {
        PreferenceManager prefManager = PreferenceManager.getInstance(getApplicationContext());
        if (!prefManager.getMigrationSetting()) {
            String sharedPrefFile = getApplicationContext().getString(R.string.preference_file);
            SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
            MigrationService mig = new MigrationService();
            mig.migrateSavedCredentials(sharedPrefs, getApplicationContext(), prefManager);
            prefManager.setMigrationSetting(true);
        }
    }

    private void initialiseCommandsSender() {
        // Commands sent through CommandSender's default therefore travel over the singleton
        // socket.
        CommandSender.setDefaultSender(WebSocketManager.getInstance().getCommandSender());
    }

    private void initialiseCommandsReceiver() {
        VolumeManager volManager = VolumeManager.getInstance();
        ChannelsManager channelManager = ChannelsManager.getInstance();
        RecordingManager recordingManager = RecordingManager.getInstance();
        // One receiver instance is captured by the tap and handles every incoming text message for
        // the life of the process.
        final CommandReceiver commandReceiver = new CommandReceiver();
        WebSocketManager wsManager = WebSocketManager.getInstance();
        wsManager.setDataTap(new IDataTap() {
            @Override
            public void onData(String result) {
                commandReceiver.processIncomingMessage(result);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files are loadable
        // by the time onCreate needs them.
        MultiDex.install(this);
    }

    @Override
    public void onBecameForeground() {
        if (isForceKilled) {
            sessionStart = System.currentTimeMillis();
            Intent intent = new Intent(this, Splash.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            final PreferenceManager prefs = PreferenceManager.getInstance(getApplicationContext());

            // Both flags are written at once, while the first-start event is posted to run one
            // second later; the network status it records is read when the delayed task runs.
            if (!prefs.hasAppPreviouslyStarted(this)) {
                // first start is reported after a one second delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Double-brace initialisation: an anonymous HashMap subclass whose
                        // initialiser adds the single NetworkStatus entry.
                        DeviceAnalytics.add(AnalyticsEvent.AppSessionFirstStart, new HashMap<AnalyticsDataKey, String>() {{
                            put(AnalyticsDataKey.NetworkStatus, DeviceManager.getInstance().getNetworkStatus(Main.this));
                        }});
                    }
                }, 1000);

                prefs.setHasAppPreviouslyStarted(true);
                prefs.setShowGridOnBoarding(true);
            }

            TimingManager.getInstance().startOfflineTimerIfNeeded(this);
            DeviceAnalytics.add(AnalyticsEvent.AppSessionStarted, false);
            sessionStart = System.currentTimeMillis();

            prefs.setAppInForeground(true);

            // The socket is reopened only for a user who has already authenticated.
            if (StateManager.getInstance().hasBeenAuthenticated()) {
                openWebSocket();
            }
        }
    }

    @Override
    public void onBecameBackground() {

        // Sent locally, so only receivers registered with LocalBroadcastManager in this process
        // for the "HOME_PRESSED" action see it.
        Intent intent = new Intent("HOME_PRESSED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Elapsed milliseconds divided by 1000 and truncated to whole seconds; a start at 10,000
        // ms and a background event at 75,500 ms give 65.
        int sessionDuration = (int) ((System.currentTimeMillis() - sessionStart) / 1000);
        resetRemoteButtonCounter();
        DeviceAnalytics.add(AnalyticsEvent.AppSessionStopped, AnalyticsDataKey.SessionDuration, String.valueOf(sessionDuration), true);
        AppInfo.resetSessionToken();
        TimingManager.getInstance().stopOfflineTimerIfNeeded(this);

        PreferenceManager prefs = PreferenceManager.getInstance(getApplicationContext());
        prefs.setAppInForeground(false);

        closeWebSocket();
    }

    /**
     * Each attempt runs on AsyncTask's serial background executor and rechecks the network first,
     * so retries continue until an open succeeds or the network check fails.
     */
    private void openWebSocket() {
        AsyncTask.execute(() -> {
            // Only open socket if the network is available
            if (DeviceManager.getInstance().isNetworkAvailable()) {
                webSocketManager.openSocket(Foreground.contextApplication, (state, status, detail) -> {
                    // Retries unless the state is Successful and the status equals "OPENED"
                    // ignoring case: (Successful, "opened") stops, while (Successful, "CLOSED") or
                    // any other state calls openWebSocket again.
                    if (state != TaskCallbackState.Successful || !status.equalsIgnoreCase("OPENED")) {
                        openWebSocket();
                    }
                }, 3);
            }
        });
    }

    /**
     * Runs on the caller's thread; any state other than Successful or SocketClosed triggers
     * another call, which rechecks the network before trying again.
     */
    private void closeWebSocket() {
        // Only close the socket if there is still a network connection. Otherwise, no additional
        // action is required
        if (DeviceManager.getInstance().isNetworkAvailable()) {
            webSocketManager.closeSocket((state, status, detail) -> {
                if (state != TaskCallbackState.Successful && state != TaskCallbackState.SocketClosed) {
                    closeWebSocket();
                }
            });
        }
    }

    /**
     * Reports the stored remote-press count and then zeroes it, so each MobileRemotePressed event
     * covers only presses since the last report; a count of zero or less sends nothing and leaves
     * the stored value unchanged.
     */
    private void resetRemoteButtonCounter() {
        PreferenceManager prefs = PreferenceManager.getInstance(getApplicationContext());
        Integer count = prefs.getMobileRemotePressedCount();

        if (count > 0) {
            Map properties = new HashMap();
            properties.put(AnalyticsDataKey.Count, count + "");
            DeviceAnalytics.add(AnalyticsEvent.MobileRemotePressed, properties, false);
            PreferenceManager.getInstance(getApplicationContext()).updateMobileRemotePressedCount(0);
        }
    }

    /**
     * Builds an OkHttp client with a disk cache in the "fresco-cache" directory and an interceptor
     * that rewrites cache headers on each request and response.
     */
    private OkHttpClient getOKClient() throws IOException {
        File cacheDir = AppInfo.getDiskCacheDir(this, "fresco-cache");
        // 1024 * 1024 * 10 is 10,485,760 bytes.
        Cache cache = new Cache(cacheDir, 1024 * 1024 * 10); //10mb
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // Checked per request, so the header choice follows connectivity at the
                        // moment each request is sent.
                        boolean isNetworkAvailable = DeviceManager.getInstance().isNetworkAvailable(getApplicationContext());
                        Request cacheRequest = originalRequest;

                        if (isNetworkAvailable) {
                            // 60 * 60 * 24 is 86,400 seconds, so online requests accept cached
                            // responses up to one day past expiry.
                            cacheRequest = originalRequest.newBuilder()
                                    .removeHeader("Pragma")
                                    .header("Cache-Control", "public, max-stale=" + 60 * 60 * 24)
                                    .build();
                        } else {
                            cacheRequest = originalRequest.newBuilder()
                                    .removeHeader("Pragma")
                                    .removeHeader("Cache-Control")
                                    .build();
                        }

                        Response customResponse = chain.proceed(cacheRequest);
                        // A server-supplied Cache-Control is kept unchanged; only responses
                        // without one get max-age=86400, marking them fresh for one day.
                        if (customResponse.header("Cache-Control") != null) {
                            return customResponse;
                        }
                        return customResponse.newBuilder()
                                .header("Cache-Control", "max-age=" + 60 * 60 * 24)
                                .build();
                    }
                }).build();
        return client;
    }
}
