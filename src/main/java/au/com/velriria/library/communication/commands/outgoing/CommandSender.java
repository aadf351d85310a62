/*
 * Turns OutgoingCommand objects into JSON envelopes and writes them through a channel that
 * subclasses supply via writeToChannel, isAvailable and tryReconnecting. sendCommand builds each
 * envelope in a fixed order: the "to" address, the serialized command under "message", a
 * messageId, and, for some types, recordingIds copied into data. When the channel is up, queued
 * envelopes are flushed first so they keep their order, and a ping to the target box is
 * rescheduled about four hours ahead. When the channel is down, queueable commands are stored in
 * commandsQueue. The target box and household id are shared state read by the send paths.
 */
package au.com.velriria.library.communication.commands.outgoing;

import android.os.Handler;
import android.util.Log;

import au.com.velriria.library.communication.commands.CommandException;
import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.PingCommandParameters;
import au.com.velriria.library.communication.commands.recipient.HouseholdBroadcast;
import au.com.velriria.library.communication.commands.recipient.RecipientDetails;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CommandSender encapsulates WebSocket functionality
 */
public abstract class CommandSender implements WSCommand{

    /**
     * Process-wide sender returned by getDefault; it stays null until setDefaultSender is called.
     */
    private static CommandSender defaultSender;

    public static CommandSender getDefault(){
        return defaultSender;
    }

    public static void setDefaultSender(CommandSender commandSender){
        defaultSender = commandSender;
    }

    private static final String TAG = "CommandSender";

    /**
     * Used as the "to" address for any recipient that is not a SetTopBox, such as a
     * HouseholdBroadcast; it stays null until setHouseholdId is called.
     */
    private String householdId;
    /**
     * Box used by sendCommandToSTB(command) and by the ping; setTargetSTB also starts the ping
     * cycle, while setTargetSTBLocally only stores the box.
     */
    private SetTopBox targetSTB;
    /**
     * Envelopes held while the channel is down, in FIFO order; every add and every drain locks on
     * the queue object itself.
     */
    private Queue<JSONObject> commandsQueue = new LinkedList<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the sender, so the
     * ping runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable pingRunnable = new Runnable() {

        @Override
        public void run() {
            // Pings whichever box is current when the timer fires. Only a successful write
            // reschedules the timer, so a failed or skipped ping ends the cycle until the next
            // send or the next setTargetSTB.
            try {
                sendCommand(new PingCommand(new PingCommandParameters()), targetSTB);
            } catch (Exception e) {
                Log.d(TAG, "Error sending ping");
            }
        }
    };

    /**
     * Builds and delivers one envelope; for example, a CancelSeriesTagCommand sent to a box
     * becomes {to: box address, message: {type: DISABLE_SERIES_TAG, parameter fields, data:
     * {messageId}}}.
     */
    protected void sendCommand(final OutgoingCommand command, RecipientDetails recipient) throws Exception {

        JSONCommand annot = command.getClass().getAnnotation(JSONCommand.class);

        // A command whose annotation sets requiresSetTopBox is refused for any other recipient
        // before any JSON is built; a class with no annotation passes here, but getJSONObject
        // throws for it later.
        if (!(recipient instanceof SetTopBox)) {
            if (annot != null && annot.requiresSetTopBox()) {
                throw new CommandException("This command requires a Set-Top-Box!");
            }
        }

        // The steps below must run in this order, because addMessageId and addRecordingIds both
        // expect "message" to already hold the serialized command.
        JSONObject wrappedCommand = new JSONObject();


        //1. recipient and STB prefix
        addRecipientDetails(recipient, wrappedCommand);

        //2. wrap the serialized command in the MW envelope leaving out the prefix
        wrappedCommand.put("message", command.getJSONObject());

        //3. add a message id built from the recipient and the current time
        addMessageId(wrappedCommand, recipient.toString() + "_" + System.currentTimeMillis());

        //4. add recordingIds
        addRecordingIds(wrappedCommand);

        //5. queue the command if necessary
        if (isAvailable()) {
            // Older queued envelopes go out first so the channel sees messages in the order they
            // were sent; a successful write then pushes the next ping back.
            flushQueue();
            writeToChannel(wrappedCommand);
            //restart the ping timer
            restartSubscriptionPing();
        } else {
            // Non-queueable commands, such as PING or PLAY_CHANNEL, end here with no log and no
            // exception; queueable ones trigger a reconnect attempt before being stored.
            if (annot.isQueueable()) {
                tryReconnecting();
                Log.d(TAG, "Connection not available - queueing the command: " + wrappedCommand.toString());
                synchronized (commandsQueue) {
                    commandsQueue.add(wrappedCommand);
                }
            }
        }
    }

    //sends a raw message to the channel
    public void sendMessage(JSONObject message){
        // Raw messages get no envelope, message id or recipient check, and while the channel is
        // unavailable they are dropped rather than queued.
        if (isAvailable()) {
            flushQueue();
            writeToChannel(message);
            //restart the ping timer
            restartSubscriptionPing();
        }
    }

    /**
     * Puts messageId inside message.data, creating either object if it is absent so existing
     * fields are kept. A JSON error is only logged, and the envelope still goes out without an id.
     * The id is the recipient's toString, an underscore, then epoch milliseconds.
     */
    private void addMessageId(JSONObject wrappedCommand, String messageId) {
        try {
            if(!wrappedCommand.has("message")){
                wrappedCommand.put("message", new JSONObject());
            }

            JSONObject message = wrappedCommand.getJSONObject("message");
            if(!message.has("data")){
                message.put("data", new JSONObject());
            }

            JSONObject data = message.getJSONObject("data");
            data.put("messageId", messageId);
        } catch (JSONException e) {
            Log.e(TAG, "Could not add messageId to message");
            e.printStackTrace();
        }
    }

