/*
 * Keeps the remote playback state in a lazily created shared instance that registers with EventBus
 * when it is created. The state is the PlayContent parameters and SetTopBox saved together, plus a
 * separately saved ChannelEntity. Each save overwrites the earlier value, and
 * clearRemotePlayingParameters nulls all three. onBackPressed runs cleanup, which drops the shared
 * instance, so the next getInstance builds and registers a fresh one with empty state.
 */
package au.com.velriria.app.service;

import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.utility.events.EventBus;

public class RemotePlayerManager implements RemotePlayerInterface {
    final String TAG = "RemotePlayerManager";

    private static RemotePlayerManager instance;
    private PlayContent playerParameters;
    private SetTopBox remotePlayingSetTopBox;
    private ChannelEntity remotePlayingChannelEntity;

    /**
     * The constructor is public, but only getInstance registers with EventBus, so instances made
     * directly are not registered.
     */
    public RemotePlayerManager() {
    }

    public static RemotePlayerManager getInstance() {
        if (instance == null) {
            instance = new RemotePlayerManager();
            EventBus.getInstance().registerOnNewThread(instance);
        }
        return instance;
    }

    /**
     * Clears only the set-top box before unregistering. The other fields stay on the dropped
     * object, where anyone still holding it can read them.
     */
    private void cleanup() {
        if (instance != null) {
            setRemotePlayingSetTopBox(null);
            EventBus.getInstance().unregisterOnNewThread(instance);
            instance = null;
        }
    }

    public boolean onBackPressed() {
        cleanup();
        return false;
    }

    @Override
    public void saveRemotePlayingParameters(PlayContent saveRemotePlayingParameters, SetTopBox playBackBox) {
        playerParameters = saveRemotePlayingParameters;
        remotePlayingSetTopBox = playBackBox;
    }

    @Override
    public void saveRemotePlayingParameters(ChannelEntity saveChannelEntity) {
        remotePlayingChannelEntity = saveChannelEntity;
    }

    @Override
    public ChannelEntity getRemotePlayingChannelEntity() {
        return remotePlayingChannelEntity;
    }

    @Override
    public void clearRemotePlayingParameters() {
        playerParameters = null;
        remotePlayingSetTopBox = null;
        remotePlayingChannelEntity = null;
    }

    @Override
    public PlayContent getRemotePlayingParameters() {
        return playerParameters;
    }

    @Override
    public void setRemotePlayingSetTopBox(SetTopBox box) {
        remotePlayingSetTopBox = box;
    }

    @Override
    public SetTopBox getRemotePlayingSetTopBox() {
        return remotePlayingSetTopBox;
    }
}
