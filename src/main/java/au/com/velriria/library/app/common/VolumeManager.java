/*
 * Caches the latest volume level from incoming device responses. The constructor registers with
 * the event bus, both subscriber methods overwrite the level, and getVolumeLevel returns the last
 * value written.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.communication.commands.parameters.incoming.IAmAliveResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.VolumeLevelChangedResponse;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

public class VolumeManager {

    private static VolumeManager volumeManager;

    /**
     * Volatile because subscribers write it on the bus thread while other threads read it.
     */
    private volatile int volumeLevel;

    private VolumeManager() {
        EventBus.getInstance().registerOnNewThread(this);
    }

    public static VolumeManager getInstance() {
        if (volumeManager == null)
            volumeManager = new VolumeManager();

        return volumeManager;
    }

    @Subscribe
    public void onVolumnChangedResponse(VolumeLevelChangedResponse response) {
        volumeLevel = response.getVolumeLevel();
    }

    @Subscribe
    public void onAreYouAliveResponse(IAmAliveResponse response) {
        volumeLevel = response.getVolumeLevel();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    public void resetVolumeLevel() {
        // Sets the level to 0 until the next response arrives.
        volumeLevel = 0;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }
}
