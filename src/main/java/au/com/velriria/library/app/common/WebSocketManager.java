/*
 * Keeps one WebSocket connection to the server for the app. It opens the socket with an auth query
 * built from the session cookie and a device identifier, and routes all socket events through a
 * single listener. Incoming text goes to an optional data tap, the event bus and analytics.
 * Outgoing text goes through sendMessage or a lazily built CommandSender, whose queue is flushed
 * on each connect. A server close with an unexpected code schedules a reopen after 6.5 seconds
 * under a retry budget, while an app-initiated close reports to the notifier stored by
 * closeSocket.
 */
package au.com.velriria.library.app.common;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.request.HttpRequestExecutor;
import au.com.velriria.library.communication.request.WebSocketMessageReceived;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.video.common.FetchSecurity;
import au.com.velriria.library.video.util.callback.ISimpleTaskNotifier;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class WebSocketManager {

    private static final String TAG = "WebSocketManager";

    /**
     * Lazily created singleton returned by getInstance.
     */
    private static WebSocketManager instance;
    private Context context;
    /**
     * Volatile so that listener and timer threads see the latest client, or null after
     * properlyCloseTheClient. Readers copy it to a local or lock it before use.
     */
    private volatile WebSocket mClient;
    private CommandSender commandSender;

    /**
     * Optional observer that receives every incoming text message before it is posted on the event
     * bus; set through setDataTap.
     */
    private IDataTap dataTap;

    /**
     * Stored by closeSocket and called at most once, then cleared, when an app-initiated
     * disconnect produces a client close frame.
     */
    private ISimpleTaskNotifier socketClosedNotifier;

    /**
     * Wall-clock milliseconds of the latest openSocket attempt, or null before the first one. The
     * disconnect handler measures from this value to tell whether a drop followed soon after
     * connecting.
     */
    private Long timeLastConnectCheckDone = null;
    /**
     * A server close within this many milliseconds of the last attempt counts as a failed attempt
     * and uses up one retry. A later close restores the budget to 3.
     */
    private long socketDoorKnockInterval     = 30000; // 30 Second


    // Construction

    private WebSocketManager() {

    }

    // Create instance
    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    /**
     * Re-pings the set-top box after a connect, but only when a box manager exists and the user is
     * logged in. stateMgr must be non-null when stbMgr is non-null.
     */
    private void reConnectSTB(SetTopBoxManager stbMgr, StateManager stateMgr) {
        if (stbMgr != null && stateMgr.isLoggedIn()) {
            stbMgr.pingSTBAfterLogin();
        }
    }

    /**
     * Called after the SSL context is set and before createSocket, so any factory setting made
     * here applies to the new socket.
     */
    private void setProxy(WebSocketFactory factory) {
        // No proxy is configured.
    }

    /**
     * Does nothing when context is null, the network is down or retryAttempts is 0. retryAttempts
     * counts down: each reopen caused by a quick server close passes one less. Starting from 3
     * this allows attempts with budgets 3, 2 and 1, and the call with 0 returns at once.
     */
    public void openSocket( final Context context, final ISimpleTaskNotifier taskNotifier, final int retryAttempts) {
        if(context != null && DeviceManager.getInstance().isNetworkAvailable(context) && retryAttempts != 0) {
            this.context = context;
            final String TAG = "WebSocketManager";
            Log.d(TAG, "Attempting to open Socket");
            // Any live client is closed and nulled first, so only one client and listener set is
            // active.
            if (mClient != null &&
                    mClient.getSocket() != null &&
                    mClient.getState() != WebSocketState.CLOSED) {
                properlyCloseTheClient();
            }

            try {
                // The cookie is URL-encoded because it travels in the query string. A null cookie
                // makes encode throw, which lands in the outer catch, so nothing is opened.
                String cookie = URLEncoder.encode( StateManager.getInstance().getCookie(), "UTF-8" );
                String verimatrixId = FetchSecurity.getDRMUniqueIdentifier(context);

                final String socketAddress = context.getString(R.string.url_web_socket) + "?auth=" + cookie + "&verimatrix_id=" + verimatrixId;
                HttpRequestExecutor executor = HttpRequestExecutor.getDefaultExecutor();
                Log.d(TAG, "Opening WS @ " + context.getString(R.string.url_web_socket));

                // Stamped before connecting, so the disconnect handler measures from the start of
                // this attempt.
                timeLastConnectCheckDone = new Date().getTime();

                WebSocketFactory factory = new WebSocketFactory();

                // Use the platform default SSL context.
                SSLContext sslContext = SSLContext.getDefault();

                // Set the SSL context.
                factory.setSSLContext(sslContext);

                setProxy(factory);

                // createSocket only builds the client. connect is called further down, after the
                // listener is added, so the connect callback cannot be missed.
                mClient = factory.createSocket(socketAddress);

                // Add headers
                if(mClient != null) {
                    // The capability and device-id headers are added only when a default executor
                    // exists.
                    if (executor != null) {

                        mClient.addHeader("X-FTV-Capabilities", executor.getHttpCapabilities());
                        mClient.addHeader("X-FTV-DeviceID", DeviceManager.getInstance(context).getId(context));
                    }

                }

                // One adapter is registered per client. Its callbacks capture this call's context,
                // taskNotifier and retryAttempts.
                mClient.addListener(new WebSocketAdapter() {

                    @Override
                    public void onConnected(WebSocket websocket, Map<String, List<String>> headers)
                            throws Exception {
                        super.onConnected(websocket, headers);
                        Log.d(TAG, "Status: Connected to " + context.getString(R.string.url_web_socket));

                        addWebSocketCommunicationSplunkEvent("Connect", null);

                        // Commands that the CommandSender queued while the socket was unavailable
                        // are sent now that it is open.
                        if (commandSender != null) {
                            commandSender.flushQueue();
                        }

                        if (taskNotifier != null) {
                            // sendMessage's callback checks for the "OPENED" outcome before it
                            // sends its pending text.
                            taskNotifier.onCallback(TaskCallbackState.Successful, "OPENED", "Status: Connected to " + socketAddress.toString());
                        }
                        WebSocketManager.this.reConnectSTB(SetTopBoxManager.getInstance(), StateManager.getInstance());
                    }

                    @Override
                    public void onTextMessage(WebSocket websocket, String message)
                            throws Exception {
                        super.onTextMessage(websocket, message);
                        Log.d(TAG, "Got WS message: " + message);

                        if (dataTap != null) {
                            dataTap.onData(message);
                        }

                        // Every message is posted, whether or not a data tap is set. The type is
                        // extracted only for analytics, and a message without a type records no
                        // Receive event.
                        EventBus.getInstance().post(new WebSocketMessageReceived(message));

                        String messageType = WebSocketManagerKt.extractMessageType(message);
                        if (messageType != null) {
                            addWebSocketCommunicationSplunkEvent("Receive", messageType);
                        }
                    }

                    @Override
                    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                               WebSocketFrame clientCloseFrame, boolean closedByServer)
                            throws Exception {
                        super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);

                        if (closedByServer) {

                            addWebSocketCommunicationSplunkEvent("Disconnect", null);

                            Log.d(TAG, "Connection lost." + serverCloseFrame + " " + clientCloseFrame);
                            // If the proper close, means, we closed the socket. So ignore.
                            // All other case consider it as a closed connection because of error
                            int closeCode = serverCloseFrame.getCloseCode();
                            final int properClose = 3;
                            int nAttempts = 3;
                            // Any close code other than properClose schedules a reopen.
                            // properClose only logs.
                            if(closeCode != properClose) {

                                // Count down the retries only while reconnects keep failing shortly after a connect attempt
                                boolean doOpenNow = false;
                                // Example: the attempt is stamped at t=0. A server close at t=10 s
                                // falls within 30 s, so doOpenNow is true and a budget of 3
                                // becomes 2. A close at t=45 s passes 3 instead, which restores
                                // the budget.
                                if (timeLastConnectCheckDone != null && new Date().getTime() - timeLastConnectCheckDone <= socketDoorKnockInterval) {
                                    doOpenNow = true;
                                }
                                final int finalRetryAttemptsLeft = doOpenNow ? retryAttempts - 1 : nAttempts;
                                // The client is dropped before the timer starts, so
                                // shouldReopenSocket sees null unless another path has reopened
                                // the socket by then.
                                WebSocketManager.this.properlyCloseTheClient();

                                // Each Timer owns a thread. Cancelling it inside run releases that
                                // thread after this single task.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        // The reopen is skipped if another path already has an
                                        // OPEN socket when the 6.5 s delay ends.
                                        if(shouldReopenSocket()) {
                                            Log.d(TAG, "Closed by server 6.5 secs ago and Attempting to open again");
                                            WebSocketManager.this.openSocket(context, taskNotifier, finalRetryAttemptsLeft);
                                        }

                                    }
                                }, 6500);

                            } else {
                                Log.d(TAG, "Closed by App " + serverCloseFrame + " " + clientCloseFrame);
                            }
                            // Runs for both close-code branches; it does nothing if the client was
                            // already nulled.
                            WebSocketManager.this.properlyCloseTheClient();

                        } else {

                            Log.d(TAG, "Connection lost. - Closed by application " + serverCloseFrame + " " + clientCloseFrame);

                            // Only app closes that carry a client close frame notify. The notifier
                            // is cleared so it fires at most once per closeSocket.
                            if (clientCloseFrame != null) {
                                if (socketClosedNotifier != null) {

                                    socketClosedNotifier.onCallback(TaskCallbackState.SocketClosed, "", "");
                                    socketClosedNotifier = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(WebSocket websocket, WebSocketException cause)
                            throws Exception {
                        super.onError(websocket, cause);

                        addWebSocketCommunicationSplunkEvent("Error", cause.toString());

                        Log.e(TAG, "Error " + cause.toString());
                        Log.e(TAG, "Will try to reopen in 6.5seconds");
                        // Only drops the client here; a reopen comes from the disconnect handler,
                        // a timer or the next send.
                        WebSocketManager.this.properlyCloseTheClient();
                    }

                });

                try {
                    if(DeviceManager.getInstance().isNetworkAvailable(context)) {
                        // Another thread can null mClient between creation and this point. In that
                        // case the whole open is restarted with a budget of 1.
                        if (mClient == null) {
                            Log.d(TAG, "Some how client is null again. We are trying to reopen");
                            openSocket(context, taskNotifier, 1);
                        } else {
                            // Locks the client object so connect cannot interleave with disconnect
                            // or sendText on the same client.
                            synchronized(mClient) {
                                Log.d(TAG, "Connecting to the client");
                                mClient.connect();
                            }
                        }
                    }
                } catch (final Exception e) {

                    Log.e(TAG, e.toString());

                    // A failed connect drops the client and retries once after 6.5 s with a budget
                    // of 1. If the server then closes within the window, the budget reaches 0 and
                    // retries stop.
                    WebSocketManager.this.properlyCloseTheClient();

                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if(shouldReopenSocket()) {
                                Log.d(TAG, "There was some error connecting to websocket. Reopening again.");
                                WebSocketManager.this.openSocket(context, taskNotifier, 1);
                            }

                        }
                    }, 6500);
                }
            } catch (Exception ex) {
                // Failures before connect, such as encoding, SSL context or socket creation, are
                // only logged and never retried.
                Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * True when there is no client, no underlying socket, or a state other than OPEN, including
     * CONNECTING.
     */
    private boolean shouldReopenSocket() {
        return mClient==null || mClient.getSocket() == null ||
                mClient.getState() != WebSocketState.OPEN;
    }

    /**
     * Disconnect exceptions are swallowed, so mClient is nulled even when disconnect throws, and
     * later callers see no client.
     */
    private void properlyCloseTheClient() {
        if (mClient != null) {

            synchronized(mClient) {
                try {
                    mClient.disconnect();
                } catch (Exception e) {

                }

                Log.d(TAG, "websocket closed()");
                mClient = null;
            }
        }
    }

    /**
     * Sends at once when the socket is open. Otherwise, unless the account is restricted, it opens
     * a socket with a budget of 3 and sends the message from the callback once it reports OPENED.
     * The context argument is used only for that reopen.
     */
    public void sendMessage(final Context context, final String message) {

        // A local copy, so a concurrent close cannot null the reference between the open check and
        // the send.
        final WebSocket client = mClient;
        if (client != null && client.isOpen()) {
            synchronized (client) {
                client.sendText(message);
            }


        } else if (!StateManager.getInstance().isRestrictedAccount()){
            Log.d(TAG, "Trying to send a message and found the socket to be closed. Opening again");

            WebSocketManager.this.openSocket( context, new ISimpleTaskNotifier() {
                @Override
                public void onCallback(TaskCallbackState status, String outcome, String outcomeMessage) {
                    if(status == TaskCallbackState.Successful) {
                        if(outcome.equalsIgnoreCase("OPENED")) {
                            synchronized(mClient) {
                                mClient.sendText(message);
                            }
                        }
                    } else if(status == TaskCallbackState.SocketClosed) {

                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if(shouldReopenSocket()) {
                                    WebSocketManager.this.openSocket(context, new ISimpleTaskNotifier() {
                                        @Override
                                        public void onCallback(TaskCallbackState status, String outcome, String outcomeMessage) {

                                        }
                                    }, 3);
                                }

                            }
                        }, 6500);
                    }
                }
            }, 3);
        }
    }

    /**
     * When a client exists, the notifier is stored and called later by the disconnect handler.
     * Otherwise it is called immediately, so it must be non-null in that case.
     */
    public void closeSocket(ISimpleTaskNotifier notifier) {

        if (mClient != null) {
            socketClosedNotifier = notifier;

            Log.d(TAG, "Disconnecting websocket");

            WebSocketManager.this.properlyCloseTheClient();
        } else {
            notifier.onCallback(TaskCallbackState.SocketClosed, "", "");
        }
    }

    /**
     * Built once per manager. Its writes go straight to the current client, and its availability
     * check and reconnect call back into this manager.
     */
    public CommandSender getCommandSender() {

        if (commandSender == null) {

            commandSender = new CommandSender() {

                @Override
                protected void writeToChannel(JSONObject message) {

                    Log.d(TAG, "WS Command sender - sending " + message.toString());

                    // Snapshot of the client; when there is none, the message is dropped after
                    // logging.
                    final WebSocket client = mClient;
                    if (client == null) {
                        Log.e(TAG, "WS Command sender - client is not available");
                        return;
                    }
                    synchronized (client) {
                        String messageType = WebSocketManagerKt.extractMessageType(message.toString());
                        if (messageType != null) {
                            addWebSocketCommunicationSplunkEvent("Send", messageType);
                        }
                        client.sendText(message.toString());
                    }
                }

                @Override
                public boolean isAvailable() {

                    return isWebSocketAvailable();
                }

                @Override
                public void tryReconnecting() {

                    Log.e(TAG, "WS Command sender - Client was closed, thus trying to reopen");

                    WebSocketManager.this.openSocket(
                            WebSocketManager.this.context,
                            new ISimpleTaskNotifier() {
                                @Override
                                public void onCallback(TaskCallbackState status, String outcome, String outcomeMessage) {

                                }
                            }, 1);
                }
            };
        }

        return commandSender;
    }

    public boolean isWebSocketAvailable() {

        boolean isAvailable = (mClient != null && mClient.isOpen());
        return isAvailable;
    }

    public void setDataTap(IDataTap tap) {

        dataTap = tap;
    }

    /**
     * Records one communication event with the action and, when non-null, the message type,
     * timestamped with the server-corrected clock.
     */
    private void addWebSocketCommunicationSplunkEvent(String action, String messageType) {

        Map<AnalyticsDataKey, String> dataMap = new HashMap<AnalyticsDataKey, String>() {{
            put(AnalyticsDataKey.Action, action);
        }};
        if (messageType != null) {
            dataMap.put(AnalyticsDataKey.MessageType, messageType);
        }

        DeviceAnalytics.add(
                AnalyticsEvent.WebsocketCommunication,
                dataMap,
                false,
                Functionality.currentTimeAccordingToServer()
        );
    }
}
