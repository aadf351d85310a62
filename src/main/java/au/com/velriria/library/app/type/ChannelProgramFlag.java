/*
 * Program flags as distinct powers of two from 1 to 131072, so any set of them packs into one int
 * and hasFlag tests for one of them.
 */
package au.com.velriria.library.app.type;

public enum ChannelProgramFlag {
    IsPartOfSeries(1),
    IsRecordable(2),
    IsTimeShiftEnabled(4),
    isStartOverEnabled(8),
    isWideScreen(16),
    IsClosedCaptioned(32),
    IsSurroundSound(64),
    IsHighDefinition(128),
    IsMovie(256),
    IsPremiere(512),
    IsRepeat(1024),
    IsFinal(2048),
    IsSeriesReturn(4096),
    IsLive(8192),
    MobileStreamingDisabled(16384),
    MobileRecordingDownloadDisabled(32768),
    HasLandscapeThumbnail(65536),
    HasPreview(131072);

    private int value;

    ChannelProgramFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * OR leaves value unchanged only if the flag's bit is already set: IsLive 8192 with 8194 gives
     * 8194, so true; with 2 it gives 8194, not 2, so false.
     */
    public static boolean hasFlag(ChannelProgramFlag flag, int value) {
        return (flag.getValue() | value) == value;
    }
}
