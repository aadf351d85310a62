/*
 * Turns play requests for a set-top box (live channel, start-over, VOD, recording, virtual
 * channel, or a command the caller built) into outgoing commands and sends them on a background
 * pool thread. When the target box reports standby, the command becomes the single held command
 * and a wake command goes out instead. The media-state event handler replays the held command once
 * a state response shows the box awake. VOD commands are also stored in a map keyed by title id
 * plus box address, so a later DownloadPlayable status for that title and box sends them. The held
 * command and the map are both guarded by this instance's monitor.
 */
package au.com.velriria.library.app.common;

import android.util.Log;

import au.com.velriria.library.communication.commands.incoming.CommandError;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.outgoing.OutgoingCommand;
import au.com.velriria.library.communication.commands.outgoing.PlayAssetCommand;
import au.com.velriria.library.communication.commands.outgoing.PlayVirtualChannelCommand;
import au.com.velriria.library.communication.commands.outgoing.PlayVirtualChannelCommandParameters;
import au.com.velriria.library.communication.commands.outgoing.StartOverCommand;
import au.com.velriria.library.communication.commands.outgoing.WAKESTBCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.DownloadStatusResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.commands.parameters.outgoing.PlayAssetCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.StartOverCommandParameters;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.type.STBDownloadStatus;
import au.com.velriria.library.utility.app.AsyncTask;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class STBPlayerManager {

    String TAG = "STBPlayerManager";

    /**
     * Single lazily created instance returned by getInstance.
     */
    private static STBPlayerManager manager;
    /**
     * Only one command is held at a time: a second play request while a box is in standby replaces
     * the first. The slot is cleared after replay in onMediaStatusChanged.
     */
    private CommandHolder lastPlayAfterWakeCommand;

    // Pending commands keyed by title id + box address
    private Map<String, CommandHolder> commandHolderMap = new HashMap<>();

    private STBPlayerManager(){
        EventBus.getInstance().registerOnNewThread(this);
    }

    /**
     * Creates the manager on the first call and returns the same instance afterwards.
     */
    public static STBPlayerManager getInstance(){
        if (manager == null){
            manager = new STBPlayerManager();
        }
        return manager;
    }

    /**
     * Unlike the other play methods, this takes an already built command and the sender to use,
     * but it keeps the same standby rule. A box in standby gets the command held and a wake sent;
     * otherwise the given sender delivers it at once. All work, including the null box check, runs
     * on the pool thread, and any exception is only logged.
     */
    public void playFtaReverseCatchupOnBox(final SetTopBox box,final OutgoingCommand outgoingCommand,final CommandSender commandSender){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                if (box == null) {
                    Log.e(TAG, "Null Box");
                } else {

                    // Standby is read from the box object when the task runs, so a box that is
                    // asleep at that moment causes a wake rather than a direct send.
                    if (box.isStandby()) {
                        holdForWake(new CommandHolder(outgoingCommand, box));
                        sendWake();
                    } else {
                        commandSender.sendCommandToSTB(outgoingCommand, box);
                    }
                }
            } catch (Exception e){
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Builds a channel play command from the channel id and sends it through the default sender,
     * or holds it and wakes the box when the box is in standby.
     */
    public void playChannelOnBox(final String channelId,final SetTopBox box){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parameters are built before the null box check, so a failure here is logged
                    // even when no box was given.
                    PlayAssetCommandParameters playAssetCommandParameters = PlayAssetCommandParameters.getChannelParams(channelId);

                    if (box == null) {
                        Log.e(TAG, "Null Box");
                    } else {
                        PlayAssetCommand command = new PlayAssetCommand(playAssetCommandParameters);
                        if (box.isStandby()) {
                            holdForWake(new CommandHolder(command, box));
                            sendWake();
                        } else {
                            CommandSender.getDefault().sendCommandToSTB(command, box);
                        }
                    }
                } catch (Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Same flow as playChannelOnBox, but with start-over parameters built from the channel and
     * program ids.
     */
    public void playStartoverContentOnBox(final String channelId,final String programId,final SetTopBox box){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StartOverCommandParameters playAssetCommandParameters = StartOverCommandParameters.getStartOverParams(channelId,programId);

                    if (box == null) {
                        Log.e(TAG, "Null Box");
                    } else {
                        StartOverCommand command = new StartOverCommand(playAssetCommandParameters);
                        if (box.isStandby()) {
                            holdForWake(new CommandHolder(command, box));
                            sendWake();
                        } else {
                            CommandSender.getDefault().sendCommandToSTB(command, box);
                        }
                    }
                } catch (Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * VOD play differs from the other methods because it also records the command in
     * commandHolderMap, so the command can be sent when the box reports the title as playable.
     */
    public void playVODOnBox(final String titleId, final String parentId,final Entitlement entitlement ,final SetTopBox box){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayAssetCommandParameters playAssetCommandParameters = PlayAssetCommandParameters.getVodParams(titleId, parentId, entitlement);

                    if (box == null) {
                        Log.e(TAG, "Null Box");
                    } else {
                        PlayAssetCommand command = new PlayAssetCommand(playAssetCommandParameters);
                        synchronized (STBPlayerManager.this) {
                            // The key is the title id joined to the box address with no separator:
                            // title "T1" and address "boxA" give "T1boxA". onDownloadStatusChanged
                            // and onMediaStatusChanged rebuild the key the same way.
                            commandHolderMap.put(titleId+box.getAddress(), new CommandHolder(command, box));
                        }
                        // When the box is awake, the command is sent now and the map entry stays,
                        // so a later DownloadPlayable status for the same key sends it again. In
                        // standby the same command is also held, and the wake handler finds the
                        // map entry and sends it through sendCommand, which removes the entry.
                        if (box.isStandby()) {
                            holdForWake(new CommandHolder(command, box));
                            sendWake();
                        } else {
                            CommandSender.getDefault().sendCommandToSTB(command, box);
                        }
                    }
                } catch (Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Same flow, with recording parameters built from the recording id.
     */
    public void playRecordingOnBox(final String recordingId,final SetTopBox box){
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                PlayAssetCommandParameters playAssetCommandParameters = PlayAssetCommandParameters.getRecordingParams(recordingId);

                    if (box == null) {
                        Log.e(TAG, "Null Box");
                    } else {
                        PlayAssetCommand command = new PlayAssetCommand(playAssetCommandParameters);
                        if (box.isStandby()) {
                            holdForWake(new CommandHolder(command, box));
                            sendWake();
                        } else {
                            CommandSender.getDefault().sendCommandToSTB(command, box);
                        }
                    }
                } catch (Exception e){
                        Log.e(TAG, e.toString());
                    }
                }
            });
    }

    /**
     * Builds virtual channel parameters from the channel, title, start time and bookmark, then
     * sends or holds the command like the other play methods.
     */
    public void virtualChannelOnBox(final String channelId,final String titleId, final long timeStart,final long bookmark,final SetTopBox box){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayVirtualChannelCommandParameters commandParameters = new PlayVirtualChannelCommandParameters(channelId,titleId,timeStart,bookmark);

                    if (box == null) {
                        Log.e(TAG, "Null Box");
                    } else {
                        PlayVirtualChannelCommand command = new PlayVirtualChannelCommand(commandParameters);
                        if (box.isStandby()) {
                            holdForWake(new CommandHolder(command, box));
                            sendWake();
                        } else {
                            CommandSender.getDefault().sendCommandToSTB(command, box);
                        }
                    }
                } catch (Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Uses the sender overload that takes no box; failures are printed rather than logged under
     * TAG.
     */
    private void sendWake(){
        WAKESTBCommand wakeStbCommand = new WAKESTBCommand();

        try {
            CommandSender.getDefault().sendCommandToSTB(wakeStbCommand);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so this write cannot interleave with onMediaStatusChanged reading and clearing
     * the slot.
     */
    private synchronized void holdForWake(CommandHolder holder){
        lastPlayAfterWakeCommand = holder;
    }

    /**
     * Sends a held command on the pool, so the event handler that calls it does not wait for the
     * send.
     */
    private void sendHeld(final CommandHolder holder){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommandSender.getDefault().sendCommandToSTB(holder.command, holder.box);
                } catch (Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Schedules the send on the pool and removes the entry at once, so each stored command goes
     * out at most once through this path. An unknown key does nothing.
     */
    synchronized void sendCommand(final String key){
        if (commandHolderMap.containsKey(key)){
            final CommandHolder holder = commandHolderMap.get(key);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        CommandSender.getDefault().sendCommandToSTB(holder.command, holder.box);
                    } catch (Exception e){
                        Log.e(TAG, e.toString());
                    }
                }
            });
            // Removal happens inside the synchronized method, possibly before the pooled task
            // runs; the task keeps its own reference to the holder.
            commandHolderMap.remove(key);
        }
    }

    /**
     * Only logs; now-playing changes do not touch the held or stored commands.
     */
    @Subscribe
    public void onPlayingContentChanged(final NowPlayingResponse response) {
        Log.i(TAG,"Playing ContentChanged");
    }

    /**
     * Only logs; command errors leave the held command and the map unchanged.
     */
    @Subscribe
    public void onCommandError(final CommandError commandError){
        Log.i(TAG,"CommandError message received");
    }

    /**
     * Sends the stored command only when the status is DownloadPlayable and both the title id and
     * the sender address are non-empty. The key is formed as in playVODOnBox.
     */
    @Subscribe
    public void onDownloadStatusChanged(final DownloadStatusResponse response){
        if (response.getStatus() == STBDownloadStatus.DownloadPlayable && !ObjectTool.isNullOrEmpty(response.getTitleId()) && !ObjectTool.isNullOrEmpty(response.getSenderAddress())){
            sendCommand(response.getTitleId()+response.getSenderAddress());
        }
    }

    /**
     * Acts only when the response carries box settings that say the box is not in standby and a
     * command is held. A state response without settings leaves the held command in place.
     */
    @Subscribe
    public synchronized void onMediaStatusChanged(final StateResponse response){
        Log.i(TAG,"Media Status Changed "+(response.getBoxSettings() != null && response.getBoxSettings().isStandBy ? " IS STANDBY " : "IS AWAKE"));
        if (response.getBoxSettings() != null && !response.getBoxSettings().isStandBy && lastPlayAfterWakeCommand != null) {
            Log.i(TAG,"STB is awake - sending play command");
            if (lastPlayAfterWakeCommand.command instanceof PlayAssetCommand
                    && commandHolderMap.containsKey(((PlayAssetCommand)lastPlayAfterWakeCommand.command).getParams().getVodTitleId() + lastPlayAfterWakeCommand.box.getAddress())) {
                // The replay goes through the map when a command is stored under this key.
                // Otherwise the held command itself is sent.
                sendCommand(((PlayAssetCommand)lastPlayAfterWakeCommand.command).getParams().getVodTitleId() + lastPlayAfterWakeCommand.box.getAddress());
            } else if (lastPlayAfterWakeCommand.command instanceof StartOverCommand
                    && commandHolderMap.containsKey(((StartOverCommand)lastPlayAfterWakeCommand.command).getParams().getProgramId() + lastPlayAfterWakeCommand.box.getAddress())) {
                sendCommand(((StartOverCommand)lastPlayAfterWakeCommand.command).getParams().getProgramId() + lastPlayAfterWakeCommand.box.getAddress());
            } else {
                sendHeld(lastPlayAfterWakeCommand);
            }
            // The slot is cleared whichever branch ran, so one wake replays the held command only
            // once.
            lastPlayAfterWakeCommand = null;
        }
    }

    /**
     * Pairs a command with its target box so it can be sent later from the held slot or from the
     * map.
     */
    private class CommandHolder {
        SetTopBox box;
        OutgoingCommand command;

        CommandHolder (OutgoingCommand command,SetTopBox box){
            this.box = box;
            this.command = command;
        }
    }

}
