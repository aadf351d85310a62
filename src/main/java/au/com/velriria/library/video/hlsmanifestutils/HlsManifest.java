/*
 * Base model for a parsed playlist: it keeps the source location and the header values that
 * parsing sets. The numeric fields start at -1 and keep that value if the matching tag never
 * appears. A tag that is present but does not match its pattern sets 0 instead.
 */
package au.com.velriria.library.video.hlsmanifestutils;

public abstract class HlsManifest {
    private String absoluteLocation;
    private int targetDuration   = -1;
    private int version          = -1;
    private int mediaSequence    = -1;

    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    public void setMediaSequence(int mediaSequence) {
        this.mediaSequence = mediaSequence;
    }

    public HlsManifest(String absoluteLocation) {
        this.absoluteLocation = absoluteLocation;
    }

    public String getAbsoluteLocation() {
        return absoluteLocation;
    }

    /**
     * Base location is the location minus the file name
     */
    public String getBaseLocation() {
        // For a location "media/hls/master.m3u8" the result is "media/hls/", keeping the trailing
        // slash. With no slash, lastIndexOf gives -1 and the result is the empty string.
        final int lastSlashIx = absoluteLocation.lastIndexOf("/");
        final String baseAddress = absoluteLocation.substring(0, lastSlashIx + 1);
        return baseAddress;
    }

    /**
     * in seconds
     */
    public int getTargetDuration() {
        return targetDuration;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMediaSequence() {
        return mediaSequence;
    }
}
