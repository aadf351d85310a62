/*
 * Keeps a two-way message channel to a set-top box, sending through either the middleware URL from
 * the config or straight to the box on port 8000, depending on isLocal. start() sends a LOGON and
 * launches one background thread that loops on a synchronous streaming GET of "Messages". Each
 * response goes through the StbResponseParser into communicationManagerParseHandler, which drops
 * stale messages and hands each one to the listener registered for its type. When the box's LOGON
 * reply arrives, a LoginAsRemote probe to the box's IP decides between direct and middleware mode,
 * and connectivity changes trigger the probe again. The flags isLocal, authenticating, failCount
 * and waitingForLogin are read and written by the poll thread, timer threads, the Handler and the
 * http callbacks.
 */
package au.com.valvaza.components.managers.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.http.FetchTvHttpParams;
import au.com.valvaza.components.http.HttpGetReceiver;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.http.json.IStbResponseJsonParserProducer;
import au.com.valvaza.components.http.json.StbResponseParser;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.RequestInfoManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.model.Recording;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main interface point for handling synchronous and asynchronous http comms
 *
 */
public class CommunicationManager implements ICommunicationManager{

	private Logger log =  Logger.CommunicationManager;

	/**
	 * One parser instance, used by the poll thread for every streamed response.
	 */
	private StbResponseParser parser;

	private ListenersCollection<IConnectionChangeListener> connectionChangedListeners;

	private IConfigManager configManager;
	/**
	 * Maps a message type to its listener collection; addListener allows only one entry per type.
	 */
	private Hashtable<String,ListenersCollection<IStbMessageListener>> stbMessageListeners;
	/**
	 * Counts consecutive long-poll errors that are neither timeouts nor refusals; every streamed
	 * response resets it to 0.
	 */
	private int failCount;

	/**
	 * True only after a LoginAsRemote probe to the box succeeded; it selects the URL in
	 * getServerUrl and the poll timeout.
	 */
	private boolean isLocal;

    /**
     * Set when the middleware refuses the poll; the poll loop then idles until loggedIn() clears
     * it or 5 seconds have passed.
     */
    private boolean waitingForLogin = false;
    private long lastLoginAttempt = 0;
	/**
	 * Handler() binds to the Looper of the thread that runs the constructor, so delayed rechecks
	 * run on that thread and the constructor must be called on a Looper thread.
	 */
	private Handler handler;

	/**
	 * Used as the "to" field of every outgoing message and refreshed by stbKeyChanged().
	 */
	private String stbKey;

	/**
	 * The GET currently in flight, captured through HttpGetReceiver so that stopLongPoll can abort
	 * it and unblock the poll thread.
	 */
	protected HttpGet longPollHttpGet;
	/**
	 * Non-null while a poll thread exists; longPoll refuses to start a second one.
	 */
	private Thread longPollThread;

	private IFetchTvHttp http;

	/**
	 * Tracks monitored messages for retrying; dispatchMessage removes an entry when a message of
	 * the same type comes back.
	 */
	private ICommunicationMessageManager commMsgManager;

    /**
     * Set from outside; when null or empty there is no direct URL and no probe is attempted.
     */
    private String stbIp;

    private boolean authenticating;

    private boolean isRunning;

    /**
     * Replaced on every LOGON send, because a cancelled Timer cannot schedule again.
     */
    private Timer timeoutTimer;

    private static final int LOGON_TIMEOUT_IN_SECONDS = 30;

