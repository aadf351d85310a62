/*
 * Channel flag bits, each one power of two, which hasFlag tests against a combined int.
 */
package au.com.velriria.library.app.type;

public enum ChannelFlag {
    NonAudio(8),
    CPVR(32),
    NoConcurrencyRequired(2048),
    isCatchup(4096),
    StartOver(8192);

    private int value;

    ChannelFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True when OR adds no bit: StartOver with 12288 (8192|4096) stays 12288, so true.
     */
    public static boolean hasFlag(ChannelFlag flag, int value) {
        return (flag.getValue() | value) == value;
    }

}
