// Stand-in for the VisualOn OSMP SDK (not served by any registry): the tracks (assets) of a
// stream, as key/value properties, and a selection of track indexes. See stubs/visualon.
package com.visualon.OSMPPlayer;

import java.util.ArrayList;
import java.util.List;

public class VOCommonPlayerAssetSelection {

    public static class VOOSMPAssetProperty {
        private final List<String> keys = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        public VOOSMPAssetProperty put(String key, Object value) {
            keys.add(key);
            values.add(value);
            return this;
        }

        public int getPropertyCount() { return keys.size(); }

        public String getKey(int index) { return keys.get(index); }

        public Object getValue(int index) { return values.get(index); }
    }

    public static class VOOSMPAssetIndex {
        private final int videoIndex;
        private final int audioIndex;
        private final int subtitleIndex;

        public VOOSMPAssetIndex(int videoIndex, int audioIndex, int subtitleIndex) {
            this.videoIndex = videoIndex;
            this.audioIndex = audioIndex;
            this.subtitleIndex = subtitleIndex;
        }

        public int getVideoIndex() { return videoIndex; }

        public int getAudioIndex() { return audioIndex; }

        public int getSubtitleIndex() { return subtitleIndex; }
    }
}