    /**
     * Copies the command's top-level recordingIds into data when the type contains PENDING_DELETE
     * or RESTORE_RECORDINGS, as PENDING_DELETE_RECORDINGS_BY_ID does; if recordingIds is absent,
     * get throws and the error is only logged.
     */
    private void addRecordingIds(JSONObject wrappedCommand) {
        try {

            JSONObject message = wrappedCommand.getJSONObject("message");
            if(!message.has("data")){
                message.put("data", new JSONObject());
            }

            JSONObject data = message.getJSONObject("data");

            if(message.get("type").toString().contains("PENDING_DELETE")
                    || message.get("type").toString().contains("RESTORE_RECORDINGS")) {
                data.put("recordingIds", message.get("recordingIds"));
            }

        } catch (JSONException e) {
            Log.e(TAG, "Could not add recordingIds to data");
            e.printStackTrace();
        }
    }

    /**
     * The address is the box's own for a SetTopBox and the household id otherwise; org.json's put
     * with a null value removes the key, so an unset household id leaves no "to" field.
     */
    private void addRecipientDetails(RecipientDetails recipient, JSONObject wrappedCommand) throws JSONException {
        if (recipient instanceof SetTopBox) {
            wrappedCommand.put("to", ((SetTopBox) recipient).getAddress());
        } else {
            wrappedCommand.put("to", householdId);
        }
    }

    /**
     * Sends to the stored target box, and throws before building anything when no box has been
     * set.
     */
    public void sendCommandToSTB(OutgoingCommand command) throws Exception {
        if (targetSTB == null) {
            throw new Exception("Command sender, sendCommandToSTB - recipient is undefined");
        }
        sendCommand(command, targetSTB);
    }

    /**
     * Sends to an explicit recipient, which need not be a SetTopBox; the requiresSetTopBox check
     * in sendCommand still applies.
     */
    public void sendCommandToSTB(OutgoingCommand command, RecipientDetails details) throws Exception {
        if (details == null) {
            throw new Exception("Command sender, sendCommandToSTB - recipient is undefined");
        }
        sendCommand(command, details);
    }

    /**
     * Writes an already-built payload as it is; unlike sendCommand, it queues any payload while
     * unavailable, never calls tryReconnecting and leaves the ping timer alone.
     */
    public void sendCommandToMW(JSONObject payload) {

        if (isAvailable()) {
            flushQueue();
            writeToChannel(payload);
        } else {
            synchronized (commandsQueue) {
                commandsQueue.add(payload);
            }
        }
    }

    /**
     * Drains the queue oldest first while holding its lock, so a concurrent add waits until the
     * drain ends; it returns at once when the channel is unavailable.
     */
    public void flushQueue() {

        if (!isAvailable()) {
            return;
        }

        synchronized (commandsQueue) {
            if (!commandsQueue.isEmpty()) {
                while (!commandsQueue.isEmpty()) {
                    JSONObject qObject = commandsQueue.poll();
                    Log.d(TAG, "Sending queued message: " + qObject.toString());
                    writeToChannel(qObject);
                }
            }
        }

    }

    public synchronized SetTopBox getTargetSTB() {
        return targetSTB;
    }

    /**
     * Cancels the pending ping, then for a non-null box sends AreYouAlive and RequestState and
     * starts a new ping cycle. If either send throws, the later steps are skipped and only a log
     * remains. Passing null just stops pinging.
     */
    public synchronized void setTargetSTB(SetTopBox stb) {
        targetSTB = stb;

        cancelSubscriptionPing();

        if (stb != null) {
            try {
                sendCommandToSTB(new AreYouAliveCommand());
                sendCommandToSTB(new RequestStateCommand());
                scheduleSubscriptionPing();
            } catch (Exception e) {
                Log.e(TAG, "an error occurred sending AreYouAlive command");
            }
        }
    }

    /**
     * Stores the box without sending anything or changing the ping timer.
     */
    public synchronized void setTargetSTBLocally(SetTopBox stb){
        targetSTB = stb;
    }

    /**
     * Removing the old callback before posting keeps one pending ping, so each successful write
     * moves the next ping to one interval after that write.
     */
    private void restartSubscriptionPing() {
        if (handler != null) {
            handler.removeCallbacks(pingRunnable);
        }
        scheduleSubscriptionPing();
    }

    private void scheduleSubscriptionPing() {
        // 14,380,000 ms is 14,380 s, which is 20 seconds short of 4 hours (14,400,000 ms), that
        // is, 3 h 59 min 40 s.
        long pingInterval = 14380000L; //just under 4 hours
        handler.postDelayed(pingRunnable, pingInterval);
    }

    private void cancelSubscriptionPing() {
        handler.removeCallbacks(pingRunnable);
    }

    /**
     * Delivers a finished payload; in this class it is called only after isAvailable has returned
     * true.
     */
    protected abstract void writeToChannel(JSONObject payload);

    /**
     * Decides between writing now and queueing or dropping; flushQueue checks it again before
     * draining.
     */
    public abstract boolean isAvailable();

    /**
     * Called only when a queueable command arrives while the channel is down, just before that
     * command is queued.
     */
    public abstract void tryReconnecting();

    /**
     * Addresses the household id through a HouseholdBroadcast recipient, so commands that require
     * a set-top box throw CommandException here.
     */
    public void broadcastCommand(OutgoingCommand outgoingCommand) throws Exception {
        sendCommand(outgoingCommand, new HouseholdBroadcast());
    }

    public void setHouseholdId(String householdId) {
        this.householdId = householdId;
    }

}
