/*
 * Pairs this device with an STB through an HTTP message queue, then reacts to messages the STB
 * sends once connected. initiatePairing long-polls a temporary queue named by the pairing code. A
 * PAIR_INIT reply records the sender as the STB key and either raises a EULA event or sends a
 * PAIR_REQUEST, after which the next poll waits for PAIR_SUCCESS. If that poll fails while a
 * request is outstanding, a LoginAsRemote post is tried instead. Success saves keys and ids to the
 * config manager and notifies listeners; failure sends DISCONNECT and notifies onPairFail. Once
 * paired, a LOGON message triggers list requests and a settings update, and DISCONNECT raises
 * onUnpair.
 */
package au.com.valvaza.components.managers.pairing;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.components.http.FetchTvHttpParams;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.http.json.IStbLogonProducer;
import au.com.valvaza.components.http.json.LogonData;
import au.com.valvaza.components.http.json.StbLogonParser;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IStbMessageListener;
import au.com.valvaza.components.managers.config.IConfigManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

public class PairingManager implements IPairingManager, IStbMessageListener {
    private final Logger log = Logger.PairManager;

    private final IFetchTvHttp http;
    private final IConfigManager configManager;
    private final ICommunicationManager communicationManager;
    private final ListenersCollection<IPairingManagerListener> listeners;

    private final StbLogonParser logonParser = new StbLogonParser();

    /**
     * Static, so all instances share it; only used for the random suffix of a generated remote id.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Set during a pairing attempt and read later by the HTTP callbacks. pairingCode names the
     * queue used for both polling and posting.
     */
    private String remoteId;
    private String pairingCode;
    private String deviceName;

    /**
     * activationCode is regenerated for each PAIR_REQUEST, and stbKey is taken from the sender of
     * PAIR_INIT. Both are written to config when pairing succeeds.
     */
    private String activationCode;
    private String stbKey;

    public PairingManager(final IFetchTvHttp http, final IConfigManager configManager, ICommunicationManager communicationManager){
        this.http = http;
        this.configManager = configManager;
        this.communicationManager = communicationManager;
        listeners = new ListenersCollection<>();

        // PAIR_SUCCESS and PAIR_INIT arriving here fall into the warning branch of
        // onMessageReceived; during pairing those types are read from the HTTP queue in
        // processPairRequestResponse.
        this.communicationManager.addListener("DISCONNECT", this);
        this.communicationManager.addListener("LOGON", this);
        this.communicationManager.addListener("PAIR_SUCCESS", this);
        this.communicationManager.addListener("PAIR_INIT", this);
    }

    /**
     * True only between sending a PAIR_REQUEST and the next failed long poll. It decides whether a
     * failed poll falls back to LoginAsRemote or ends the attempt with onPairFail.
     */
    boolean waitingForPairRequest = false;

