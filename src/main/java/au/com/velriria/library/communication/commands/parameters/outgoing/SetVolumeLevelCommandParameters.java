/*
 * Carries an int volume under the volume key. The setter lets one instance be reused with a new
 * level before the next serialization.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class SetVolumeLevelCommandParameters extends OutgoingCommandParameters {

    private int volumeLevel;

    public SetVolumeLevelCommandParameters(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    @CommandJSONParameter(JSONKeyName = "volume")
    public int getVolumeLevel() {
        return volumeLevel;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }
}
