/*
 * Routes raw WebSocket text to the processor class registered for its message type and posts the
 * parsed parameters on the event bus. processIncomingMessage unwraps the envelope and picks a key,
 * and processCommMessage looks that key up in a lazily built table. It then creates a new
 * processor for each message, stamps the sender address and checks the sender before processing.
 * The sender check reads the processor's JSONCommand annotation and compares the sender with the
 * target box held by CommandSender. Checked failures are logged and not rethrown.
 */
package au.com.velriria.library.communication.commands.incoming;

import android.util.Log;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.IncomingCommandParameters;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processes incoming WebSocket JSONMessages to be processed.
 * Handles sending of proper commands to matching processors for JSON commands/messages.
 * Reports incoming commands from STB.
 */
public class CommandReceiver {

    /**
     * Built on first lookup and then reused; keys are message type or frag strings, and values are
     * processor classes instantiated by reflection.
     */
    private Map<String, Class<? extends IncomingCommand> > map;

    /**
     * Fills a local map and assigns the field only after every entry is added; later calls return
     * that same map.
     */
    public Map<String, Class<? extends IncomingCommand>> getCommandProcessors()  {
        if (map == null) {
            Map<String, Class<? extends IncomingCommand>> tmpMap = new HashMap<>();
            tmpMap.put("FUTURE_RECORDINGS_LIST", ScheduledRecordingsResponseCommand.class);
            tmpMap.put("SERIES_TAG_LIST", SeriesTagsResponseCommand.class);
            tmpMap.put("RECORDING_UPDATED", RecordingUpdatedCommand.class);
            tmpMap.put("RECORD_PROGRAM_SUCCESS", RecordingSuccessfullyCreatedCommand.class);
            tmpMap.put("RECORD_PROGRAM_STOP", RecordingSuccessfullyStoppedCommand.class);
            tmpMap.put("RECORD_PROGRAM_FAILURE", RecordingCreationFailedCommand.class);
            tmpMap.put("RECORD_PROGRAM_CANCEL", RecordingCanceledCommand.class);
            tmpMap.put("CHANNEL_CHANGED", ChannelChangedCommand.class);
            tmpMap.put("PENDING_DELETE_RECORDINGS_BY_ID_SUCCESS", RecordingPendingDeletedCommand.class);
            tmpMap.put("DELETE_RECORDINGS_BY_ID_END", RecordingsDeletedCommand.class);
            tmpMap.put("RESTORE_RECORDINGS_BY_ID_SUCCESS", RecordingRestoredCommand.class);
            tmpMap.put("VOLUME_SET", VolumeLevelChangedCommand.class);
            tmpMap.put("I_AM_ALIVE", IAmAliveCommand.class);
            tmpMap.put("PONG", PongCommand.class);
            tmpMap.put("GET_RECORDINGS_SUMMARY", GotRecordingsSummaryCommand.class);
            tmpMap.put("STB_SUMMARY", STBSummaryCommand.class);
            tmpMap.put("NOW_PLAYING", NowPlayingCommand.class);
            tmpMap.put("MEDIA_STATE", STBStateCommand.class);
            tmpMap.put("DOWNLOAD_PLAYABLE", DownloadPlayableStatusCommand.class);
            tmpMap.put("DOWNLOAD_CREATED", DownloadCreatedStatusCommand.class);
            tmpMap.put("RECORDINGS_UPDATE", RecordingsUpdateCommand.class);
            tmpMap.put("WISHLISTS_CHANGED", IncomingWishlistChanged.class);
            tmpMap.put("BOOKMARKS_CHANGED", BookmarksChangedCommand.class);

            tmpMap.put("PIN_CHANGED", PinChangedCommand.class);
            tmpMap.put("VOD_ACTIVATED", VodActivatedCommand.class);
            tmpMap.put("CREDIT_USED", CreditUsedCommand.class);

            //Concurrency
            tmpMap.put("ERR_CONCURRENCY_LIMIT", ConcurrencyError.class);
            // The limit errors all share ConcurrencyError, although its annotation names only
            // ERR_CONCURRENCY_LIMIT; routing goes by this table, not by the annotation's type
            // name.
            tmpMap.put("ERR_YEARLY_MODIFICATION_LIMIT", ConcurrencyError.class);
            tmpMap.put("ERR_MONTHLY_MODIFICATION_LIMIT", ConcurrencyError.class);
            tmpMap.put("ERR_DEVICE_LIMIT", ConcurrencyError.class);

            tmpMap.put("ENTITLEMENTS_CHANGED", IncomingEntitlementsChangedCommand.class);
            tmpMap.put("SUBSCRIPTIONS_CHANGED", SubscriptionsChangedCommand.class);
            tmpMap.put("UNPAUSED", STBUnpausedCommand.class);
            tmpMap.put("PAUSED", STBPausedCommand.class);
            tmpMap.put("VOD_UNAVAILABLE", VODUnavailableCommand.class);

            tmpMap.put("RECORDING_UNAVAILABLE", RecordingUnavailableCommand.class);

            tmpMap.put("CHANNEL_UNAVAILABLE", ChannelUnavailableCommand.class);

            tmpMap.put("COMMAND_ERROR", CommandError.class);

            tmpMap.put("UPDATE_SETTINGS",UpdateSettingsCommand.class);

            map = tmpMap;
        }
        return map;
    }


