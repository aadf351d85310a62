/*
 * Logs the app in to the backend, either as a paired remote (LoginAsRemote with the stored remote
 * id, activation code and set-top box key) or as an unpaired device (LoginAsDevice signed with an
 * HMAC), then downloads release flags, household settings, the VOD catalogue and channels before
 * reporting success. Every login response recalibrates the stored server clock delta. After either
 * login succeeds, postLogin starts four downloads and shares an AtomicInteger countdown with their
 * callbacks; checkCompletion fires once it reaches zero. Set-top box messages reuse the same
 * counter to refresh subscriptions, and they also re-fetch household settings. Results reach
 * listeners through a ListenersCollection.
 */
package au.com.valvaza.components.managers.account;

import android.os.Handler;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.managers.IEpgManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IStbMessageListener;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.vod.IEntitlementsManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager implements IAccountManager, IPairingManager.IPairingManagerListener, IStbMessageListener {

    private final Logger log = Logger.AccountManager;

    /**
     * Remaining device-login retries after a FAILURE status; resetLoginAsDeviceRetry restores it
     * to 10, so one device login sends at most 11 requests.
     */
    public int loginAsDeviceRetry = 10;
    /**
     * Guards loginAsDevice against overlapping requests; it is cleared on every failure path, when
     * the postLogin downloads complete, and when the household fetch fails.
     */
    private boolean loginAsDeviceRequestMade = false;

    private final IFetchTvHttp http;
    private final IConfigManager configManager;
    private final IEpgManager epgManager;
    private final IVideoOnDemandManager vodManager;
    private final ICommunicationManager communicationManager;
    private final ITvProgramManager tvProgramManager;
    private final IPairingManager pairingManager;
    private final IEntitlementsManager entitlementsManager;

    private final ListenersCollection<IAccountManagerListener> listeners = new ListenersCollection<>();

    private final Handler handler;
    /**
     * Countdown of outstanding download tasks, set to 4 by postLogin and to 2 by
     * subscriptionsUpdated; compareAndSet(0, -1) marks a round finished, so later decrements go
     * below -1 and never fire it again.
     */
    private final AtomicInteger counter;

    /**
     * Set to true on the handler thread once postLogin's downloads finish; callers can clear it
     * through setHasLoggedOn.
     */
    private boolean hasLoggedOn;

    /**
     * Set by postLogin just before it fetches household settings, so that only that fetch counts
     * down the login tasks.
     */
    private boolean householdForLogin = false;

    public AccountManager(IConfigManager configManager, IEpgManager epgManager, IFetchTvHttp http, IVideoOnDemandManager vodManager, ICommunicationManager communicationManager, IPairingManager pairingManager, IEntitlementsManager entitlementsManager, ITvProgramManager tvProgramManager) {
        this.http = http;
        this.configManager = configManager;
        this.epgManager = epgManager;
        this.vodManager = vodManager;
        this.tvProgramManager = tvProgramManager;
        this.communicationManager = communicationManager;
        this.pairingManager = pairingManager;
        this.entitlementsManager = entitlementsManager;
        this.pairingManager.addListener(this);
        // A no-argument Handler binds to the Looper of the constructing thread, so success
        // notifications posted from checkCompletion run on that thread.
        this.handler = new Handler();
        this.counter = new AtomicInteger();
        this.hasLoggedOn = false;
        // These two message types are the only ones onMessageReceived acts on; any other type is
        // only logged as a warning.
        this.communicationManager.addListener("UPDATE_SETTINGS", this);
        this.communicationManager.addListener("UPDATE_SUBSCRIPTIONS", this);
    }

    @Override
    public void login() {
        try {
            PerformanceManager.start("login");
            epgManager.clearPackages();

            // A paired device logs in as a remote starting from attempt 0; otherwise it logs in as
            // a device with the current epoch milliseconds and a fresh retry budget.
            boolean isDevicePaired = FetchTvAppBase.getInstance().getConfigManager().isDevicePaired();

            if (isDevicePaired) {
                this.login(0);
            } else {
                String timestamp = String.valueOf(new Date().getTime());
                this.resetLoginAsDeviceRetry();
                this.loginAsDevice(timestamp);
            }
        } catch (Exception e) {
            log.exception(e);
        }
    }

    @Override
    public void loginAsDevice(final String timestamp) {
        // A second call made while a request is outstanding is silently ignored.
        if (loginAsDeviceRequestMade == false) {

            try {
                loginAsDeviceRequestMade = true;
                log.info("loginAsDevice (" + timestamp + ")");
                // Cookies are cleared first so the new session does not carry cookies from a
                // previous login.
                http.clearCookies();

                String deviceId = FetchTvAppBase.getInstance().getContext().getString(R.string.unpaired_device_id);
                // The signature is a hex HMAC-SHA1 of the device id followed directly by the
                // timestamp, keyed with a string resource.
                String hash = hmacWithKey(deviceId + timestamp, FetchTvAppBase.getInstance().getContext().getString(R.string.unpaired_device_key));

                List<NameValuePair> values = new ArrayList<>();
                values.add(new BasicNameValuePair("device_id", deviceId));
                values.add(new BasicNameValuePair("timestamp", timestamp));
                values.add(new BasicNameValuePair("hash", hash));

                http.doHttpPost("LoginAsDevice", values, new IFetchTvHttp.IHttpResponseHandler() {
                    @Override
                    public void processResponse(boolean succeeded, JSONObject responseValues) {
                        if (succeeded) {
                            log.debug("Login as Device Succeeded");
                            try {
                                // The server timestamp is read before the status is checked, so
                                // even a FAILURE response updates the clock delta.
                                String archiveServerTimestamp = responseValues.getJSONObject("metadata").getString("timestamp");
                                checkServerTimestamp(archiveServerTimestamp);
                                processLoginAsDeviceResponse(responseValues);
                            } catch (JSONException e) {
                                log.exception("Exception with login as device", e);
                                loginAsDeviceRequestMade = false;
                                loginUnsuccessful();
                            }
                        } else {
                            log.debug("Login as Device Failed");
                            loginAsDeviceRequestMade = false;
                            loginUnsuccessful();
                        }
                    }
                });
            } catch (Exception e1) {
                // Clearing the flag here lets a later call try again if building or sending the
                // request throws.
                loginAsDeviceRequestMade = false;
            }

        }
    }

    /**
     * On a FAILURE status the request is re-signed with the server's own timestamp; with the retry
     * count at 10 this allows 10 retries, and the failure seen at 0 reports communicationFailed
     * instead of logonUnsuccessful.
     */
    private void processLoginAsDeviceResponse(JSONObject responseValues) throws JSONException {
        if (responseValues.getJSONObject("response").getString("status").equals("FAILURE")) {
            loginAsDeviceRequestMade = false;

            if (loginAsDeviceRetry > 0) {
                loginAsDeviceRetry--;
                String newTimestamp = responseValues.getJSONObject("metadata").getString("timestamp");
                loginAsDevice(newTimestamp);// try again with the new timestamp
            } else {
                communicationFail();
            }
        } else {
            // account login succeeded
            this.postLogin(false);// device is not paired
        }
    }

    /**
     * Logs in as a paired remote; numberOfAttempts counts earlier failed tries, starting at 0 from
     * login().
     */
    public void login(final int numberOfAttempts) {
        log.debug("login 'AsRemote' (attempt #" + (numberOfAttempts + 1) + ")");
        http.clearCookies();

        List<NameValuePair> values = new ArrayList<>();
        values.add(new BasicNameValuePair("remote_id", configManager.getRemoteId()));
        values.add(new BasicNameValuePair("activation_code", configManager.getActivationCode()));
        values.add(new BasicNameValuePair("terminal_id", configManager.getStbKey()));

        http.doHttpPost("LoginAsRemote", values, new IFetchTvHttp.IHttpResponseHandler() {
            @Override
            public void processResponse(boolean succeeded, JSONObject responseValues) {
                if (succeeded) {
                    processLoginAsRemoteResponse(numberOfAttempts, responseValues);
                } else {
                    loginUnsuccessful();
                }
            }

            private void processLoginAsRemoteResponse(int numberOfAttempts, JSONObject responseValues) {
                try {
                    String archiveServerTimestamp = responseValues.getJSONObject("metadata").getString("timestamp");
                    checkServerTimestamp(archiveServerTimestamp);

                    // A response with no status field is treated as success, because only the
                    // exact string FAILURE takes the failure branch.
                    String status = "";

                    if (responseValues.getJSONObject("response").has("status"))
                        status = responseValues.getJSONObject("response").getString("status");

                    if (status.equals("FAILURE")) {
                        log.debug("Login as remote FAILED");

                        // An "Invalid login" message means the pairing is no longer accepted: the
                        // device is marked unpaired, the pairing manager disconnects and login
                        // falls back to device mode, keeping the current device-login retry count.
                        if (responseValues.getJSONObject("response").getString("message").equals("Invalid login")) {
                            configManager.setDevicePaired(false);
                            FetchTvAppBase.getInstance().getPairingManager().onDisconnect();
                            epgManager.clearPackages();

                            loginAsDevice(String.valueOf(new Date().getTime())); // logging AsDevice
                        } else if (numberOfAttempts > 10) {
                            loginUnsuccessful();
                        } else {
                            login(numberOfAttempts + 1);
                        }
                    } else {
                        log.verbose("Login as remote succeeded");
                        communicationManager.loggedIn();
                        postLogin(true); // device is paired
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginUnsuccessful();
                }
            }
        });
    }

    @Override
    public void addListener(IAccountManagerListener newListener) {
        this.listeners.addListener(newListener);
    }

    @Override
    public void removeListener(IAccountManagerListener listenerToRemove) {
        this.listeners.removeListener(listenerToRemove);
    }

    /**
     * Both the key and the message use getBytes() with the platform default charset, and the
     * 20-byte MAC becomes a 40-character lowercase hex string.
     */
    public String hmacWithKey(String string, String key) {
        try {
            SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sk);
            byte[] result = mac.doFinal(string.getBytes());
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                // Masking with 0xff avoids a sign-extended negative value; a byte of 0x0a gives
                // "a", which the next check pads to "0a".
                String s = Integer.toHexString(b & 0xff);
                if (s.length() == 1) {
                    sb.append('0');
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // Reached only when HmacSHA1 is unavailable or the key is rejected; the empty string is
        // then sent as the hash.
        return "";
    }

    /**
     * Stores server time minus local time in milliseconds and saves config; a server value of
     * 1000500 against a local 1000000 stores a delta of 500.
     */
    private void checkServerTimestamp(String timestamp) {
        long delta = Long.parseLong(timestamp) - new Date().getTime();
        configManager.setServerDelta(delta);
        configManager.save();
    }

    /**
     * Used only when device-login retries run out, as distinct from logonUnsuccessful.
     */
    private void communicationFail() {
        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.communicationFailed();// notify all listeners
            }
        });
    }

    private void loginUnsuccessful() {
        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.logonUnsuccessful();
            }
        });
    }

    private void loginSuccessful() {
        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.logonSuccessful();
            }
        });
    }

    @Override
    public void notifyOfDownloadingData() {
        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.startingDownloadingData();
            }
        });
    }

    @Override
    public void notifyOfRetryDownloadingData(final int retryNumber) {
        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.retryDownloadingData(retryNumber);
            }
        });
    }

    @Override
    public void notifyOfFailedDownloadingData(final Runnable onComplete) {
        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.failedDownloadingData(onComplete);
            }
        });
    }

    private void updatedSettings() {
        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.settingsUpdated();
            }
        });
    }

    // called when the login as device or as remote has succeeded
    @Override
    public void postLogin(final boolean isRemoteDevice) {
        // Runs after either login path succeeds; isRemoteDevice is true only for the remote login
        // and is passed through to every completion check.
        epgManager.clearPackages();
        // Four tasks count down: release, household, VOD catalogue and channels, so the fourth
        // callback (4, 3, 2, 1, 0) triggers completion.
        this.counter.set(4);

        this.getRelease(isRemoteDevice);
        // Set just before getHousehold, which copies and clears it, so only this household fetch
        // decrements the counter; fetches from UPDATE_SETTINGS do not.
        householdForLogin = true;
        this.getHousehold(isRemoteDevice);

        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {

            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.startingVideosCatalogueDownload();
            }
        });

        vodManager.loadAll(new Runnable() {

            @Override
            public void run() {
                counter.addAndGet(-1);
                checkCompletion(isRemoteDevice);
            }
        });

        listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {
            @Override
            public void notifyListener(IAccountManagerListener listener) {
                listener.startingTodayEpgDownload();// inform listeners that the channels download has begun
            }
        });

        // An unpaired device loads the unpaired channel list before all channels, and only the
        // inner callback counts down, so the channel task finishes after both loads.
        if (configManager.isDevicePaired()) {// if the configManager is told that the current device is registered

            tvProgramManager.loadAllChannels(new Runnable() { // then load all channels

                @Override
                public void run() {
                    counter.addAndGet(-1);
                    checkCompletion(isRemoteDevice);
                }
            });
        } else { // otherwise load the unpaired channels list first

            tvProgramManager.loadUnpairedChannelsList(new Runnable() {

                @Override
                public void run() {
                    tvProgramManager.loadAllChannels(new Runnable() {

                        @Override
                        public void run() {
                            counter.addAndGet(-1);
                            checkCompletion(isRemoteDevice);
                        }
                    });
                }
            });
        }

        // The entitlements refresh is started without a callback and is not counted towards
        // completion.
        entitlementsManager.requestEntitlementsRefresh();
    }

    /**
     * Only the callback that moves the counter to exactly 0 proceeds; its compareAndSet sets -1,
     * so the success branch runs once per postLogin.
     */
    private void checkCompletion(boolean isRemoteDevice) { // called each time a download task has completed
        if (counter.compareAndSet(0, -1)) {// if the all data has been downloaded
            loginAsDeviceRequestMade = false;
            log.debug("postLogin - all tasks have now completed");

            final boolean isRemoteDeviceCopy = isRemoteDevice;

            // The device-login guard is cleared at once, while hasLoggedOn, starting set-top box
            // communication and logonSuccessful run later on the handler's thread.
            handler.post(new Runnable() {// notify all listeners that the download of VODs and today's EPG has ended
                @Override
                public void run() {
                    hasLoggedOn = true;
                    // Communication with the set-top box starts only after a remote login and only
                    // when the config says a set-top box exists.
                    if (isRemoteDeviceCopy && AppConfigEntity.hasSetTopBox) {
                        communicationManager.start();
                    }

                    loginSuccessful();
                }
            });
        } else {
            log.verbose("postLogin -- " + counter.get() + " to go...");
        }
    }

    private String checkTrailingSlash(String url) {
        if (!url.substring(url.length() - 1).equals("/")) {
            return url + "/";
        }

        return url;
    }

    @Override
    public void onPairSuccess() {

    }

    @Override
    public void onPairFail() {

    }

    @Override
    public void onEulaReceived(String url) {

    }

    @Override
    public void onUnpair() { // transitions to the unregistered state
        configManager.setDevicePaired(false);
        configManager.setStbKey("");
        configManager.setActivationCode("");
        configManager.save();
        http.clearCookies();
        // The retry budget is reset before the new device login so that it gets its full 10
        // retries.
        resetLoginAsDeviceRetry();
        String timestamp = String.valueOf(new Date().getTime());
        loginAsDevice(timestamp);
    }

    @Override
    public void resetLoginAsDeviceRetry() {
        this.loginAsDeviceRetry = 10;
    }


    @Override
    public boolean hasLoggedOn() {
        return hasLoggedOn;
    }

    @Override
    public void setHasLoggedOn(boolean newValue) {
        hasLoggedOn = newValue;
    }

    /**
     * Fetches release settings into static AppConfigEntity fields; each flag absent from
     * isp_settings falls back to its AppConfigEntity default.
     */
    private void getRelease(final boolean isRemoteDevice) {

        List<NameValuePair> valuesToSend = new ArrayList<>();
        valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

        // The set-top box key is split at its first "|": a key "ABC|00:11:22" sends serial_number
        // "ABC" and mac_address "00:11:22"; a key without "|" sends neither.
        if (isRemoteDevice) {
            String stbKey = configManager.getStbKey();
            if (stbKey != null) {
                int idx = stbKey.indexOf("|");
                if (idx > -1) {
                    valuesToSend.add(new BasicNameValuePair("serial_number", stbKey.substring(0, idx)));
                    valuesToSend.add(new BasicNameValuePair("mac_address", stbKey.substring(idx + 1)));
                }
            }
        }

        // 30 * 60 = 1800 is passed as the caching argument of doCachedHttpGet for both this
        // request and GetHousehold.
        http.doCachedHttpGet("GetRelease", valuesToSend, new IFetchTvHttp.IHttpResponseHandler() {
            @Override
            public void processResponse(boolean succeeded, JSONObject responseValues) {
                try {
                    if (succeeded) {
                        JSONObject dict = responseValues.getJSONObject("response");
                        dict = dict.getJSONObject("isp_settings");

                        if (dict.has("ShowRecordingsStreaming")) {
                            AppConfigEntity.showRecordingsStreaming = dict.getBoolean("ShowRecordingsStreaming");
                        } else {
                            log.info("recordings streaming flag not found.");
                            AppConfigEntity.showRecordingsStreaming = AppConfigEntity.defaultRecordingsStreaming;
                        }

                        if (dict.has("ShowRecordingsDownload")) {
                            AppConfigEntity.showRecordingsDownload = dict.getBoolean("ShowRecordingsDownload");
                        } else {
                            log.info("recordings download flag not found.");
                            AppConfigEntity.showRecordingsDownload = AppConfigEntity.defaultRecordingsDownload;
                        }

                        if (dict.has("EnableTvodOnDeviceHlsPlayback")) {
                            AppConfigEntity.enableTvodOnDeviceHlsPlayback = dict.getBoolean("EnableTvodOnDeviceHlsPlayback");
                        } else {
                            log.info("tvod hls playback flag not found.");
                            AppConfigEntity.enableTvodOnDeviceHlsPlayback = AppConfigEntity.defaultTvodOnDeviceHlsPlayback;
                        }

                        if (dict.has("EnableSvodOnDeviceHlsPlayback")) {
                            AppConfigEntity.enableSvodOnDeviceHlsPlayback = dict.getBoolean("EnableSvodOnDeviceHlsPlayback");
                        } else {
                            log.info("svod hls playback flag not found.");
                            AppConfigEntity.enableSvodOnDeviceHlsPlayback = AppConfigEntity.defaultSvodOnDeviceHlsPlayback;
                        }

                        if (dict.has("EnableLiveTvOnDeviceHlsPlayback")) {
                            AppConfigEntity.enableLiveTvOnDeviceHlsPlayback = dict.getBoolean("EnableLiveTvOnDeviceHlsPlayback");
                        } else {
                            log.info("tv hls playback flag not found.");
                            AppConfigEntity.enableLiveTvOnDeviceHlsPlayback = AppConfigEntity.defaultLiveTvOnDeviceHlsPlayback;
                        }

                        // The server flag is inverted: limitHlsPlaybackToWifi true stores
                        // allowHlsPlaybackOver3G false.
                        if (dict.has("limitHlsPlaybackToWifi")) {
                            AppConfigEntity.allowHlsPlaybackOver3G = !dict.getBoolean("limitHlsPlaybackToWifi");
                        } else {
                            log.info("limit hls playback to wifi flag not found.");
                            AppConfigEntity.allowHlsPlaybackOver3G = AppConfigEntity.defaultHlsPlaybackOver3G;
                        }

                        if (dict.has("ActivationInterval")) {
                            // The server value is multiplied by 1000, so 60 is stored as 60000.
                            AppConfigEntity.activationInterval = dict.getInt("ActivationInterval") * 1000;
                        } else {
                            log.info("limit hls playback to wifi flag not found.");
                            AppConfigEntity.activationInterval = AppConfigEntity.defaultActivationInterval;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Counting down in finally means a failed request or bad JSON still completes
                    // this task, unlike the household fetch.
                    counter.addAndGet(-1);
                    checkCompletion(isRemoteDevice);
                }
            }
        }, 30 * 60);
    }

    /**
     * Stores the parental PIN, portal name, CDN URLs and EPG state from the household response and
     * saves config once.
     */
    private void getHousehold(final boolean isRemoteDevice) {
        // The flag is read and cleared before the request, so only the fetch started by postLogin
        // keeps countsForLogin true.
        final boolean countsForLogin = householdForLogin;
        householdForLogin = false;

        List<NameValuePair> valuesToSend = new ArrayList<>();
        valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

        http.doCachedHttpGet("GetHousehold", valuesToSend, new IFetchTvHttp.IHttpResponseHandler() {
            @Override
            public void processResponse(boolean succeeded, JSONObject responseValues) {
                try {
                    if (succeeded) {
                        JSONObject dict = responseValues.getJSONObject("response");

                        String pin = dict.getString("parentalPin");
                        configManager.setParentalPin(pin);

                        final String isp = dict.getString("isp_portal_button");

                        // Lowercasing with Locale.ENGLISH keeps the result the same whatever the
                        // device locale is.
                        configManager.setIsp(isp.toLowerCase(Locale.ENGLISH));

                        final String altcdn;
                        if (dict.has("alternate_cdn_url"))
                            altcdn = dict.getString("alternate_cdn_url");
                        else
                            altcdn = null;

                        // A non-empty alternate_cdn_url wins; otherwise cdn_url is required, and
                        // its absence throws JSONException and reports logonUnsuccessful.
                        if (altcdn == null || altcdn.length() == 0) {
                            final String cdn = dict.getString("cdn_url");
                            configManager.setCdn(checkTrailingSlash(cdn));
                        } else {
                            configManager.setCdn(checkTrailingSlash(altcdn));
                        }

                        if (dict.has("hls_cdn_url")) {
                            String hlsCdnUrl = dict.getString("hls_cdn_url");
                            String hlsCdn = "";

                            // An empty hls_cdn_url is stored as an empty string without a trailing
                            // slash being added.
                            if (!StringUtil.isNullOrEmpty(hlsCdnUrl))
                                hlsCdn = checkTrailingSlash(hlsCdnUrl);

                            configManager.setHlsCdn(hlsCdn);
                        }

                        if (dict.has("hls_vcas_url")) {
                            final String hls_vcas_url = dict.getString("hls_vcas_url");
                            configManager.setHlsVcasUrl(hls_vcas_url);
                        }

                        if (dict.has("hls_vod_cdn_url")) {
                            final String hls_vod_cdn_url = dict.getString("hls_vod_cdn_url");
                            configManager.setHlsVodCdnUrl(hls_vod_cdn_url);
                        }

                        if (dict.has("state")) {
                            final String state = dict.getString("state");
                            configManager.setEpgState(state);
                        }


                        configManager.save();

                        // The countdown happens only on success, so a failed login household fetch
                        // leaves the counter above zero and that round's completion never fires.
                        if (countsForLogin) {
                            counter.addAndGet(-1);
                            checkCompletion(isRemoteDevice);
                        }

                    } else {
                        // Any household failure, including one from an UPDATE_SETTINGS refresh,
                        // reports logonUnsuccessful and clears the device-login guard.
                        loginAsDeviceRequestMade = false;
                        loginUnsuccessful();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginAsDeviceRequestMade = false;
                    loginUnsuccessful();
                }
            }
        }, 30 * 60);
    }

    @Override
    public void onMessageReceived(String type, long timestamp, JsonParser jp) {
        // UPDATE_SETTINGS parses set-top box data, re-fetches household settings using pairing
        // state as isRemoteDevice, and notifies settingsUpdated without waiting for that fetch.
        if (type.equals("UPDATE_SETTINGS")) {
            pairingManager.parseStbData(jp);
            getHousehold(configManager.isDevicePaired());
            updatedSettings();
        } else if (type.equals("UPDATE_SUBSCRIPTIONS")) {
            subscriptionsUpdated();
        } else {
            log.warning("Account manager received unexpected msg: " + type);
        }
    }

    @Override
    public void onStbDataReceived() {
    }

    /**
     * Reloads the VOD catalogue and channels after a subscription change, reusing the login
     * counter with two tasks and picking the channel path by pairing state as postLogin does.
     */
    private void subscriptionsUpdated() {
        final boolean isRemoteDevice = configManager.isDevicePaired();
        epgManager.clearPackages();
        this.counter.set(2);

        vodManager.loadAll(new Runnable() {

            @Override
            public void run() {
                counter.addAndGet(-1);
                checkSubscriptionCompletion();
            }
        });

        if (isRemoteDevice) {
            tvProgramManager.loadAllChannels(new Runnable() {

                @Override
                public void run() {
                    counter.addAndGet(-1);
                    checkSubscriptionCompletion();
                }
            });
        } else {
            tvProgramManager.loadUnpairedChannelsList(new Runnable() {

                @Override
                public void run() {
                    tvProgramManager.loadAllChannels(new Runnable() {

                        @Override
                        public void run() {
                            counter.addAndGet(-1);
                            checkSubscriptionCompletion();
                        }
                    });
                }
            });
        }
    }

    private void checkSubscriptionCompletion() { // called each time a download task has completed
        if (counter.compareAndSet(0, -1)) {// if the all data has been downloaded
            log.debug("subscriptionUpdated - all tasks have now completed");

            // As in checkCompletion, compareAndSet(0, -1) makes onSubscriptionUpdated fire once,
            // from the second of the two callbacks.
            listeners.notifyAll(new ListenersCollection.INotificable<IAccountManagerListener>() {

                @Override
                public void notifyListener(IAccountManagerListener listener) {
                    listener.onSubscriptionUpdated();// inform listeners that the data has been downloaded
                }
            });
        } else {
            log.verbose("subscriptionUpdated -- " + counter.get() + " to go...");
        }
    }
}