    @Override
    public void initiatePairing(String pairingNumber, String deviceLabel){
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.PairingConnect);
        pairingCode = pairingNumber;
        deviceName = deviceLabel;
        // Resetting the flag means a failed first poll ends in onPairFail rather than a
        // LoginAsRemote attempt made before any request was sent.
        waitingForPairRequest = false;
        initialiseLongPoll();
    }

    /// sendMessage
    /// Posts a message to the pairing queue with a 30 second timeout.
    /// <param name="messageToSend">The message to send in JsonFormat</param>
    public void sendMessage(JSONObject messageToSend){
        // The JSON is posted as a single form field named msg.
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("msg", messageToSend.toString()));
        http.doHttpPost("TemporaryQueue/" + pairingCode, values,
        new IFetchTvHttp.IHttpNonJsonResponseHandler() {
            @Override
            public void processResponse(boolean isSuccessful, String result, int responseCode) {
                if(isSuccessful){
                    // A body of exactly OK starts another long poll for the STB's answer. Any
                    // other body, or an HTTP failure, ends the attempt through onPairFail. Both
                    // PAIR_REQUEST and PAIR_REJECTED go through here, so a rejection is also
                    // followed by a poll.
                    if(result.equals("OK")){
                        initialiseLongPoll();
                    }
                    else{
                        onPairFail();
                    }
                }
                else{
                    onPairFail();
                }
            }
        }, new FetchTvHttpParams(){{
            timeOutSeconds = 30;
        }});
    }

    private void sendPairRequest(){
        // A fresh random UUID becomes the activation code for this request and is later sent to
        // LoginAsRemote and saved on success.
        activationCode = UUID.randomUUID().toString();
        JSONObject message = new JSONObject();

        remoteId = getDeviceId();
        try {
            message.put("remote_id",  remoteId);
            message.put("activation_code", activationCode);
            message.put("label", deviceName);
            message.put("device_type", "Android");
            message.put("type", "PAIR_REQUEST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(message);
        // Arms the LoginAsRemote fallback for the next failed poll.
        waitingForPairRequest = true;
    }

    private String getDeviceId() {
        // Reuses the saved remote id when it is non-null and non-empty. Otherwise it builds one
        // from a fixed prefix plus a random number from 0 to 999999. A generated id is saved only
        // in onPairSuccess, so an attempt that fails keeps no id.
        return (configManager.getRemoteId() != null && configManager.getRemoteId().length() > 0) ? configManager.getRemoteId() : "D374A506-D9C6-5CDB-948B-222222" + secureRandom.nextInt(1000000);
    }

    /**
     * GET on the pairing queue with a 60-second timeout. A successful response goes to
     * processPairRequestResponse. A failure tries LoginAsRemote when a request is outstanding, and
     * otherwise reports pair failure.
     */
    public void initialiseLongPoll(){
        http.doHttpGet("TemporaryQueue/" + pairingCode, null,
                new IFetchTvHttp.IHttpResponseHandler() {
            @Override
            public void processResponse(boolean isSuccessful, JSONObject result) {
                if(isSuccessful){
                    processPairRequestResponse(result);
                }
                else if(waitingForPairRequest){
                    // The flag is cleared first, so this fallback runs at most once per request.
                    waitingForPairRequest = false;
                    log.error("Failed to get the PAIRED_SUCCESS message, trying to login as REMOTE");

                    List<NameValuePair> values = new ArrayList<>();
                    values.add(new BasicNameValuePair("remote_id", remoteId));
                    values.add(new BasicNameValuePair("activation_code", activationCode));
                    // Sends the stbKey captured from PAIR_INIT, together with the remote id and
                    // activation code from the last PAIR_REQUEST.
                    values.add(new BasicNameValuePair("terminal_id", stbKey));
                    log.error("remote_id: " + remoteId);
                    log.error("terminal_id: " + stbKey);
                    http.doHttpPost("LoginAsRemote", values,
                            new IFetchTvHttp.IHttpResponseHandler() {
                        @Override
                        public void processResponse(boolean isSuccessful, JSONObject result) {
                            if(isSuccessful){
                                log.error("Login as remote SUCCESS - processing it");
                                processLoginAsRemoteResponse(1110, result);
                            }
                            else{
                                log.error("Login as remote Failed - calling onPairFail");
                                onPairFail();
                            }
                        }


                        // Any response whose response.status is not FAILURE counts as success,
                        // including a missing status, which leaves the empty string. A missing
                        // response object throws JSONException, which is handled as a failure.
                        private void processLoginAsRemoteResponse(int numberOfAttempts, JSONObject result){
                            try {
                             String status = "";
                             if(result.getJSONObject("response").has("status")){
                                 status = result.getJSONObject("response").getString("status");
                             }
                             if(status.equals("FAILURE")){
                                 log.error("Login as remote FAILED");
                                 onPairFail();
                             }
                             else{
                                 log.error("Login as remote succeeded");
                                 try {
                                     // pairSuccessRoutine blocks this callback's thread for five
                                     // seconds.
                                     pairSuccessRoutine();
                                 } catch (InterruptedException e) {
                                     e.printStackTrace();
                                 }
                             }
                            } catch (JSONException e) {
                                log.error("Failed to process loginasremote response with exception - calling onpairfail");
                                e.printStackTrace();
                                onPairFail();
                            }
                        }
                    });
                }
                else{
                    onPairFail();
                }
            }
        }, new FetchTvHttpParams(){{
            timeOutSeconds = 60;
        }});
    }

    /**
     * The queue body wraps the real message as a JSON string under "message", with the sender id
     * beside it. PAIR_SUCCESS completes pairing, and PAIR_INIT either offers a EULA or sends a
     * PAIR_REQUEST at once. Any other type, and any parse error, is dropped without another poll
     * or a failure event, so the attempt simply stops.
     */
    public void processPairRequestResponse(JSONObject jsonResponse){
        try {
            JSONObject message = new JSONObject(jsonResponse.getString("message"));
            String eventType = message.getString("type");
            if(eventType.equals("PAIR_SUCCESS")){
                pairSuccessRoutine();
            }
            else if(eventType.equals("PAIR_INIT")){
                // Stored before the branch, so a later LoginAsRemote fallback can send it as
                // terminal_id.
                stbKey = jsonResponse.getString("sender");
                if(message.has("eulaUrl")){
                    // Pairing then pauses until acceptEula or rejectEula is called.
                    onEulaReceived(message.getString("eulaUrl"));
                }
                else{
                    sendPairRequest();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the sync flag, activation code and STB key. It then waits five seconds before telling
     * the communication manager the key changed, and only after that notifies success. If the
     * sleep is interrupted, the rest is skipped: config stays saved, but listeners are never
     * notified.
     */
    private void pairSuccessRoutine() throws InterruptedException {
        configManager.setSynced(true);
        configManager.setActivationCode(activationCode);
        configManager.setStbKey(stbKey);
        configManager.save();
        Thread.sleep(5000);
        communicationManager.stbKeyChanged();
        onPairSuccess();
    }

    /**
     * Register for callbacks to IPairingManagerListener messages
     * @param listenerToAdd
     */
    @Override
    public boolean addListener(IPairingManagerListener listenerToAdd) {
        return listeners.addListener(listenerToAdd);
    }

    /**
     * Unregister from callbacks to IPairingManagerListener messages
     */
    @Override
    public boolean removeListener(IPairingManagerListener listenerToRemove) {
        return listeners.removeListener(listenerToRemove);
    }

    /**
     * Unpairs device from associated FetchTV stb
     */
    @Override
    public void unPairDevice(){
        log.info("Unpairing from STB");
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.PairingDisconnect);
        communicationManager.sendSimpleMessage("DISCONNECT");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        log.info("Stopping Communication Manager");
        communicationManager.stop(false);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<>();
        // Uses the remote id saved in config, not the remoteId field.
        pairs.add(new BasicNameValuePair("remote_id",configManager.getRemoteId()));

        http.doHttpPost("RemoveTerminalRemote", pairs, new IFetchTvHttp.IHttpNonJsonResponseHandler() {
            @Override
            public void processResponse(boolean isSuccessful, String result, int responseCode) {
                log.debug("RemoveTerminalRemote " + (isSuccessful ? "succeeded" : "failed") + ": " + result);
                onDisconnect();
            }
        }, new FetchTvHttpParams());

        IDataStoreManager dataStore = FetchTvAppBase.getInstance().getDataStoreManager();
        dataStore.clearAllRecordings();
        dataStore.clearAllMailMessages();
        dataStore.clearAllSeriesLink();
        dataStore.clearAllPlans();
    }

    /// onPairFail
    /// Raises the pair fail event on all listeners.
    private void onPairFail(){
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.PairingConnectFailed);

        // DISCONNECT goes through the application's communication manager, reached via
        // FetchTvAppBase, rather than the injected field.
        FetchTvAppBase.getInstance().getCommunicationManager().sendSimpleMessage("DISCONNECT");
        listeners.notifyAll(new ListenersCollection.INotificable<IPairingManagerListener>() {
            @Override
            public void notifyListener(IPairingManagerListener listener) {
                listener.onPairFail();
            }
        });
    }

    /**
     * Raises the Pair Success event on all listeners
     */
    private void onPairSuccess(){
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.PairingConnectSuccess);

        // The remote id saved here is the one getDeviceId reuses on later pairing attempts.
        configManager.setActivationCode(activationCode);
        configManager.setRemoteId(remoteId);
        configManager.setDevicePaired(true);
        configManager.save();

        listeners.notifyAll(new ListenersCollection.INotificable<IPairingManagerListener>() {
            @Override
            public void notifyListener(IPairingManagerListener listener) {
                listener.onPairSuccess();
            }
        });
    }

    private void onEulaReceived(final String eulaUrl){
        listeners.notifyAll(new ListenersCollection.INotificable<IPairingManagerListener>() {
            @Override
            public void notifyListener(IPairingManagerListener listener) {
                listener.onEulaReceived(eulaUrl);
            }
        });
    }

    @Override
    public void rejectEula(){
        // Since initiatePairing cleared the request flag and no PAIR_REQUEST was sent, a failed
        // poll after this rejection ends in onPairFail.
        sendPairReject();
    }

    private void sendPairReject(){
        JSONObject message = new JSONObject();
        try {
            message.put("type", "PAIR_REJECTED");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(message);
    }

    @Override
    public void acceptEula(){
        // Resumes the flow paused at the EULA by sending the PAIR_REQUEST with the stored device
        // name.
        sendPairRequest();
    }

    @Override
    public void onMessageReceived(String type, long timestamp, JsonParser jp) {
        // DISCONNECT and LOGON are the only types handled; PAIR_SUCCESS and PAIR_INIT, though
        // subscribed, are logged as unexpected.
        if(type.equals("DISCONNECT")){
            onDisconnect();
        } else if (type.equals("LOGON")) {
            try {
                // Requests four lists 100 ms apart, each through sendSimpleMessageAndMonitor, then
                // applies the logon settings and notifies onStbDataReceived. An interrupt skips
                // the remaining requests, but the settings are still parsed.
                communicationManager.sendSimpleMessageAndMonitor("MESSAGE_LIST", 5000, 3);
                Thread.sleep(100);
                communicationManager.sendSimpleMessageAndMonitor("LIBRARY_LIST", 5000, 3);
                Thread.sleep(100);
                communicationManager.sendSimpleMessageAndMonitor("FUTURE_RECORDINGS_LIST", 5000, 3);
                Thread.sleep(100);
                communicationManager.sendSimpleMessageAndMonitor("SERIESLINK_LIST", 5000, 3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            parseStbData(jp);
            stbDataReceived();
        }
        else{
            log.warning("Pairing manager received unexpected msg: " + type);
        }
    }

    @Override
    public void onDisconnect() {
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.PairingDisconnect);

        if(listeners != null){
            listeners.notifyAll(new ListenersCollection.INotificable<IPairingManagerListener>() {
                @Override
                public void notifyListener(IPairingManagerListener listener) {
                    listener.onUnpair();
                }
            });
        }
    }

    public void stbDataReceived() {
        listeners.notifyAll(new ListenersCollection.INotificable<IPairingManagerListener>() {
            @Override
            public void notifyListener(IPairingManagerListener listener) {
                listener.onStbDataReceived();
            }
        });
    }

    @Override
    public void parseStbData(final JsonParser jp) {
        try {
            logonParser.parseLogon(jp, new IStbLogonProducer() {
                @Override
                public void loginDataParsed(LogonData data) {
                    communicationManager.setStbIpAddress(data.ipAddress);
                    configManager.setParentalLevel(data.parentalLevel);
                    configManager.setBlockedChannelIds(data.blockedChannels);
                    configManager.setTimeDifference(data.timeDifference);
                    configManager.setFreeToAirChannelIds(data.ftaChannels);
                    configManager.setMyChannelIds(data.myChannels);
                    configManager.setHiddenChannelIds(data.hiddenChannels);
                    configManager.setDownloadedTitleIds(data.downloadTitlesAsIds());
                    configManager.setRecordingLeadTimeInSeconds(data.recordLeadTime);
                    configManager.setRecordingLagTimeInSeconds(data.recordLagTime);
                    configManager.setStorageSettings(data.seriesLinkStorageSettings);
                    configManager.setParentalControlsTimeout(data.parentalControlsTimeout);
                    configManager.save();
                }

                @Override
                public void error(String errorMsg) {
                    log.error("Error parsing update settings information: " + errorMsg);
                }
            });
        } catch (Exception e) {
            log.exception("Exception parsing logon data", e);
        }
    }
}