	public CommunicationManager(IConfigManager configManager, IFetchTvHttp http){
        parser = new StbResponseParser();
		this.configManager = configManager;
		stbMessageListeners = new Hashtable<String, ListenersCollection<IStbMessageListener>>();

		connectionChangedListeners = new ListenersCollection<IConnectionChangeListener>();

		// The returned instance is not kept; only the side effects of the call matter here.
		FetchDownloadManager.getInstance();

		this.stbKey = configManager.getStbKey();

		this.http=http;

		handler = new Handler();

		// Passes this only after all fields above are assigned, so the message manager sees a
		// fully built instance.
		commMsgManager = CommunicationMessageManager.getInstance(this);
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#start()
	 */
	@Override
	public void start(){
		// isLocal is reset so the first LOGON and poll go to the middleware. The poll thread
		// starts only once per running period, but LOGON is sent on every call, so calling start
		// twice resends it and restarts the timeout.
		log.info("Communications Manager starting...");
		isLocal = false;
        if(!isRunning) {
            isRunning = true;
            longPoll();
        }
		log.debug("Communications Manager starting, sending LOGON msg");
        authenticating = true;

        sendLogonMessage();
	}

    protected void sendLogonMessage() {
        sendSimpleMessage("LOGON");

        // The old timer is cancelled before a new one is created, so only one logon timeout is
        // ever pending.
        stopTimeoutTimer();

        registerTimeoutTimer();
    }

    private void stopTimeoutTimer() {
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * The Timer fires once, 30 seconds from now, on its own thread. logonTimeout then calls
     * sendLogonMessage, which schedules again, so LOGON repeats every 30 seconds until
     * onLogonMessageReceived cancels the timer.
     */
    private void registerTimeoutTimer() {
        timeoutTimer = new Timer();
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, LOGON_TIMEOUT_IN_SECONDS);
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logonTimeout();
            }
        }, now.getTime());
    }

    /** logon timeout --> retry **/
    private void logonTimeout(){
        // Runs on the Timer thread, not the Handler thread.
        log.warning("Logon timeout... retrying");
        authenticating = true;
        sendLogonMessage();
    }

    /**
     * Send a message to the middleware
     * @param messageToSend - message in the format {"type":"BUTTON_PRESSED","payload":{"ButtonName":"INFO"}}
     */
	@Override
	public void sendMessage(final JSONObject messageToSend) {
		// Sends form fields to=stbKey and message=the JSON text as a POST to "Messages". The
		// response is only logged and no retry happens here; retries come from commMsgManager or
		// the logon timer.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("to", stbKey));
		values.add(new BasicNameValuePair("message",messageToSend.toString()));

		http.doHttpPost("Messages", values, new IFetchTvHttp.IHttpNonJsonResponseHandler(){
            @Override
            public void processResponse(boolean succeeded, String response, int httpResponse)
            {
                log.verbose("message '" + messageToSend + "' " + (succeeded ? "was sent successfully" : "could not be sent") + " to " + getServerUrl());
            }
		}, new FetchTvHttpParams() {
            {
                // Runs in the instance initializer of the anonymous params, so the URL reflects
                // isLocal at the moment of sending.
                protocolAndServerString = getServerUrl();
            }
        });

        // short pause after each sent message
        try {
            // Blocks the calling thread for 100 ms after every post; an interrupt only cuts the
            // pause short and is printed.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

	}

    private String getServerUrl() {
        String url;

        if(isLocal) {
            if(StringUtil.isNullOrEmpty(stbIp)) {
                log.error("Communication manager set to isLocal, but we don't have a set top box IP address");
                url = configManager.getMiddlewareUrl();
            } else {
                url = "http://" + stbIp + ":8000/";
            }
        } else {
            url = configManager.getMiddlewareUrl();
        }

        return url;
    }

    @Override
    public void sendSimpleMessageAndMonitor(String type, int retryInterval, int retryAttempts) {
        // The message is registered before it is sent, so a reply that arrives quickly can still
        // remove it in dispatchMessage.
        commMsgManager.addMessage(type, retryInterval, retryAttempts);
        sendSimpleMessage(type);
    }

    @Override
	public void sendSimpleMessage(String type) {
		try {
			// Produces a body of the form {"type":"LOGON"}; a JSONException is only printed and
			// nothing is sent.
			JSONObject json = new JSONObject();
			json.put("type", type);
			sendMessage(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
    public void loggedIn(){
        // Lets the poll loop resume on its next one-second check instead of waiting out the 5
        // seconds.
        waitingForLogin = false;
    }

	private void longPoll(){
		// Only logs; if isRunning is false, the thread below exits at once without polling.
		if(!isRunning){
			log.warning("Attempting to longPoll, but Communication Manager is not running");
		}
		if (longPollThread == null){
			longPollThread = new Thread(new Runnable(){
				@Override
				public void run(){
					while(isRunning){
						try{
                            if(waitingForLogin)
                            {
                                // Example: refused at t=0. The loop sleeps in 1-second steps, and
                                // at about t=6 s the difference exceeds 5000 ms, so waiting ends
                                // and polling resumes even without loggedIn().
                                long timeDiff = Calendar.getInstance().getTimeInMillis() - lastLoginAttempt;
                                if(timeDiff > 5000)
                                {
                                    waitingForLogin = false;
                                    lastLoginAttempt = 0;
                                    continue;
                                }
                                try{
                                    Thread.sleep(1000);
                                }catch(InterruptedException iex){
                                    iex.printStackTrace();
                                }

                                continue;
                            }

							// Blocks until the stream is processed, an error is reported or the
							// timeout elapses, and then the while loop polls again. The current
							// time in ms makes each request URL different.
							http.streamHttpGetSynchronously("Messages?t="+new Date().getTime(), null, new IFetchTvHttp.StreamingProcessor(){

								@Override
								public void processStream(InputStream stream){
									failCount = 0;
									parser.parseSTBMessage( stream, communicationManagerParseHandler);
								}

								@Override
								public void onError(IFetchTvHttp.StreamingProcessor.ErrorType errorType, String msg) {
									// Timeouts are ignored, so the loop simply polls again. A
									// refusal switches to middleware mode and asks the account
									// manager to log in; any other error counts toward the failure
									// threshold and pauses the loop for 1 second.
									if(errorType != IFetchTvHttp.StreamingProcessor.ErrorType.TimeoutError){
										log.error("Error in long poll: " + msg);
                                        if(errorType == IFetchTvHttp.StreamingProcessor.ErrorType.HttpRefused){
                                            isLocal = false;
                                            waitingForLogin = true;
                                            lastLoginAttempt = Calendar.getInstance().getTimeInMillis();
                                            FetchTvAppBase.getInstance().getAccountManager().login();
                                        }else{
                                            incrementFailCount(); // switches back to remote after repeated failures
                                            try{
                                                Thread.sleep(1000);
                                            }catch(InterruptedException iex){
                                                iex.printStackTrace();
                                            }
                                        }
									}
								}
							}, new FetchTvHttpParams(){{
                                // Evaluated for each poll, so a change of isLocal applies from the
                                // next request: 30 s toward the box, 90 s toward the middleware.
                                protocolAndServerString = getServerUrl();
                                if(isLocal) {
                                    timeOutSeconds = 30;
                                } else {
                                    timeOutSeconds = 90;
                                }
							}},new HttpGetReceiver(){
								@Override
								public void onHttpGetCreated(HttpGet httpGet){
									longPollHttpGet = httpGet;
								}
							});
						}catch(Exception exc){
							// Any exception is logged and the loop continues straight away,
							// without a pause.
							log.exception("Exception caught processing long poll response", exc);
						}
					}
				}

			});
			longPollThread.start();
		}else{
			// The existing thread keeps running; no second thread is created.
			log.error("Calling long poll when another long poll is running. This is not good.");
		}
	}

	private void stopLongPoll(){
        // Without a captured GET, only the reference is dropped; the thread ends by itself after
        // its current request, once it sees isRunning false.
        if(longPollHttpGet == null) {
            log.warning("OMG, Alex was right.");
            longPollThread = null;
        } else {
            // first kill the http call (not the thread)
            Thread stopLongPollHttpGet = new Thread(new Runnable() {
                @Override
                public void run() {
                    longPollHttpGet.abort();

                    // then kill the thread
                    if(longPollThread != null) {
                        try {
                            longPollThread.join();
                        } catch (InterruptedException exc) {
                            // If the join is interrupted, the poll thread is interrupted instead
                            // of being waited for.
                            longPollThread.interrupt();
                        }
                        longPollThread = null;
                    }
                }
            });
            stopLongPollHttpGet.start();
        }
	}

	private IStbResponseJsonParserProducer communicationManagerParseHandler = new IStbResponseJsonParserProducer(){

		@Override
		public void error(String msg){
			log.error("Error while parsing STB message: " + msg	);
		}

		@Override
		public void messageParsed(final String eventType, long timestamp, final JsonParser parser){
            // Drops messages older than 120 s, shifted by the server delta. Example: with a delta
            // of 0 and a current time of 1,000,000 ms, the cutoff is 880,000; a timestamp of
            // 870,000 is ignored and logged as 130 seconds old.
            long serverDelta = configManager.getServerDelta();
            long currentTimestamp = new Date().getTime();
            long timeoutPeriod = currentTimestamp -120000 + serverDelta;
			if(timestamp < timeoutPeriod ) {
				log.warning("*** IGNORING MSG TYPE '"+eventType+"': " + ((currentTimestamp - timestamp + serverDelta)/1000) + " seconds old");
				return;
			}

			log.debug("Dispatching Message: " + eventType);
			dispatchMessage(eventType, timestamp, parser);
		}
	};

	private void dispatchMessage(final String eventType,final long timestamp, final JsonParser parser){

        // Order matters here. The monitored entry is cleared first, listeners run next, and only
        // then does a LOGON start the direct-connection check, so LOGON listeners run before the
        // timeout timer is cancelled.
        commMsgManager.removeMessage(eventType);

		broadcastMessage(eventType, timestamp, parser);

        if(eventType.equals("LOGON")){
            onLogonMessageReceived();
        }
	}

	private void incrementFailCount(){
		// Called on the poll thread. When the count passes 3, it also broadcasts again on each
		// further consecutive failure until a response resets it.
		failCount++;
		// failCount is reset by each received poll response, so LONG_POLL_FAILED is broadcast from
		// the fourth failure in a row.
		if (failCount > 3){

            // switch back to remote
            if(isLocal) {
                log.warning("Failure count reached threshold of 3 - switching to remote");
                isLocal = false;
                // The recheck is posted to the Handler, so the probe starts on the Handler thread
                // 2 seconds after the switch to middleware mode.
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        log.verbose("After switching to middleware, rechecking STB (after 2 second delay)");
                        recheckForStb();
                    }
                }, 2000);
            }

			broadcastMessage("LONG_POLL_FAILED", new Date().getTime(), null);
		}

	}

	/**
	 * Check the network for an STB
	 */
	private void recheckForStb(){
        // Does nothing when stbIp is null or empty; otherwise it probes with a 5-second timeout.
        if(!StringUtil.isNullOrEmpty(stbIp)){
			checkForStb("http://" + stbIp + ":8000/", 5);
		}
	}

	/** rechecks for the stb after the given delay **/
	private void recheckForStb(final int delayInSeconds){
		// Posts recheckForStb() to run after delayInSeconds on the Handler thread; the log line
		// runs at that later moment.
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				log.debug("rechecking for Set Top Box in " + delayInSeconds + " seconds");
				recheckForStb();
			}
		}, delayInSeconds * 1000);
	}

	private void checkForStb(final String baseUrl, final int timeoutSeconds){
		log.verbose("Checking for stb at: "+ baseUrl + ", timeout: " + timeoutSeconds);
		// A timeout above 10 ends the probing. Only an exception thrown by doHttpPost itself
		// doubles the timeout: 5 goes to 10, then 20, and at 20 the box is declared not local.
		// Failed HTTP statuses arrive in the callback and never retry.
		if(timeoutSeconds > 10 ) {
			log.verbose("Magically determined that we are not local");
			isLocal = false;
            authenticating = false;
			broadcastConnectionChanged();
		}else{
			// ping remote, doubling the timeout on failure, and broadcast the results
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("remote_id",configManager.getRemoteId()));
			values.add(new BasicNameValuePair("activation_code",configManager.getActivationCode()));
			try{
				http.doHttpPost("LoginAsRemote", values,new IFetchTvHttp.IHttpNonJsonResponseHandler(){
                    @Override
                    public void processResponse(boolean succeeded, String response, int httpStatus)
                    {
                        // Outcomes are checked in this order: an "Invalid login" message unpairs
                        // the device, clears packages and logs in as a device; a FAILURE status
                        // falls back to middleware mode; anything else switches to direct mode and
                        // resumes pending downloads. Every branch clears authenticating and
                        // broadcasts the connection type.
                        if(httpStatus == 200){
                            try{
                                JSONObject json = new JSONObject(response);
                                if(GeneralFunctionality.getInstance().isTrue(json, "message", "Invalid login")){
                                    isLocal = false;
                                    authenticating = false;
                                    broadcastConnectionChanged();
                                    configManager.setDevicePaired(false);
                                    FetchTvAppBase.getInstance().getPairingManager().onDisconnect();
                                    FetchTvAppBase.getInstance().getEpgManager().clearPackages();
                                    FetchTvAppBase.getInstance().getAccountManager().loginAsDevice(String.valueOf(new Date().getTime()));
								}else if(GeneralFunctionality.getInstance().isTrue(json, "status", "FAILURE")){
									log.debug("Login as remote received: FAILURE");
									isLocal = false;
                                    authenticating = false;
                                    broadcastConnectionChanged();
								}else{
									log.debug("Login as remote received: SUCCESS");
									log.verbose("Login as remote succeeded to: " + baseUrl);
									AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.DeviceOnLocalNetwork);
									isLocal = true;
                                    authenticating = false;
                                    broadcastConnectionChanged();
                                    checkPendingDownloads();
								}
							}catch(JSONException exc){
								log.exception("Login as remote", exc);
								isLocal = false;
								authenticating = false;
								broadcastConnectionChanged();
							}
						}else{
							log.warning("Login as remote: received status of: " + httpStatus);
							isLocal = false;
                            authenticating = false;
                            broadcastConnectionChanged();
                            // Statuses from 300 up also start a middleware login; other non-200
                            // statuses below 300 only switch to middleware mode.
                            if (httpStatus >= 300) {
                                // try logging into middleware now
                                FetchTvAppBase.getInstance().getAccountManager().login();
                            }
						}
					}
				}, new FetchTvHttpParams(){
					{
                        timeOutSeconds = timeoutSeconds;
                        protocolAndServerString = baseUrl;
                        callbackOnUiThread = true;
					}
				});
			}catch(Exception exc){
                checkForStb(baseUrl, timeoutSeconds * 2);
			}
		}

	}


	private void broadcastMessage(final String eventType, final long timestamp, final JsonParser parser){
		// A type with no listener is silently dropped. For LONG_POLL_FAILED the parser passed on
		// is null.
		if (stbMessageListeners.containsKey(eventType)){
			stbMessageListeners.get(eventType).notifyAll(new ListenersCollection.INotificable<IStbMessageListener>(){
				@Override
				public void notifyListener(IStbMessageListener listener){
					// Each listener's exception is caught, so one failing listener cannot stop the
					// others or break the poll loop.
					try{
						log.debug("Broadcast to a listener (" + listener.getClass().getSimpleName() + ") event: " + eventType);
						listener.onMessageReceived(eventType, timestamp, parser);
					}catch(Exception exc){
						exc.printStackTrace();
					}
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#addConnectionChangedListener(au.com.valvaza.components.managers.communication.IConnectionChangeListener)
	 */
	@Override
	public void addConnectionChangedListener(IConnectionChangeListener listener){
		connectionChangedListeners.addListener(listener);
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#removeConnectionChangedListener(au.com.valvaza.components.managers.communication.IConnectionChangeListener)
	 */
	@Override
	public void removeConnectionChangedListener(IConnectionChangeListener listener){
		connectionChangedListeners.removeListener(listener);
	}

	private void broadcastConnectionChanged(){
		connectionChangedListeners.notifyAll(new ListenersCollection.INotificable<IConnectionChangeListener>(){
			@Override
			public void notifyListener(IConnectionChangeListener listener){
				// Reads isLocal when notifying, so listeners get DirectToStb or ThroughMiddleware
				// as of that moment.
				listener.connectionChanged(isLocal ? IConnectionChangeListener.ConnectionType.DirectToStb : IConnectionChangeListener.ConnectionType.ThroughMiddleware);
			}
		});
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#stbKeyChanged()
	 */
	@Override
    public void stbKeyChanged(){
		// Only later sendMessage calls use the new key.
		stbKey = configManager.getStbKey();
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#addListener(java.lang.String, au.com.valvaza.components.managers.communication.IStbMessageListener)
	 */
	@Override
    public boolean addListener(String messageType, IStbMessageListener listenerToAdd){
		// Allows at most one registration per message type; a second call for the same type throws
		// instead of adding. The result is always true.
		if (stbMessageListeners.containsKey(messageType)){
			throw new RuntimeException("Listener already exists for message type '"+messageType +"'");
		}
		stbMessageListeners.put(messageType, new ListenersCollection<IStbMessageListener>());
		stbMessageListeners.get(messageType).addListener(listenerToAdd);
		return true;
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#removeListener(java.lang.String, au.com.valvaza.components.managers.communication.IStbMessageListener)
	 */
	@Override
    public boolean removeListener(String messageType, IStbMessageListener listenerToAdd){
		boolean returnValue = false;
		if (!stbMessageListeners.containsKey(messageType)){
			returnValue = false;
		}else{
			// The entry for the whole type is removed, and the result is true whenever the type
			// was registered, whether or not this listener was the one held.
			stbMessageListeners.get(messageType).removeListener(listenerToAdd);
			// i.e. we want to know if we removed something
			stbMessageListeners.remove(messageType);
			returnValue = true;
		}
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#removeListener(au.com.valvaza.components.managers.communication.IStbMessageListener)
	 */
	@Override
    public boolean removeListener(IStbMessageListener listenerToRemove){
		int removedCount = 0;
		// Scans every type. Removing through the iterator avoids a ConcurrentModificationException
		// while the map's values are being walked.
		Iterator<ListenersCollection<IStbMessageListener>> iterator = stbMessageListeners.values().iterator();
		while(iterator.hasNext()){
			if(iterator.next().removeListener(listenerToRemove)){
				// Each collection holds a single listener, so the emptied type is dropped.
				iterator.remove();
				removedCount++;
			}
		}
		// True if the listener was removed from at least one type.
		return removedCount > 0;
	}

    /* (non-Javadoc)
     * @see au.com.valvaza.components.managers.communication.ICommunicationManager#setStbIpAddress(java.lang.String)
     */
    @Override
    public void setStbIpAddress(String ipAddress){
        // Does not start a probe; the new address is used by the next getServerUrl or recheck.
        stbIp = ipAddress;
    }

    /* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#getStbIpAddress()
	 */
    @Override
    public String getStbIpAddress(){
        return stbIp;
    }

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#stop(boolean)
	 */
	@Override
    public void stop(boolean sendLogout) {
		log.info("Communications Manager stopping...");

        // isRunning is cleared before stopLongPoll, so the poll loop exits once its GET is
        // aborted.
        isRunning=false;
		stopLongPoll();
		stopTimeoutTimer();
		if(isConnectivityActionRegistered) {
			FetchTvAppBase.getInstance().getContext().unregisterReceiver(broadcastReceiver);
			isConnectivityActionRegistered = false;
		}

		if (sendLogout) {
			// Sent after polling has stopped; sendMessage does not depend on isRunning, and the
			// URL still follows the current isLocal.
			sendSimpleMessage("LOGOFF");
		}
	}

	/* (non-Javadoc)
	 * @see au.com.valvaza.components.managers.communication.ICommunicationManager#getIsLocal()
	 */
	@Override
	public boolean getIsLocal()
	{
		return isLocal;
	}

	@Override
	public boolean getIsAuthenticating() {
		return authenticating;
	}

    private BroadcastReceiver broadcastReceiver = null;
    private boolean isConnectivityActionRegistered = false;

    private void onLogonMessageReceived() {
        // The reply ends the LOGON resend cycle started by sendLogonMessage.
        timeoutTimer.cancel();
        authenticating = true;
        // register to Connectivity Action to know when we have to recheck network for a set top box
        if(broadcastReceiver == null)
        {
            // The receiver is created once and reused for every later registration.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each connectivity change of a paired device schedules a probe 2 seconds
                    // later; for an unpaired device, the receiver unregisters itself so that a
                    // later LOGON registers it again.
                    if(FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
                        log.info("Received Connectivity Action: rechecking network for Set Top Box in a few seconds");
                        recheckForStb(2);
                    } else {
                        //if device is not paired, don't check for set top box as it will log out the user
                        FetchTvAppBase.getInstance().getContext().unregisterReceiver(broadcastReceiver);
                        isConnectivityActionRegistered = false;
                    }

                }
            };
        }

        // The first direct-connection probe runs 9 seconds after the LOGON reply.
        recheckForStb(9);
        if(!isConnectivityActionRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            FetchTvAppBase.getInstance().getContext().registerReceiver(broadcastReceiver, intentFilter);
            isConnectivityActionRegistered = true;
        }
    }

    private void checkPendingDownloads()
    {
        IRecordingsManager recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
        Recording[] recordings1 = recordingsManager.getPendingDownloads();

        // Resulting order is DOWNLOADING first, then other states, then QUEUED, then
        // DOWNLOAD_ERROR. QUEUED and ERROR items sort by timestamp only; the rest sort by
        // timestamp, then title, then episode name. Example: ERROR t1, QUEUED t5, DOWNLOADING t9,
        // QUEUED t2 becomes DOWNLOADING t9, QUEUED t2, QUEUED t5, ERROR t1.
        Arrays.sort(recordings1, new Comparator<Recording>() {
            int compareResults;
            @Override
            public int compare(Recording one, Recording two) {

                if(one.downloadState == FetchDownloadManager.ItemDownloadState.DOWNLOADING &&
                        two.downloadState != FetchDownloadManager.ItemDownloadState.DOWNLOADING)
                {
                    compareResults = -1;
                }
                else if(two.downloadState == FetchDownloadManager.ItemDownloadState.DOWNLOADING &&
                        one.downloadState != FetchDownloadManager.ItemDownloadState.DOWNLOADING)
                {
                    compareResults = 1;
                }
                else if(one.downloadState == FetchDownloadManager.ItemDownloadState.QUEUED &&
                        two.downloadState == FetchDownloadManager.ItemDownloadState.QUEUED ||
                        one.downloadState == FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR &&
                                two.downloadState == FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR)
                {
                    if(one.downloadTimeStamp < two.downloadTimeStamp)
                        compareResults = -1;
                    else if(one.downloadTimeStamp > two.downloadTimeStamp)
                        compareResults = 1;
                    else
                        compareResults = 0;
                }
                else if(one.downloadState ==  FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR)
                {
                    compareResults = 1;
                }
                else if(two.downloadState == FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR)
                {
                    compareResults = -1;
                }
                else if(one.downloadState == FetchDownloadManager.ItemDownloadState.QUEUED)
                {
                    compareResults = 1;
                }
                else if(two.downloadState == FetchDownloadManager.ItemDownloadState.QUEUED)
                {
                    compareResults = -1;
                }
                else if(one.downloadTimeStamp < two.downloadTimeStamp)
                {
                    compareResults = -1;
                }
                else if(one.downloadTimeStamp > two.downloadTimeStamp)
                {
                    compareResults = 1;
                }
                else {
                    compareResults = one.title.compareTo(two.title);
                    if (compareResults == 0)
                        compareResults = one.episodeName.compareTo(two.episodeName);
                }
                return compareResults;
            }
        });
        for(int idx = 0; idx < recordings1.length; idx++) {

            Recording recordingItem = recordings1[idx];
            // Deleted recordings that never finished downloading are removed with state NONE and
            // their ".tmp" file deleted. Every other item is requested again in sorted order.
            if(recordingItem.recordingDeleted && recordingItem.downloadState != FetchDownloadManager.ItemDownloadState.DOWNLOADED)
            {
                recordingsManager.deleteRecording(recordingItem.id, FetchDownloadManager.ItemDownloadState.NONE);
                GeneralFunctionality.getInstance().deleteFile(GeneralFunctionality.getInstance().getRecordingFile( recordingItem.id, recordingItem.title, recordingItem.episodeName, ".tmp"));
            }
            else {
                RequestInfoManager.getInstance().addRequestRecording(recordingItem);
            }
        }
    }
}