    /**
     * Processes given JSON for an incoming Websocket message.
     */
    public void processIncomingMessage(String incomingMessage) {
        try {
            // Text that is not valid JSON throws here and ends in the JSONException handler below.
            JSONObject jsonMessage = new JSONObject(incomingMessage);
            JSONObject msgJSON = jsonMessage.optJSONObject("message");
            // optString gives an empty string when sender is absent, so the address passed on is
            // not null in that case.
            final String senderAddress = jsonMessage.optString("sender");
            // An envelope without a message object is dropped without logging.
            if(msgJSON != null) {
                final String msgFrag = msgJSON.optString("frag");
                // Key choice: an empty frag is logged and dropped, frag MESSAGE means the real key
                // is in type, and any other frag is itself the key; for example
                // {frag:MESSAGE,type:PONG} and {frag:PONG} both route to PongCommand.
                if("".equals(msgFrag)) {
                    Log.e("CommandReceiver/WSM", "No frag available on incoming message. " + incomingMessage);
                }
                else if("MESSAGE".equals(msgFrag)) {
                    final String msgType = msgJSON.optString("type");
                    processCommMessage(msgType, msgJSON, senderAddress);
                }
                else {
                    processCommMessage(msgFrag, msgJSON, senderAddress);
                }
            }
        } catch (JSONException e) {
            Log.e("CommandReceiver/WSM", "Could not process incoming WS message. Invalid JSON: " + incomingMessage);
        } catch (InstantiationException e) {
            Log.e("CommandReceiver/WSM", "Could not instantiate appropriate processor for following JSON: " + incomingMessage);
        } catch (IllegalAccessException e) {
            Log.e("CommandReceiver/WSM", "Illegal access / Could not instantiate appropriate processor for following JSON: " + incomingMessage);
        } catch(ClassNotFoundException | IOException e) {
            Log.e("CommandReceiver", "Could not scan/find incoming command processors");
        }
    }


    /**
     * Processes given JSON for an incoming WebSocket message
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private void processCommMessage(String msgType, JSONObject msgJSON, String senderAddress) throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException {
        // An empty type, which is optString's default when type is absent, passes this guard but
        // finds no table entry.
        if(msgJSON == null || msgType == null) return;

        // Unregistered types find no class and are ignored without logging.
        final Class<? extends IncomingCommand> processorClass = getCommandProcessors().get(msgType);
        if(processorClass != null) {
            // Creating a new processor for each message keeps one message's sender address off the
            // next; newInstance needs an accessible no-argument constructor or throws
            // InstantiationException or IllegalAccessException.
            final IncomingCommand processor = processorClass.newInstance();
            // Must run before the sender check and process, since both read the address and
            // process copies it onto the parameters.
            processor.setSenderAddress(senderAddress);

            if(shouldReportCommmand(processor)) {
                Log.w("Websocket", "command received : " + msgType);
                // process returns null when parsing throws, and the result is posted as is.
                final IncomingCommandParameters parameters = processor.process(msgJSON, msgType);
                EventBus.getInstance().post(parameters);
            }
        }
    }


    /**
     * Checks whether or not the given command should be reported based
     * on the property onlyPairedSetTopBox defined with command
     *
     * onlyPairedSetTopBox == true means wanted command must have
     * come from the STB currently as the paired STB!
     */
    private boolean shouldReportCommmand(IncomingCommand processor) {
        // Precondition: every processor class in the table carries @JSONCommand, since
        // getAnnotation returns null otherwise and the next line reads it directly.
        final JSONCommand cmdAnnotation = processor.getClass().getAnnotation(JSONCommand.class);
        // Reports when the command accepts any sender, or when a target box exists and the sender
        // equals its address or its non-null linked device id; with target address A and linked id
        // L, senders A and L pass, while sender B is dropped for a paired-only command.
        boolean shouldReport = !cmdAnnotation.onlyPairedSetTopBox()
                || ((CommandSender.getDefault().getTargetSTB() != null)
                && processor.getSenderAddress().equals(CommandSender.getDefault().getTargetSTB().getAddress()))
                || ((CommandSender.getDefault().getTargetSTB() != null)
                && (CommandSender.getDefault().getTargetSTB().getLinkedDeviceId() != null)
                && processor.getSenderAddress().equals(CommandSender.getDefault().getTargetSTB().getLinkedDeviceId()));

        return shouldReport;
    }

}
