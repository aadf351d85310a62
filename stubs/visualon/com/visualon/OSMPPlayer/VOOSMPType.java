// Stand-in for the VisualOn OSMP SDK (not served by any registry): the SDK's enums, only the
// constants that the app's code names. Written from the app's callers; see stubs/visualon.
package com.visualon.OSMPPlayer;

public class VOOSMPType {

    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0), VO_OSMP_ERR_STATUS(1), VO_OSMP_ERR_IMPLEMENT(2), VO_OSMP_ERR_LICENSE_FAIL(3);

        private final int value;

        VO_OSMP_RETURN_CODE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum VO_OSMP_STATE {
        VO_OSMP_STATE_UNINITIALIZED, VO_OSMP_STATE_INITIALIZED, VO_OSMP_STATE_OPENING,
        VO_OSMP_STATE_OPENED, VO_OSMP_STATE_PLAYING, VO_OSMP_STATE_PAUSED, VO_OSMP_STATE_STOPPED
    }

    /** Declared in the order of a download's life; VisualOnManager compares ordinals. */
    public enum VO_OSMP_DOWNLOADER_STATE {
        VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED, VO_OSMP_DOWNLOADER_STATE_INITIALIZED,
        VO_OSMP_DOWNLOADER_STATE_OPENED, VO_OSMP_DOWNLOADER_STATE_DOWNLOADING,
        VO_OSMP_DOWNLOADER_STATE_PAUSED, VO_OSMP_DOWNLOADER_STATE_STOPPED
    }

    public enum VO_OSMP_SRC_FLAG { VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_FLAG_SRC_OPEN_SYNC }

    public enum VO_OSMP_SRC_FORMAT { VO_OSMP_SRC_AUTO_DETECT }

    public enum VO_OSMP_PLAYER_ENGINE { VO_OSMP_VOME2_PLAYER }

    public enum VO_OSMP_PREFERENCE { VO_OSMP_PREF_ALLOW_NON_IDR_KEYFRAMES }

    public enum VO_OSMP_THUMBNAILS_PREFERENCE { VO_OSMP_THUMBNAILS_LEFT_TO_RIGHT }

    public enum VO_OSMP_ZOOM_MODE { VO_OSMP_ZOOM_LETTERBOX, VO_OSMP_ZOOM_ZOOMIN, VO_OSMP_ZOOM_ORIGINAL }

    public enum VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE {
        VO_OSMP_AUDIO_EFFECT_ENDPOINT_SPEAKER, VO_OSMP_AUDIO_EFFECT_ENDPOINT_HEADPHONE,
        VO_OSMP_AUDIO_EFFECT_ENDPOINT_BLUETOOTH
    }

    public enum VO_OSMP_DRM_KEY_EXPIRED_STATUS { VO_OSMP_DRM_KEY_NOT_EXPIRED, VO_OSMP_DRM_KEY_EXPIRED_ERROR }

    /** Bit flags: callers OR them into one decoder mask. */
    public enum VO_OSMP_DECODER_TYPE {
        VO_OSMP_DEC_VIDEO_SW(1), VO_OSMP_DEC_AUDIO_SW(2);

        private final int value;

        VO_OSMP_DECODER_TYPE(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum VO_OSMP_SEI_INFO_FLAG {
        VO_OSMP_SEI_INFO_PIC_TIMING(1), VO_OSMP_SEI_INFO_USER_DATA_UNREGISTERED(2);

        private final int value;

        VO_OSMP_SEI_INFO_FLAG(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum VO_OSMP_ASPECT_RATIO {
        VO_OSMP_RATIO_169(3), VO_OSMP_RATIO_AUTO(0);

        private final int value;

        VO_OSMP_ASPECT_RATIO(int value) { this.value = value; }

        public int getValue() { return value; }

        public static VO_OSMP_ASPECT_RATIO valueOf(int value) {
            for (VO_OSMP_ASPECT_RATIO ratio : values()) {
                if (ratio.value == value) return ratio;
            }
            return VO_OSMP_RATIO_169;
        }
    }
}
