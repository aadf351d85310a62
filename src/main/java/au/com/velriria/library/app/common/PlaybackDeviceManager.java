/*
 * Holds the user's choice of where playback happens and forwards play requests for a connected
 * set-top box. The choice is stored as a display-name string through PreferenceManager, using a
 * context kept in a static field, and mapped back to the PlaybackDevice enum on read. Every play
 * method hands its arguments to STBPlayerManager; reverse catchup first builds a PlayAssetCommand
 * to send through the default CommandSender.
 */
package au.com.velriria.library.app.common;

import android.content.Context;

import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.outgoing.PlayAssetCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.PlayAssetCommandParameters;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.utility.events.EventBus;

public class PlaybackDeviceManager implements PlaybackDeviceInterface{

    private static PlaybackDeviceManager playbackDeviceManager;
    private static final String TAG = PlaybackDeviceManager.class.getSimpleName();
    /**
     * Static, so the last non-null context passed to getInstance is reused by the preference
     * calls; it stays null until one is supplied.
     */
    private static Context context;

    /**
     * Each constant carries the string written to preferences, and lookups compare that string
     * ignoring case.
     */
    public enum PlaybackDevice {
        AlwaysAsk("Always ask"),
        ThisDevice("This device"),
        MyConnectedBox("My connected box"),
        Undefined("undefined");

        public String name;

        PlaybackDevice(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Case-insensitive match on the stored name; an unknown or null name falls back to
         * Undefined rather than failing. Example: "this DEVICE" gives ThisDevice.
         */
        public static PlaybackDevice getByName(String targetName) {
            for (PlaybackDevice playbackDevice : PlaybackDevice.values()) {
                if (playbackDevice.name.equalsIgnoreCase(targetName)) {
                    return playbackDevice;
                }
            }
            return Undefined;
        }
    }

    /**
     * Registers with the event bus once, when the singleton is first created.
     */
    private PlaybackDeviceManager() {
        EventBus.getInstance().registerOnNewThread(this);
    }

    /**
     * Creates the singleton lazily; a null context keeps the previously stored one, so callers
     * without a context can still get the instance.
     */
    public static PlaybackDeviceManager getInstance(Context appContext) {
        if (playbackDeviceManager == null) {
            playbackDeviceManager = new PlaybackDeviceManager();
        }
        if (appContext != null) {
            context = appContext;
        }
        return playbackDeviceManager;
    }

    public PlaybackDevice getSelectedPlaybackDevice() {
        return PlaybackDevice.getByName(PreferenceManager.getInstance(context).getSelectedPlaybackDevice());
    }

    public void setSelectedPlaybackDevice(PlaybackDevice playbackDevice) {
        // Persists the display name, so getSelectedPlaybackDevice reads back the same constant
        // through getByName.
        PreferenceManager.getInstance(context).setSelectedPlaybackDevice(context, playbackDevice.getName());
    }

    @Override
    public void playVODOnBox(String titleId, String channelId, Entitlement entitlement,SetTopBox setTopBox) {
        STBPlayerManager.getInstance().playVODOnBox(titleId, channelId, entitlement, setTopBox);
    }

    @Override
    public void playChannelOnBox(String channelId, SetTopBox setTopBox) {
        STBPlayerManager.getInstance().playChannelOnBox(channelId, setTopBox);
    }

    @Override
    public void playFtaRevereCatchupOnBox(String channelId, String startDateTime, SetTopBox setTopBox) {
        PlayAssetCommandParameters params = PlayAssetCommandParameters.getReverseCatchupParams(channelId, startDateTime);
        PlayAssetCommand playAssetCommand = new PlayAssetCommand(params);
        STBPlayerManager.getInstance().playFtaReverseCatchupOnBox(setTopBox, playAssetCommand, CommandSender.getDefault());
    }

    @Override
    public void playStartOverContentOnBox(String channelId, String startOverStartDate, SetTopBox setTopBox) {
        STBPlayerManager.getInstance().playStartoverContentOnBox(startOverStartDate, channelId, setTopBox);
    }

    @Override
    public void playRecordedItemOnBox(String recordedProgramContentId, SetTopBox setTopBox) {
        STBPlayerManager.getInstance().playRecordingOnBox(recordedProgramContentId, setTopBox);
    }

    @Override
    public void playVirtualChannelOnBox(String channelId, String programContentId, long clipStartTimeMillis, long clipEndTimeMillis, SetTopBox setTopBox) {
        STBPlayerManager.getInstance().virtualChannelOnBox(channelId, programContentId, clipStartTimeMillis, clipEndTimeMillis, setTopBox);
    }

}
