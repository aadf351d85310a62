/*
 * Tracks what a set-top box is playing and downloading by registering for its message types with
 * the communication manager and turning each incoming message into calls on registered play-status
 * listeners. Messages arrive through onMessageReceived, which dispatches on the type string. On
 * the streaming-parser path, each branch hands the parser a callback, and those callbacks update
 * the per-title stateData map and playingTitle before notifying. A second, JSONObject-based entry
 * point maps the same types onto private on* handlers that only notify listeners.
 * requestCurrentState and requestVodPosition send outbound messages whose type names match
 * registered message types.
 */
package au.com.valvaza.components.managers.vod;

import au.com.valvaza.Logger;
import au.com.valvaza.components.http.json.IDownloadCreatedProducer;
import au.com.valvaza.components.http.json.IDownloadUpdateProducer;
import au.com.valvaza.components.http.json.IEventProducer;
import au.com.valvaza.components.http.json.IItemIdProducer;
import au.com.valvaza.components.http.json.IRefreshEntitlementsProducer;
import au.com.valvaza.components.http.json.StbPlayStateParser;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IStbMessageListener;

import java.util.Date;
import java.util.HashMap;

import org.codehaus.jackson.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStatusManager implements IPlayStatusManager, IStbMessageListener {

    private final Logger log = Logger.PlayStatusManager;
    private final ICommunicationManager communicationManager;
    private final ListenersCollection<IPlayStatusListener> listeners;
    /**
     * One parser instance is shared by every branch of the streaming dispatch.
     */
    private final StbPlayStateParser parser = new StbPlayStateParser();

    /**
     * Holds the last known status per title id; updateStatus creates or overwrites entries, and
     * getStatus and the DOWNLOAD_UPDATED branch read them. This class never removes entries; a
     * removed download is stored as Unknown instead.
     */
    HashMap<Long, PlayStateHolder> stateData = new HashMap<>();
    /**
     * Id of the title last reported as playing, with 0 meaning none. It is set by STATE, PAUSED,
     * UNPAUSED and NOW_PLAYING, reset by PLAYBACK_STOPPED, and checked so download progress does
     * not overwrite the status of the title on screen.
     */
    Long playingTitle = 0L;

    /**
     * Registers this object for each message type it handles; these thirteen types are the ones
     * onMessageReceived dispatches on, so a new type needs both a registration here and a branch
     * below.
     */
    public PlayStatusManager(ICommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
        this.listeners = new ListenersCollection<>();

        communicationManager.addListener("STATE", this);
        communicationManager.addListener("NOW_PLAYING", this);
        communicationManager.addListener("PAUSED", this);
        communicationManager.addListener("UNPAUSED", this);
        communicationManager.addListener("PLAYBACK_STOPPED", this);
        communicationManager.addListener("CHANNEL_CHANGED", this);
        communicationManager.addListener("DOWNLOAD_CREATED", this);
        communicationManager.addListener("DOWNLOAD_UPDATED", this);
        communicationManager.addListener("DOWNLOAD_REMOVED", this);
        communicationManager.addListener("DOWNLOAD_PLAYABLE", this);
        communicationManager.addListener("DOWNLOAD_QUEUE_FULL", this);
        communicationManager.addListener("VOD_POSITION", this);
        communicationManager.addListener("REFRESH_ENTITLEMENTS", this);
    }

    @Override
    public boolean addListener(IPlayStatusListener listener) {
        return listeners.addListener(listener);
    }

    @Override
    public boolean removeListener(IPlayStatusListener listener) {
        return listeners.removeListener(listener);
    }

    @Override
    public void requestCurrentState() {
        // Sends a bare STATE request; CHANNEL_CHANGED and VOD NOW_PLAYING on the streaming path
        // call this instead of notifying listeners directly.
        communicationManager.sendSimpleMessage("STATE");
    }

    /**
     * Fans one play-state change out to every registered listener through
     * ListenersCollection.notifyAll; the parameters are final so the anonymous callback can
     * capture them.
     */
    private void notifyPlayStateChange(final VideoSource source, final long itemId, final long assetId, final PlayStatus playStatus) {
        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
            @Override
            public void notifyListener(IPlayStatusListener listener) {
                listener.playStateChanged(source, itemId, assetId, playStatus);
            }
        });
    }

    /**
     * Mutable record of one title's last status. updateStatus mutates an existing holder in place,
     * so a caller keeping a holder from getStatus sees later changes.
     */
    public class PlayStateHolder {
        public PlayStatus status;
        public Date lastUpdated;
        public int percentComplete;
        public Long titleId;
    }

    /**
     * Status update without a percentage; the 0 passed on leaves any stored percentComplete
     * unchanged.
     */
    void updateStatus(Long id, PlayStatus playStatus){
        updateStatus(id, playStatus, 0);
    }

    /**
     * Creates or mutates the holder for id: a null status becomes Unknown, lastUpdated is stamped
     * with the current time, and only a positive value overwrites percentComplete. For example, a
     * holder at 40% updated with (Queued, 0) stays at 40%, while (Downloading, 55) moves it to
     * 55%; a new holder starts at 0.
     */
    void updateStatus(Long id, PlayStatus playStatus, int percentComplete){

        if(playStatus == null){
            playStatus = PlayStatus.Unknown;
        }

        PlayStateHolder holder = getStatus(id);

        if(holder == null){
            holder = new PlayStateHolder();
        }

        // Zero or a negative value means no percentage was supplied, so the earlier figure
        // survives.
        if (percentComplete > 0) {
            holder.percentComplete = percentComplete;
        }

        holder.status = playStatus;
        holder.lastUpdated = new Date();
        holder.titleId = id;
        // Re-putting an existing holder changes nothing; for a new holder, this is what makes it
        // visible to getStatus.
        stateData.put(id, holder);
        log.debug("Updated status for " + id + " to " + holder.status.toString() + " %complete " + holder.percentComplete);

    }

    @Override
    public PlayStateHolder getStatus(Long id){
        // Null means the title has had no update yet.
        return stateData.containsKey(id) ? stateData.get(id) : null;
    }

    @Override
    public void onMessageReceived(String type, long timestamp, JsonParser json) {
        log.debug("Received message: " + type);

        try {
            // A channel change stores nothing here; a fresh STATE request is sent instead.
            if(type.equals("CHANNEL_CHANGED")) {
                requestCurrentState();
            }else if(type.equals("STATE") || type.equals("PAUSED") || type.equals("UNPAUSED")) {
                // STATE, PAUSED and UNPAUSED share one parser call. Whatever item is reported
                // becomes playingTitle, live channels and recordings included, because the
                // callback does not check the source.
                parser.parseState(json, new IEventProducer() {
                    @Override
                    public void eventParsed(VideoSource source, long itemId, long assetId, PlayStatus playStatus) {
                        updateStatus(itemId, playStatus);
                        playingTitle = itemId;
                        notifyPlayStateChange(source, itemId, assetId, playStatus);
                    }
                });
            } else if(type.equals("NOW_PLAYING")) {
                parser.parseNowPlaying(json, new IEventProducer() {
                    @Override
                    public void eventParsed(VideoSource source, long itemId, long assetId, PlayStatus playStatus) {
                        updateStatus(itemId, playStatus);
                        playingTitle = itemId;
                        // For VOD this branch only records the status and playingTitle; listeners
                        // are notified through the STATE handling after the request.
                        if(source == VideoSource.VIDEO_ON_DEMAND){
                            requestCurrentState();
                        }else{
                            notifyPlayStateChange(source, itemId, assetId, playStatus);
                        }
                    }
                });
            }else if(type.equals("PLAYBACK_STOPPED")) {
                parser.parsePlaybackStopped(json, new IEventProducer() {
                    @Override
                    public void eventParsed(VideoSource source, long itemId, long assetId, PlayStatus playStatus) {
                        // Cleared so that later DOWNLOAD_UPDATED messages for the stopped title
                        // update its stored status again.
                        playingTitle = 0L;
                        updateStatus(itemId, playStatus);
                        notifyPlayStateChange(source, itemId, assetId, playStatus);
                    }
                });
            }else if(type.equals("REFRESH_ENTITLEMENTS")) {
                // Entitlement refreshes only notify listeners; stateData is untouched.
                parser.parseRefreshEntitlements(json, new IRefreshEntitlementsProducer() {
                    @Override
                    public void refreshEntitlementsParsed(final long titleId) {
                        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                            @Override
                            public void notifyListener(IPlayStatusListener listener) {
                                listener.refreshEntitlements(titleId);
                            }
                        });
                    }
                });
            }else if(type.equals("DOWNLOAD_CREATED")) {
                // Download creation only notifies listeners; no status is stored until an update,
                // playable or removed message arrives.
                parser.parseDownloadCreated(json, new IDownloadCreatedProducer() {
                    @Override
                    public void downloadCreatedParsed(final long titleId, final boolean isFirstItem) {
                        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                            @Override
                            public void notifyListener(IPlayStatusListener listener) {
                                listener.downloadCreated(titleId,isFirstItem);
                            }
                        });
                    }
                });
            } else if(type.equals("DOWNLOAD_UPDATED")) {
                parser.parseDownloadUpdate(json, new IDownloadUpdateProducer() {
                    @Override
                    public void downloadUpdateParsed(final long titleId, final long secondsUntilPlayable, final int percentComplete) {

                        // playingTitle is a Long and titleId is autoboxed, so equals compares
                        // values. While a title plays, its stored play status is not overwritten
                        // by download progress, though listeners still hear of the progress below.
                        if (!playingTitle.equals(titleId)) {
                            PlayStateHolder lastStatus = getStatus(titleId);
                            // An unchanged percentage means the download is not progressing,
                            //  so mark it as queued and keep the previous percentage
                            if (lastStatus == null || lastStatus.percentComplete != percentComplete) {
                                // Example: stored 40% and a new 55% gives Downloading at 55%. The
                                // first update for a title also lands here, even at 0%, which
                                // leaves percentComplete at 0.
                                updateStatus(titleId, PlayStatus.Downloading, percentComplete);
                            } else{
                                // The two-argument overload passes 0, which is what preserves the
                                // stored percentage.
                                updateStatus(titleId, PlayStatus.Queued);
                            }
                        }else{
                            log.debug("skipping " + titleId + " cos its currently playing");
                        }

                        // Listeners receive the figures from the message as parsed, whether the
                        // stored status was skipped, set to Downloading or set to Queued.
                        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                            @Override
                            public void notifyListener(IPlayStatusListener listener) {
                                listener.downloadUpdateReceived(titleId, secondsUntilPlayable, percentComplete);
                            }
                        });
                    }
                });
            } else if(type.equals("DOWNLOAD_REMOVED")) {
                parser.parseDownloadRemoved(json, new IItemIdProducer() {
                    @Override
                    public void itemIdProduced(final long itemId) {
                        // Removal keeps the map entry but resets its status to Unknown, leaving
                        // percentComplete at its last value.
                        updateStatus(itemId, PlayStatus.Unknown);

                        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                            @Override
                            public void notifyListener(IPlayStatusListener listener) {
                                listener.downloadRemoved(itemId);
                            }
                        });
                    }
                });
            }else if(type.equals("DOWNLOAD_PLAYABLE")) {
                parser.parseDownloadPlayable(json, new IItemIdProducer() {
                    @Override
                    public void itemIdProduced(final long itemId) {
                        // Status becomes Available without touching percentComplete.
                        updateStatus(itemId, PlayStatus.Available);

                        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                            @Override
                            public void notifyListener(IPlayStatusListener listener) {
                                listener.downloadPlayable(itemId);
                            }
                        });
                    }
                });
            }else if(type.equals("DOWNLOAD_QUEUE_FULL")) {
                // A full queue only notifies listeners; no status is stored.
                parser.parseDownloadQueueFull(json, new IItemIdProducer() {
                    @Override
                    public void itemIdProduced(final long itemId) {
                        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                            @Override
                            public void notifyListener(IPlayStatusListener listener) {
                                listener.downloadQueueFull(itemId);
                            }
                        });
                    }
                });
            }else if (type.equals("VOD_POSITION")) {
                // Positions are passed straight to listeners without being stored.
                parser.parseVodPosition(json, new IVodPositionProducer() {
                    @Override
                    public void vodPositionReceived(final long position) {
                        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                            @Override
                            public void notifyListener(IPlayStatusListener listener) {
                                listener.vodPositionReceived(position);
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            // The failure is logged and swallowed, so later messages are still dispatched.
            log.exception(e);
        }
    }

    /**
     * JSONObject-based dispatch over the same types except VOD_POSITION. Its handlers read fields
     * with org.json getters, which throw JSONException on a missing key, and none of them updates
     * stateData or playingTitle.
     */
    public void onMessageReceived(String type, JSONObject message) {
        log.debug("Received message: " + type);

        try {
            if (type.equals("CHANNEL_CHANGED")) {
                onChannelChanged(message);
            } else if (type.equals("NOW_PLAYING")) {
                onNowPlaying(message);
            } else if (type.equals("PAUSED")) {
                onState(message);
            } else if (type.equals("UNPAUSED")) {
                onState(message);
            } else if (type.equals("STATE")) {
                onState(message);
            } else if (type.equals("REFRESH_ENTITLEMENTS")) {
                refreshEntitlements(message);
            } else if (type.equals("DOWNLOAD_CREATED")) {
                onDownloadCreated(message);
            } else if (type.equals("DOWNLOAD_UPDATED")) {
                onDownloadUpdated(message);
            } else if (type.equals("DOWNLOAD_REMOVED")) {
                onDownloadRemoved(message);
            } else if (type.equals("DOWNLOAD_PLAYABLE")) {
                onDownloadPlayable(message);
            } else if (type.equals("DOWNLOAD_QUEUE_FULL")) {
                onDownloadQueueFull(message);
            } else if (type.equals("PLAYBACK_STOPPED")) {
                onPlaybackStopped(message);
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; other runtime exceptions propagate to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Maps a media-state string to PlayStatus. STOP maps to Available, and any other string,
     * including a different letter case, falls back to Unknown; a null value throws
     * NullPointerException.
     */
    private static PlayStatus getPlayStatus(String value){

        return value.equals("PAUSE") ? PlayStatus.Paused :
                value.equals("PLAY") ? PlayStatus.Playing :
                        value.equals("STOP") ? PlayStatus.Available :
                                value.equals("SKIP_FORWARD") ? PlayStatus.Skipping_Forward :
                                        value.equals("SKIP_BACKWARD") ? PlayStatus.Skipping_Backward :
                                                PlayStatus.Unknown;

    }

    /**
     * Maps a source tag to VideoSource: PVR and CPVR both mean recordings, and anything
     * unrecognised is treated as APPLICATION. onPlaybackStopped is its only caller.
     */
    private VideoSource getSourceType(String value){

        return value.equals("LIVE") ? VideoSource.LIVE_TV :
                value.equals("VOD") ? VideoSource.VIDEO_ON_DEMAND :
                        value.equals("PVR") || value.equals("CPVR") ? VideoSource.RECORDINGS : VideoSource.APPLICATION;

    }

    /**
     * Reads data.state and notifies at most once, since state holds a single string; an
     * unrecognised state produces no notification. Live TV always reports Playing with assetId 0,
     * and APPLICATION reports both ids as 0 with Unknown.
     */
    private void onState(JSONObject message) throws JSONException {
        JSONObject data = message.getJSONObject("data");

        String state = data.getString("state");

        if (state.equals("LIVE")) {
            notifyPlayStateChange(VideoSource.LIVE_TV, data.getLong("channelId"), 0, PlayStatus.Playing);
        }

        if(state.equals("VOD")) {
            notifyPlayStateChange(VideoSource.VIDEO_ON_DEMAND, data.getLong("vodId"), data.getLong("assetId"), getPlayStatus(data.getString("mediaState")));
        }

        if(state.equals("PVR") || state.equals("CPVR")) {
            notifyPlayStateChange(VideoSource.RECORDINGS, data.getLong("recordingId"), 0, getPlayStatus(data.getString("mediaState")));
        }

        if(state.equals("APPLICATION")) {
            notifyPlayStateChange(VideoSource.APPLICATION, 0, 0, PlayStatus.Unknown);
        }
    }

    /**
     * VOD defers to a STATE request, recordings are reported as Playing at once, and any other
     * type, LIVE included, is ignored.
     */
    private void onNowPlaying(JSONObject message) throws JSONException {
        JSONObject data = message.getJSONObject("data");

        String type = data.getString("type");

        if(type.equals("VOD")) {
            requestCurrentState();
        }

        if (type.equals("PVR") || type.equals("CPVR")) {
            notifyPlayStateChange(VideoSource.RECORDINGS, data.getLong("recordingId"), 0, PlayStatus.Playing);
        }
    }

    private void onPlaybackStopped(JSONObject message) throws JSONException {
        JSONObject data = message.getJSONObject("data");
        // Whatever the source, a stop is reported as Available under the message's titleId, with
        // assetId 0.
        notifyPlayStateChange(getSourceType(data.getString("type")), data.getLong("titleId"), 0, PlayStatus.Available);
    }

    private void onDownloadQueueFull(JSONObject message) throws JSONException {
        final long titleId = message.getJSONObject("data").getLong("titleId");

        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
            @Override
            public void notifyListener(IPlayStatusListener listener) {
                listener.downloadQueueFull(titleId);
            }
        });
    }


    private void onDownloadPlayable(JSONObject message) throws JSONException {
        final long titleId = message.getJSONObject("data").getLong("titleId");

        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
            @Override
            public void notifyListener(IPlayStatusListener listener) {
                listener.downloadPlayable(titleId);
            }
        });
    }

    private void onDownloadRemoved(JSONObject message) throws JSONException {
        final long titleId = message.getJSONObject("data").getLong("titleId");

        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
            @Override
            public void notifyListener(IPlayStatusListener listener) {
                listener.downloadRemoved(titleId);
            }
        });
    }

    private void refreshEntitlements(JSONObject message) throws JSONException {
        final long vodTitleId = message.getJSONObject("data").getLong("vodTitleId");
        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
            @Override
            public void notifyListener(IPlayStatusListener listener) {
                listener.refreshEntitlements(vodTitleId);
            }
        });
    }

    private void onDownloadCreated(JSONObject message) throws JSONException {
        JSONObject data = message.getJSONObject("data");
        final long titleId = data.getLong("titleId");
        final boolean isFirstItem = data.getBoolean("isFirstItem");

        listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
            @Override
            public void notifyListener(IPlayStatusListener listener) {
                listener.downloadCreated(titleId, isFirstItem);
            }
        });
    }

    private void onDownloadUpdated(JSONObject message) throws JSONException {
        JSONObject data = message.getJSONObject("data");
        JSONArray dataArray = data.getJSONArray("downloadQueue");
        if (dataArray != null) {
            // Each queued download gets its own notification, in array order; an empty array
            // notifies nobody.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataArrayItem = dataArray.getJSONObject(i);
                final long titleId = dataArrayItem.getLong("titleId");
                final long secondsUntilPlayable = dataArrayItem.getLong("secondsUntilPlayable");
                final int percentComplete = dataArrayItem.getInt("percentComplete");

                listeners.notifyAll(new ListenersCollection.INotificable<IPlayStatusListener>() {
                    @Override
                    public void notifyListener(IPlayStatusListener listener) {
                        listener.downloadUpdateReceived(titleId, secondsUntilPlayable, percentComplete);
                    }
                });
            }
        }
    }

    /**
     * Reports the new channel as Playing directly, whereas the streaming path sends a STATE
     * request instead.
     */
    private void onChannelChanged(JSONObject message) throws JSONException {
        final long channelId = message.getJSONObject("data").getLong("channelId");
        notifyPlayStateChange(VideoSource.LIVE_TV, channelId, 0, PlayStatus.Playing);
    }

    @Override
    public void requestVodPosition() {
        // Requests the VOD playback position; a VOD_POSITION message is handled by the matching
        // branch of the streaming dispatch.
        communicationManager.sendSimpleMessage("VOD_POSITION");
    }

}
