/*
 * Tracks the account's set-top boxes in one shared list, works out whether each box is reachable
 * by pinging it over the websocket, and keeps a single target box in step between CommandSender
 * and PreferenceManager. A ping from gatherSTBStatusByPing marks the box unreachable, starts a
 * per-box timeout Timer and sends a PingCommand. onPongReceived cancels that timer, marks the box
 * Alive, makes it the target if none is set, and otherwise follows up with AreYouAlive and
 * RequestState commands. onIAmAliveReceived and the state handlers then fill in the box details.
 * getInstance(Context) must run before getInstance() returns an instance and before methods that
 * use the context or repository.
 */
package au.com.velriria.library.app.common;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.outgoing.AreYouAliveCommand;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.outgoing.PingCommand;
import au.com.velriria.library.communication.commands.outgoing.RequestStateCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.IAmAliveResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.PongPostResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.PongResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.UpdateSettings;
import au.com.velriria.library.communication.commands.parameters.outgoing.PingCommandParameters;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.BoxSettings;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.entity.SetTopBoxRepo.SetTopBoxRepo;
import au.com.velriria.library.communication.entity.SetTopBoxRepo.SetTopBoxRepository;
import au.com.velriria.library.communication.events.GatherSTBTimeOutEvent;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SetTopBoxManager implements SetTopBoxInfo {

    /**
     * Lazily created by getInstance(Context); the injected constructor does not assign it, so
     * getInstance() returns null until getInstance(Context) has run.
     */
    private static SetTopBoxManager setTopBoxManager = null;
    private static final String TAG = "SetTopBoxManager";
    /**
     * Read from event-bus threads and Timer threads while clear/addAll may replace its contents;
     * copy-on-write iterators walk a snapshot, so these loops never throw
     * ConcurrentModificationException.
     */
    private List<SetTopBox> setTopBoxList = new CopyOnWriteArrayList<>();
    /**
     * Ping timeouts in milliseconds: boxes whose type equals the Gen2 value get 15 000, every
     * other type gets 10 000.
     */
    private int PING_TIMEOUT_SHORT = 10 * 1000;
    private int PING_TIMEOUT_LONG = 15 * 1000;
    /**
     * Once the target answers AreYouAlive this becomes true, so the rating reminder event is
     * published at most once until something sets it back to false.
     */
    public boolean ratingReminderChecked = false;
    /**
     * Passed into the STBTIMEOUT event so the first timeout after pingSTBAfterLogin can be told
     * apart; the timeout task sets it to false afterwards.
     */
    public boolean firstTimeTargetTimeout = true;
    private Context activity;
    public SetTopBoxRepository setTopBoxRepository;
    public boolean sendingPingBroadcast;

    /**
     * Each constant's value is the type string a box reports; getType() is compared against
     * getValue(), not against the constant name.
     */
    public enum STBType {
        Mighty("Mighty"),
        Gen2("YX-M605T"),
        Mini("Mini");

        private String value;

        STBType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching ignores case, and null or unknown names fall back to Mighty, e.g. "MINI" gives
         * Mini while "X" or null gives Mighty.
         */
        public static STBType toType(String typeName){
            STBType result = Mighty;
            if (typeName!=null){
                typeName = typeName.toLowerCase();
                for (STBType type :STBType.values()){
                    if(typeName.equalsIgnoreCase(type.getValue())){
                        result = type;
                        break;
                    }
                }
            }
            return result;
        }
    }

    @Inject
    public SetTopBoxManager(Context context) {
        // Subscribes the @Subscribe handlers below to the bus; finalize unregisters them.
        EventBus.getInstance().registerOnNewThread(this);
        activity = context;
    }


    public static SetTopBoxManager getInstance() {
        return setTopBoxManager;
    }

    /**
     * Each non-null context replaces the stored one, but the repository is built only once, on the
     * first non-null context; a null context leaves both as they were.
     */
    public static SetTopBoxManager getInstance(Context context) {
        if (setTopBoxManager == null) {
            setTopBoxManager = new SetTopBoxManager(context);
        }
        if (context != null) {
            setTopBoxManager.activity = context;
            if (setTopBoxManager.setTopBoxRepository == null) {
                setTopBoxManager.setTopBoxRepository = new SetTopBoxRepository(context);
            }
        }
        return setTopBoxManager;
    }

    public void setRatingReminderChecked(boolean ratingReminderChecked) {
        this.ratingReminderChecked = ratingReminderChecked;
    }

    /**
     * Clearing the target first lets the first box to answer the ping become the new target in
     * onPongReceived; forced pings skip the recently-alive and ping-in-flight checks.
     */
    public void pingSTBAfterLogin() {
        //clear target stb as the device list will be updated.
        setTargetSetTopBox(null);
        firstTimeTargetTimeout = true;
        for (SetTopBox box : setTopBoxList) {
            gatherSTBStatusByPing(box, true);
        }
    }

    @Override
    public List<SetTopBox> getSetTopBoxList() {
        return setTopBoxList;
    }

    /**
     * Returns the index of the first box whose address matches exactly (case-sensitive), or -1
     * when none does.
     */
    public int getPositionInSetTopBoxList(String address) {
        int pos = -1;
        List<SetTopBox> listSetTopBox = getSetTopBoxList();
        for (int i = 0; i < listSetTopBox.size(); i++) {
            SetTopBox box = listSetTopBox.get(i);
            if (box.getAddress().equals(address)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Subscribe
    public void onIAmAliveReceived(IAmAliveResponse params) {

        //sometimes we receive ping reply from previous devices,we should filter those
        SetTopBox box = getSelectedBoxByAddress(params.getSetTopBoxAddress());
        // Replies from addresses no longer in the list are dropped here.
        if (box == null) return;

        Log.d(TAG, "STB-onIAmAliveReceived():" + System.currentTimeMillis() / 1000);

        // Cancels any pending ping timeout and clears the AreYouAlive flag; the timer reference
        // stays on the box, unlike in onPongReceived.
        Timer timer = box.getTimer();
        if (timer != null) {
            timer.cancel();
            box.setSendingAreYouAlive(false);
        }
        box.setIPAddress(params.getIpAddress());
        box.setDlnaURL(params.getDlnaURL());
        box.setDlnaPort(params.getDlnaPort());
        box.setSuiVersion(params.getSuiVersion());
        box.setCurrentlyPlaying(params.getCurrentlyPlayingContentId(), params.getCurrentlyPlayingContentType());
        box.setStatus(params.isStandBy() ? SetTopBox.BoxStatus.Standby: SetTopBox.BoxStatus.Alive);

        // The target comes from CommandSender or preferences and may be a different object from
        // the list entry, so the fresh status, playing content and version are copied onto it.
        if (getTargetSetTopBox() != null && box.getAddress().equals(getTargetSetTopBox().getAddress())) {
            if (!ratingReminderChecked) {
                setRatingReminderChecked(true);
                RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.RATINGREMINDER.INSTANCE);
            }
            getTargetSetTopBox().setStatus(box.getStatus());
            getTargetSetTopBox().setCurrentlyPlaying(params.getCurrentlyPlayingContentId(), params.getCurrentlyPlayingContentType());
            // The linked device id is only overwritten when the reply carries one, so a missing id
            // keeps the stored link.
            if (params.getLinkedDeviceId() != null)
                getTargetSetTopBox().setLinkedDeviceId(params.getLinkedDeviceId());
            getTargetSetTopBox().setSuiVersion(box.getSuiVersion());
        }
    }

    @Subscribe
    public void onPongReceived(PongResponse pongParam) {
        Log.d(TAG, "PONG received: -- " + pongParam.getSenderAddress());

        // With an empty list nothing is updated and no PongPostResponse is posted either.
        if (getSetTopBoxList().isEmpty()) return;

        // Only the first box with the sender's address is handled; the break ends the loop after
        // it.
        for (SetTopBox box : setTopBoxList) {
            if (!box.getAddress().equals(pongParam.getSenderAddress()))
                continue;

            if (box.getTimer() != null) {
                box.getTimer().cancel();
                box.setTimer(null);
            }

            if (box.isPVR()) {
                RecordingManager.getInstance().requestRecordingSummary(box, true);
            }

            box.setStatus(SetTopBox.BoxStatus.Alive);
            // Restores the name replaced by the "Connecting" label in resetSetTopBox or the "could
            // not connect" label after a timeout.
            box.setName(box.getInitialName());
            box.setSendingPing(false);

            // The first box to answer becomes the target when none is set; for an existing target,
            // the AreYouAlive and RequestState follow-ups are sent instead, and a box that has
            // just become target gets neither here.
            if (getTargetSetTopBox() == null)
                setTargetSetTopBox(box);
            else {
                sendAreYouAliveForPvrIfNot(box);
                sendMediaState(box);
            }

            // getTargetSetTopBox is non-null here because the branch above either found a target
            // or just set one.
            if (Objects.equals(box.getAddress(), getTargetSetTopBox().getAddress())) {
                Log.d(TAG, "target is alive");
                RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.TARGETSTBALIVE.INSTANCE);
            }

            break;
        }
        // Posted for each pong while the list is non-empty, including senders that are not in the
        // list.
        EventBus.getInstance().post(new PongPostResponse(pongParam.getSenderAddress()));
    }

    /**
     * Restores only into an empty list so saved entries never overwrite a list that is already
     * loaded.
     */
    public void restoreSTBListFromDB() {
        if (setTopBoxList.isEmpty()) {
            SetTopBoxManagerKt.restoreSTBListFromDB(setTopBoxRepository, setTopBoxList);
        }
    }

    /**
     * Send failures are logged and swallowed, so a failed state request leaves the box status as
     * the pong set it.
     */
    private void sendMediaState(SetTopBox box) {
        try {
            CommandSender.getDefault().sendCommandToSTB(new RequestStateCommand(), box);
        } catch (Exception e) {
            Log.e("SetTopManager", e.toString());
        }
    }


    /**
     * Sent only while the box has no IP address and no AreYouAlive is outstanding; the flag is set
     * after a successful send, so a failed send is retried on the next pong.
     */
    private void sendAreYouAliveForPvrIfNot(SetTopBox box) {
        if (box.getIpAddress().isEmpty() && !box.isSendingAreYouAlive()) {
            try {
                CommandSender.getDefault().sendCommandToSTB(new AreYouAliveCommand(), box);
                box.setSendingAreYouAlive(true);
            } catch (Exception e) {
                Log.e("SetTopManager", e.toString());
            }
        }
    }

    /**
     * Exact, case-sensitive type comparison, unlike STBType.toType.
     */
    public boolean hasMight() {
        for (SetTopBox m_box : setTopBoxList) {
            if (m_box.getType().equals(STBType.Mighty.getValue())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGen2() {
        for (SetTopBox m_box : setTopBoxList) {
            if (m_box.getType().equals(STBType.Gen2.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts boxes whose isConnectable() is true.
     */
    public int getReachableSetTopBoxNumber() {
        int number = 0;
        for (SetTopBox box : setTopBoxList) {
            if (box.isConnectable()) {
                number++;
            }
        }
        return number;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    /**
     * CommandSender holds the target in memory; when it has none, the saved preference is loaded
     * and pushed back into it, and otherwise the current target is written to preferences, so
     * every call with a context persists it. Without a context the preference step is skipped. The
     * status is then refreshed from the list.
     */
    @Override
    public SetTopBox getTargetSetTopBox() {
        SetTopBox box = CommandSender.getDefault().getTargetSTB();
        if (activity != null)
            if (box == null) {
                box = PreferenceManager.getInstance(activity.getApplicationContext()).getTargetSetTopBoxPreference(activity);
                CommandSender.getDefault().setTargetSTB(box);
            } else {
                PreferenceManager.getInstance(activity.getApplicationContext()).setTargetSetTopBoxPreference(box);
            }
        if (box != null)
            updateTargetSTBStatusFromList(box);

        return box;
    }

    /**
     * Copies the status of the list entry with the same address; a target absent from the list, or
     * an empty list, ends up UnReachable.
     */
    private void updateTargetSTBStatusFromList(SetTopBox target_setTopBox) {
        boolean bSentInList = false;
        if (!getSetTopBoxList().isEmpty()) {
            for (SetTopBox q_box : setTopBoxList) {
                if (q_box.getAddress().equals(target_setTopBox.getAddress())) {
                    bSentInList = true;
                    target_setTopBox.setStatus(q_box.getStatus());
                    break;
                }
            }
        }
        if (!bSentInList) {
            target_setTopBox.setStatus(SetTopBox.BoxStatus.UnReachable);
        }
    }

    /**
     * A non-null box publishes SETTARGETSTB, saves it to preferences and posts
     * SetTargetSetTopBoxEvent; null only clears the saved preference. Both paths need a non-null
     * context.
     */
    public void setTargetSetTopBox(SetTopBox box) {
        if (box != null) {
            RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SETTARGETSTB(true));
            PreferenceManager.getInstance(activity.getApplicationContext()).setTargetSetTopBoxPreference(box);
            EventBus.getInstance().post(new SetTargetSetTopBoxEvent(box));
        } else {
            PreferenceManager.getInstance(activity.getApplicationContext()).clearTargetSetTopBoxPreference();
        }
        CommandSender.getDefault().setTargetSTB(box);
    }

    /**
     * Same persistence as setTargetSetTopBox, but without the RefreshState event and using
     * CommandSender's local setter.
     */
    public void saveTargetSetTopBoxLocally(SetTopBox box) {
        if (box != null) {
            PreferenceManager.getInstance(activity.getApplicationContext()).setTargetSetTopBoxPreference(box);
            EventBus.getInstance().post(new SetTargetSetTopBoxEvent(box));
        } else {
            PreferenceManager.getInstance(activity.getApplicationContext()).clearTargetSetTopBoxPreference();
        }
        CommandSender.getDefault().setTargetSTBLocally(box);
    }

    /**
     * Clears the target before emptying the list, then saves the empty list so the next
     * restoreSTBListFromDB finds nothing.
     */
    public void clearEverything() {
        setTargetSetTopBox(null);
        setTopBoxList.clear();
        SetTopBoxManagerKt.saveSTBsInfoToDB(setTopBoxRepository, setTopBoxList);
    }

    /**
     * Only statuses change; running timers and sending flags are left alone.
     */
    public void resetConnection() {
        List<SetTopBox> listSetTopBox = getSetTopBoxList();
        for (int i = 0; i < listSetTopBox.size(); i++) {
            SetTopBox box = listSetTopBox.get(i);
            box.setStatus(SetTopBox.BoxStatus.UnReachable);
        }
    }

    public void gatherSTBStatusByPing(final SetTopBox box, final boolean forcedToSendPing) {
        final SetTopBoxManager setTopBoxManager = this;
        // Unless forced, a box that was alive within its minimum duration is not pinged again.
        if (!forcedToSendPing && box.withinMinAliveDuration()) {
            Log.d(TAG, "gatherSTBStatusByPing(): forcedToSendPing = "+forcedToSendPing+", box.withinMinAliveDuration() = "+ box.withinMinAliveDuration());
            return;
        }

        // Without a websocket no ping is sent, and a stale sending flag is cleared so a later call
        // can ping; a non-forced call also returns while a ping is already in flight.
        boolean websocketAvailable = WebSocketManager.getInstance().isWebSocketAvailable();
        if ((box.isSendingPing() && !forcedToSendPing) || !websocketAvailable) {
            if (box.isSendingPing() && !websocketAvailable) {
                box.setSendingPing(false);
            }
            return;
        }
        Log.d(TAG, "gatherSTBStatusByPing(): " + box.getAddress());
        box.setSendingPing(true);
        // Cancelling the previous timer leaves only the newest ping's timeout pending for this
        // box.
        Timer timer = box.getTimer();
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // Runs on the Timer's own thread once no pong has cancelled it, labelling the box
        // unreachable and posting GatherSTBTimeOutEvent.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("Websocket", "STB-gatherSTBStatusByPing() timeout happened:" + System.currentTimeMillis() / 1000);
                DeviceAnalytics.add(AnalyticsEvent.WebsocketCommunication, AnalyticsDataKey.Action, "Ping timeout for " + box.getAddress());
                SetTopBox m_box = box;
                //Disable sending ping for box
                m_box.setSendingPing(false);
                //update box not reachable
                setTopBoxManager.updateCouldNotConnectSTB(m_box);
                //notify subscribers of the timeout
                EventBus.getInstance().post(new GatherSTBTimeOutEvent(m_box));

                // The UI timeout event fires when there is no target or the timed-out box is the
                // target; later target timeouts carry false.
                if (getTargetSetTopBox() == null
                        || Objects.equals(getTargetSetTopBox().getAddress(), m_box.getAddress())) {
                    RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.STBTIMEOUT(firstTimeTargetTimeout));
                    firstTimeTargetTimeout = false;
                }
            }
        }, box.getType().equals(STBType.Gen2.getValue()) ? PING_TIMEOUT_LONG : PING_TIMEOUT_SHORT);
        box.setTimer(timer);

        // The box shows "Connecting" and UnReachable until a pong arrives; if sending throws, the
        // timer is still scheduled and fires as a timeout.
        try {
            resetSetTopBox(box);//set box UnReachable
            Log.w("Websocket", "send ping to " + box.getAddress());
            CommandSender.getDefault().sendCommandToSTB(new PingCommand(new PingCommandParameters()), box);
        } catch (Exception e) {
            Log.e(TAG, "STB-an error occurred when sending Ping command to box : " + box.getType());
        }
    }

    /**
     * The flag is passed as forcedToSendPing, so false skips boxes that are recently alive or
     * already being pinged.
     */
    public void gatherAllSTBStatusByPing(boolean sendPingToAllBox) {
        for (SetTopBox box : setTopBoxList) {
            gatherSTBStatusByPing(box, sendPingToAllBox);
        }
    }

    /**
     * When the target is missing or not connectable, the first Alive box in list order becomes the
     * target, e.g. Mighty before Gen2 after sorting; with no Alive box the old target is kept.
     */
    public void checkSettingTarget() {
        if (getTargetSetTopBox() == null
                || !getTargetSetTopBox().isConnectable()) {
            SetTopBox alive = null;
            for (SetTopBox box : setTopBoxList) {
                if (box.isAlive()) {
                    alive = box;
                    break;
                }
            }
            if (alive!=null)setTargetSetTopBox(alive);
        }
    }

    /**
     * With null, every non-connectable box in the list gets the "could not connect" label,
     * UnReachable status and an analytics event.
     */
    private void updateCouldNotConnectSTB(SetTopBox box) {
        if (box != null) {
            box.setName(activity.getString(R.string.label_could_not_connect) + " - " + activity.getString(R.string.label_tap_to_retry));
            box.setStatus(SetTopBox.BoxStatus.UnReachable);
            sendCouldNotConnectEvent(box.getAddress());
        } else {
            for (SetTopBox m_box : setTopBoxList) {
                if (!m_box.isConnectable()) {
                    m_box.setName(activity.getString(R.string.label_could_not_connect) + " - " + activity.getString(R.string.label_tap_to_retry));
                    m_box.setStatus(SetTopBox.BoxStatus.UnReachable);
                    sendCouldNotConnectEvent(m_box.getAddress());
                }
            }
        }
    }

    private void sendCouldNotConnectEvent(String stbAddress) {
        Map<AnalyticsDataKey, String> dimens = new HashMap<>();
        dimens.put(AnalyticsDataKey.STBStatus, "Box could not connect");
        dimens.put(AnalyticsDataKey.STBSelection, stbAddress);
        DeviceAnalytics.add(AnalyticsEvent.Multiroom, dimens);
    }

    /**
     * True when the box is null, there is no target, or either side's linked device id equals the
     * other's address; e.g. a box whose linked id is the target's address gives true.
     */
    public boolean isLinkedSetBox(SetTopBox box) {
        return (box == null ||
                getTargetSetTopBox() == null ||
                ((box.getLinkedDeviceId() != null
                        && box.getLinkedDeviceId().equals(getTargetSetTopBox().getAddress())) ||
                        (getTargetSetTopBox().getLinkedDeviceId() != null
                                && getTargetSetTopBox().getLinkedDeviceId().equals(box.getAddress()))));
    }

    /**
     * The list entry with the same address is updated too, since the passed box may be a separate
     * copy such as the target.
     */
    private void resetSetTopBox(SetTopBox box) {
        box.setName(activity.getResources().getString(R.string.label_connecting));
        box.setStatus(SetTopBox.BoxStatus.UnReachable);
        box.setSendingPing(true);

        for (SetTopBox m_box : setTopBoxList) {
            if (m_box.getAddress().equals(box.getAddress())) {
                m_box.setStatus(SetTopBox.BoxStatus.UnReachable);
                m_box.setSendingPing(true);
                break;
            }
        }
    }

    /**
     * Null or empty input empties the list; otherwise the sorted result replaces it and is saved
     * through the given repository, not the field.
     */
    public void setSetTopBoxListWithSorting(List<SetTopBox> rev_listSetTopBox, SetTopBoxRepo setTopBoxRepository) {
        List<SetTopBox> sorted = new ArrayList<>();
        if (rev_listSetTopBox != null && rev_listSetTopBox.size() != 0) {
            sorted = sortSetTopBox(rev_listSetTopBox);
        }
        setTopBoxList.clear();
        setTopBoxList.addAll(sorted);
        SetTopBoxManagerKt.saveSTBsInfoToDB(setTopBoxRepository, setTopBoxList);
    }

    /**
     * Groups boxes as Mighty, then Gen2, then Mini, keeping input order within each group; other
     * types are dropped, e.g. [Mini a, Mighty b, X c, Gen2 d] gives [b, d, a].
     */
    public List<SetTopBox> sortSetTopBox(List<SetTopBox> list) {
        List<SetTopBox> sortedList = new ArrayList<>();

        for (SetTopBox box : list) {
            if (box.getType().equals(STBType.Mighty.getValue()))
                sortedList.add(box);
        }
        for (SetTopBox m_box : list) {
            if (m_box.getType().equals(STBType.Gen2.getValue()))
                sortedList.add(m_box);
        }
        for (SetTopBox m_box : list) {
            if (m_box.getType().equals(STBType.Mini.getValue()))
                sortedList.add(m_box);
        }
        return sortedList;
    }

    public int getNumberOfSTB() {
        return getSetTopBoxList().size();
    }

    public int getNumberOfPVR() {
        int numberOfRecorder = 0;
        for (SetTopBox box : getSetTopBoxList()) {
            if (box.isPVR()) {
                numberOfRecorder++;
            }
        }
        return numberOfRecorder;
    }

    /**
     * True only with two or more boxes in the list.
     */
    public boolean isMultiroom() {
        return getNumberOfSTB() > 1;
    }

    public boolean isNotMobileOnly() {
        return getAccountType() != AccountType.MOBILE_ONLY;
    }

    @Override
    public boolean hasConnectedSTB() {
        for (SetTopBox box : setTopBoxList) {
            if (box.isConnectable()) {
                return true;
            }
        }
        return false;
    }

    public SetTopBox getSelectedBoxByAddress(String address) {
        for (SetTopBox box : setTopBoxList) {
            if (box.getAddress().equals(address)) {
                return box;
            }
        }
        return null;
    }

    /**
     * DEFAULT when the account is inactive or no target is found; MOBILE_ONLY when there are no
     * boxes; otherwise MIGHTY for a PVR target and MINI for any other. Reads through the static
     * instance created by getInstance(Context).
     */
    public AccountType getAccountType() {
        AccountType accountType = AccountType.DEFAULT;
        if (StateManager.getInstance().isActiveAccount()) {
            if (setTopBoxManager.getNumberOfSTB() < 1) {
                accountType = AccountType.MOBILE_ONLY;
            } else {
                SetTopBox box = setTopBoxManager.getTargetSetTopBox();
                if (box != null) {
                    if (box.isPVR()) {
                        accountType = AccountType.MIGHTY;
                    } else {
                        accountType = AccountType.MINI;
                    }
                }
            }
        }
        return accountType;
    }

    /**
     * Returns the target itself when it is a PVR, otherwise the listed box whose address equals
     * the target's linked device id, or null.
     */
    public SetTopBox getTargetPVR() {
        SetTopBox target_box = getTargetSetTopBox();
        if (target_box != null) {
            if (target_box.isPVR()) {
                return target_box;
            } else if (target_box.getLinkedDeviceId() != null) {
                for (SetTopBox box : setTopBoxList) {
                    if (target_box.getLinkedDeviceId().equals(box.getAddress())) {
                        return box;
                    }
                }
            }
        }
        return null;
    }

    public void updateSTBLinkedDeviceId(String address, String linkedDeviceId) {
        SetTopBox stb = getSelectedBoxByAddress(address);
        if (stb != null)
            stb.setLinkedDeviceId(linkedDeviceId);
    }

    //Target is PVR
    public boolean isTargetPVR(String address) {
        // Address comparison ignores case.
        SetTopBox mPVR = getTargetPVR();
        return mPVR != null && mPVR.getAddress().equalsIgnoreCase(address);
    }

    /**
     * Unlike getTargetPVR, this never returns the target itself and requires a non-empty linked
     * device id.
     */
    public SetTopBox getLinkedSetTopBox() {
        if (getTargetSetTopBox() != null &&
                getTargetSetTopBox().getLinkedDeviceId() != null &&
                !getTargetSetTopBox().getLinkedDeviceId().isEmpty()) {
            String linkedDeviceId = getTargetSetTopBox().getLinkedDeviceId();
            for (SetTopBox box : setTopBoxList) {
                if (box.getAddress().equals(linkedDeviceId)) {
                    return box;
                }
            }
        }
        return null;
    }

    /**
     * Only the IP address is taken from the settings, and only for a known sender with a non-null
     * address.
     */
    public void saveUpdateSettings(UpdateSettings usObj) {
        SetTopBox selectedBox = getSelectedBoxByAddress(usObj.getSenderAddress());
        if (selectedBox != null && usObj.getData().getIpAddress() != null) {
            selectedBox.setIPAddress(usObj.getData().getIpAddress());
        }
    }

    /**
     * Updates for an empty sender address or an unknown box are ignored.
     */
    @Subscribe
    public void onPlayingContentChanged(NowPlayingResponse response) {
        String sourceAddress = response.getSenderAddress();
        if (!ObjectTool.isNullOrEmpty(sourceAddress)) {
            SetTopBox selectedBox = getSelectedBoxByAddress(sourceAddress);
            if (selectedBox != null) {
                selectedBox.setCurrentlyPlaying(response.getPlayingContentId(), response.getCurrentlyPlayingType());
            }
        }
    }

    /**
     * Status changes only when settings are present; the playing item id is paired with the
     * response's content type.
     */
    @Subscribe
    public void onMediaStateChanged(StateResponse response) {
        if (!ObjectTool.isNullOrEmpty(response.getSenderAddress())) {
            SetTopBox selectedBox = getSelectedBoxByAddress(response.getSenderAddress());
            if (selectedBox != null) {
                BoxSettings setting = response.getBoxSettings();
                if (setting != null) {
                    selectedBox.setStatus(setting.isStandBy ? SetTopBox.BoxStatus.Standby : SetTopBox.BoxStatus.Alive);
                }
                PlayingContent playingContent = response.getPlayingContent();
                if (playingContent != null) {
                    selectedBox.setCurrentlyPlaying(playingContent.getItemId(), response.getCurrentlyPlayingContentType());
                }

            }
        }
    }
}
