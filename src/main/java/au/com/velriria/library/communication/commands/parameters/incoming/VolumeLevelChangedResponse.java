/*
 * Incoming parameters carrying a volume level and a mute flag, both set after construction through
 * their setters.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.utility.type.IncomingCommandParameters;

/**
 * The response representing the volume level used in the box at the moment.
 */

public class VolumeLevelChangedResponse extends IncomingCommandParameters {

    private int volumeLevel;
    private boolean isMuted;

    /**
     * Leaves the volume at 0 and muted at false until the setters run; the volume gets no range
     * check.
     */
    public VolumeLevelChangedResponse() {

    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }
}
