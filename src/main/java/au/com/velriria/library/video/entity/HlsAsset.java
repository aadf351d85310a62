/*
 * Holds one choice of video, audio and subtitle track indices together with its size, and can
 * render that size as text. Fields are set once in the constructor and have no setters.
 */
package au.com.velriria.library.video.entity;

import au.com.velriria.library.utility.common.Functionality;

/**
 * Wrapper around HlsAsset multibitrate/multiaudio index.
 * This is returned from the player
 */
public class HlsAsset {
    private int videoIndex;
    private int audioIndex;
    private int subTitleIndex;
    private long size;

    public HlsAsset(int videoIndex, int audioIndex, int subTitleIndex, long size) {
        this.videoIndex = videoIndex;
        this.audioIndex = audioIndex;
        this.subTitleIndex = subTitleIndex;
        this.size = size;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public int getSubTitleIndex() {
        return subTitleIndex;
    }

    public long getSize() {
        return size;
    }

    /**
     * Formats the gigabyte value from Functionality.convertByteToGB to two decimals in the default
     * locale; a value of 1.234 becomes "1.23GB", and some locales print a comma instead.
     */
    public String getSizeFormatted() {
        double sizeGB = Functionality.convertByteToGB(size);
        return String.format("%.2fGB", sizeGB);
    }

}
