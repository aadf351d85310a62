/*
 * Keeps the video-on-demand entitlements in the data store current and tells registered listeners
 * when a new list arrives. The constructor subscribes to both pairing events and play-status
 * events, so callbacks can arrive as soon as it returns. A refresh is fetched over HTTP, parsed
 * entry by entry, written to the data store and then announced. Every lookup reads back from the
 * data store rather than from a copy held here. Play-state changes for entitled titles lead to a
 * refresh, and so do refresh requests for unentitled titles, the latter after timed delays.
 */
package au.com.valvaza.components.managers.vod;

import android.util.Log;

import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.http.jsonAdapters.EntitlementAdapter;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.VideoOnDemand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntitlementsManager implements IEntitlementsManager, IPairingManager.IPairingManagerListener, IPlayStatusListener {

    private IPlayStatusManager playStatusManager;
    private IPairingManager pairingManager;
    private EntitlementAdapter entitlementJsonParser;
    /**
     * Listeners are told through onReceiveEntitlementsList after a fetched list has been stored.
     */
    private ListenersCollection<IEntitlementsManagerListener> listeners;
    private IFetchTvHttp http;
    private IDataStoreManager dataStoreManager;

    public EntitlementsManager(IFetchTvHttp http, IPlayStatusManager playStatusManager, IDataStoreManager datastoreManager, IPairingManager pairingManager) {
        this.http = http;
        this.playStatusManager = playStatusManager;
        this.dataStoreManager = datastoreManager;
        this.pairingManager = pairingManager;
        this.pairingManager.addListener(this);
        this.entitlementJsonParser = new EntitlementAdapter();
        this.listeners = new ListenersCollection<>();
        startMonitoringVodDownloads();
    }

    private void startMonitoringVodDownloads() {
        this.playStatusManager.addListener(this);
    }

    /**
     * Schedules a one-shot check delayInSeconds from now on a Timer of its own, and returns the
     * time it will fire. When it fires, it fetches only if titleId still has no entitlement, so an
     * earlier refresh that already delivered the title turns this one into a no-op.
     */
    private Calendar performDelayedEntitlementsRefreshAndCheckTitleId(int delayInSeconds, final long titleId) {
        final Calendar cal = Calendar.getInstance();
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!hasEntitlementFor(titleId))
                    requestEntitlementsRefresh();
                // Each call creates a new Timer, so cancelling it after its single run stops that
                // Timer's background thread.
                timer.cancel();
            }
        };
        cal.add(Calendar.SECOND, delayInSeconds);
        timer.schedule(task, cal.getTime());
        return cal;
    }

    /**
     * Asks for the full entitlement list without blocking. The whole parsed list is handed to the
     * data store and not merged here with earlier results.
     */
    public void requestEntitlementsRefresh() {

        http.doHttpGet("GetVODEntitlements", null, new IFetchTvHttp.IHttpResponseHandler() {

            @Override
            public void processResponse(boolean succ, JSONObject responseValues) {
                // Any exception while reading or storing the response, including a missing
                // "response" array, is printed and swallowed. In that case no listener is
                // notified.
                try {

                    JSONArray response = responseValues.getJSONArray("response");
                    int numberOfEntitlements = response.length();
                    List<Entitlement> entitlements = new ArrayList<>();
                    for (int i = 0; i < numberOfEntitlements; ++i) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        Entitlement mapping = entitlementJsonParser.parse(jsonObject);
                        entitlements.add(mapping);
                    }

                    // The list is stored before listeners are notified, so a listener that reads
                    // back through this manager reads after the write. An empty response array
                    // still stores empty data and notifies.
                    dataStoreManager.setVodParent(entitlements);
                    dataStoreManager.setEntitlements(entitlements.toArray(new Entitlement[]{}));

                    listeners.notifyAll(new ListenersCollection.INotificable<IEntitlementsManagerListener>() {

                        @Override
                        public void notifyListener(IEntitlementsManagerListener listener) {
                            listener.onReceiveEntitlementsList();
                        }
                    });
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });
    }

    @Override
    public Entitlement[] getAllEntitlements() {
        return dataStoreManager.getAllEntitlements();
    }

    @Override
    public boolean hasEntitlementFor(long titleId) {
        // A title counts as entitled when the data store returns a non-null entitlement for its
        // id.
        return dataStoreManager.getEntitlementById(titleId) != null;
    }

    @Override
    public boolean hasEntitlementFor(VideoOnDemand item) {
        // Reads the item's id field, so item must not be null.
        return hasEntitlementFor(item.id);
    }

    @Override
    public Entitlement getEntitlementByTitleId(long titleId) {
        return dataStoreManager.getEntitlementById(titleId);
    }

    @Override
    public boolean addListener(IEntitlementsManagerListener listenerToAdd) {
        return this.listeners.addListener(listenerToAdd);
    }

    @Override
    public boolean removeListener(IEntitlementsManagerListener listenerToRemove) {
        return this.listeners.removeListener(listenerToRemove);
    }

    @Override
    public void onPairSuccess() {
        //no-op
    }

    @Override
    public void onPairFail() {
        //no-op
    }

    @Override
    public void onEulaReceived(String eulaUrl) {
        //no-op
    }

    @Override
    public void onUnpair() {
        // Clears the stored entitlements by storing an empty array. Listeners are not notified,
        // and the list given to setVodParent is not touched.
        dataStoreManager.setEntitlements(new Entitlement[0]);
    }

    @Override
    public void playStateChanged(VideoSource source, long itemId, long assetId, PlayStatus playStatus) {
        // Any play-state change for a title that is already entitled triggers a full refresh.
        // Changes for titles without an entitlement are ignored here.
        if(hasEntitlementFor(itemId)) {
            requestEntitlementsRefresh();
        }

    }

    @Override
    public void onStbDataReceived() {
        //no-op
    }

    @Override
    public void downloadRemoved(long titleId) {
        //no-op
    }

    @Override
    public void downloadQueueFull(long titleId) {
        //no-op
    }

    @Override
    public void downloadPlayable(long titleId) {
        //no-op
    }

    @Override
    public void downloadUpdateReceived(long titleId, long secondsUntilPlayable, int percentComplete) {
        //no-op
    }

    @Override
    public void vodPositionReceived(long position) {
        //no-op
    }

    @Override
    public void refreshEntitlements(final long titleId) {
        // Titles that are already entitled need nothing. Otherwise two separate checks are
        // scheduled, at 10 and 30 seconds. Each one re-checks when it fires, so if the fetch
        // started at 10 seconds has stored the title by 30 seconds, the second check fetches
        // nothing.
        if (!hasEntitlementFor(titleId)) {
            Log.d(getClass().getName(), "Download created not long ago for item w/o entitlement... Now requesting Entitlement Refresh");
            performDelayedEntitlementsRefreshAndCheckTitleId(10, titleId);
            performDelayedEntitlementsRefreshAndCheckTitleId(30, titleId);
        }
    }

    @Override
    public void downloadCreated(long titleId, boolean isFirstItem) {
        //no-op
    }
}
