/*
 * Title flags as int bit values tested by hasFlag; declaration order does not follow bit order,
 * since HighDefinition4K and NPVOD come before WideScreen.
 */
package au.com.velriria.library.app.type;

public enum TitleFlag {
    Push(1),
    Pull(2),
    Stream(4),
    Preview(8),
    HasBannerFlag(16),
    Trailer(32),
    ClosedCaptioned(64),
    Premiere(128),
    Final(256),
    HighDefinition(512),
    HighDefinition4K(8388608),
    NPVOD(16777216),
    WideScreen(1024),
    Colour(2048),
    Subtitled(4096),
    SurroundSound(8192),
    Stereo(123456),
    NoMobileStreaming(16384),
    ThreeD(32768),
    ComingSoon(65536),
    Downloadable(131072),
    OnGoing(262144),
    SpecialPrice(524288),
    EarlyBuy(1048576),
    FreeTrial(2097152);

    private int value;

    TitleFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True when value already has all of the flag's bits: Downloadable 131072 is found in 131076
     * but not in 4.
     */
    public static boolean hasFlag(TitleFlag flag, int value) {
        return (flag.getValue() | value) == value;
    }
}
