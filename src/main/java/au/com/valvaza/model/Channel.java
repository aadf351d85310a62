/*
 * Holds one channel's identity, numbering and capability flags, with equality and hashing tied to
 * id alone so channels can serve as map keys and set members. Bits in flags are read through a
 * private mask test to answer the audio, CPVR and recordable queries.
 */
package au.com.valvaza.model;

public class Channel {
    public enum ChannelSource {
        IP,
        FreeToAir
    }

    public static final int UNKNOWN_CHANNEL_NUMBER = -1;

    public long id;
    public long serviceId;
    public int number;
    public String name;
    public long flags;
    public ChannelSource type;
    public String hlsPath = "";
    public Region[] regions;
    public boolean isRestricted = false;

    public Channel() {

    }

    public Channel(long id, long serviceId, int number, String name, long flags, ChannelSource type, String hlsPath, Region[] regions, boolean isRestricted) {
        this.id = id;
        this.serviceId = serviceId;
        this.number = number;
        this.name = name;
        this.flags = flags;
        this.type = type;
        this.hlsPath = hlsPath;
        this.regions = regions;
        this.isRestricted = isRestricted;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other instanceof Channel && ((Channel)other).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its upper and lower halves, consistent with
        // equals comparing id only.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "ch " + number + ": " + name;
    }

    /**
     * True when every bit of the mask is set in flags; with flags 40 (32+8), mask 8 gives 40|8 ==
     * 40, true, while mask 16 gives 56, false.
     */
    private static boolean getbooleanForFlag(long flags, int flagIndex) {
        return (flagIndex | flags) == flags;
    }

    /**
     * Audio is the absence of the 8 bit, so a channel with flags 0 reads as audio.
     */
    public boolean isAudio() {
        return !getbooleanForFlag(flags, 8);
    }


    public boolean isCpvr() {
        return getbooleanForFlag(flags, 32);
    }

    /**
     * Needs both the 8 bit and the 32 bit set in flags.
     */
    public boolean isRecordable() {
        return !isAudio() && isCpvr();
    }
}
