/*
 * Describes one variant from a master playlist: its bandwidth, codecs, optional frame size,
 * address and the audio group it points to. parseDetails extracts these from the stream-info tag
 * line and pairs them with the following line as the address. A missing codecs or audio attribute
 * stays null.
 */
package au.com.velriria.library.video.hlsmanifestutils;

public class HlsPlayableStream {
    private long bitrate;
    private String codecsString;
    private String streamAddress;
    private final String audioGroupId;
    /**
     * Stays null when the tag has no RESOLUTION attribute.
     */
    private FrameSize resolution;

    public HlsPlayableStream(long bitrate, String codecsString, String frameSize, String streamAddress, String audioGroupId) {
        this.bitrate = bitrate;
        this.codecsString = codecsString;
        this.streamAddress = streamAddress;
        this.audioGroupId = audioGroupId;

        if (frameSize != null) {
            resolution = new FrameSize(frameSize);
        }
    }

    public long getBitrate() {
        return bitrate;
    }

    public String getCodecsString() {
        return codecsString;
    }

    public String getStreamAddress() {
        return streamAddress;
    }

    public FrameSize getResolution() {
        return resolution;
    }

    public static HlsPlayableStream parseDetails(String streamInfo, String fullStreamAddress) {

        // BANDWIDTH is required: when it is absent, parseStringAttr returns null and
        // Integer.parseInt throws NumberFormatException. A value above the int range also throws,
        // although the field is a long.
        int bitrate = Integer.parseInt(HlsManifestParserUtils.parseStringAttr(streamInfo, HlsManifestParserUtils.BANDWIDTH_ATTR_REGEX));
        String codecsString = HlsManifestParserUtils.parseStringAttr(streamInfo, HlsManifestParserUtils.CODECS_ATTR_REGEX);
        String frameSize = HlsManifestParserUtils.parseStringAttr(streamInfo, HlsManifestParserUtils.RESOLUTION_ATTR_REGEX);
        String audioGroupId = HlsManifestParserUtils.parseStringAttr(streamInfo, HlsManifestParserUtils.AUDIO_GROUPID_REGEX);

        // The address line is stored as given, without resolving it against the manifest's base
        // location.
        final HlsPlayableStream stream = new HlsPlayableStream(bitrate, codecsString, frameSize, fullStreamAddress, audioGroupId);

        return stream;
    }

    public String getAudioGroupId() {
        return audioGroupId;
    }

    /**
     * A non-static inner class, so every FrameSize keeps a reference to its enclosing stream and
     * can only be created through one.
     */
    public class FrameSize {
        public int width;
        public int height;

        public FrameSize(String resolution) {
            // Input from the resolution pattern always has digits, an x, then digits, so
            // "1280x720" gives width 1280 and height 720. Any other string passed directly may
            // throw when parsed or indexed.
            final String[] parts = resolution.split("x");
            this.width = Integer.parseInt(parts[0]);
            this.height = Integer.parseInt(parts[1]);
        }
    }
}
