/*
 * Collects audio streams that share one group id, in the order they were added, and reads them
 * back by index. The first stream added fixes the group id; any later stream with a different id
 * is refused with an exception before it is stored.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import java.util.ArrayList;
import java.util.List;

public class HlsAudioGroup {
    private List<HlsAudioStream> audioStreams = new ArrayList<>();
    /**
     * Stays null until the first stream is added.
     */
    private String groupId;

    public HlsAudioGroup() {

    }

    public HlsAudioGroup(HlsAudioStream audioTrack) throws Exception {
        this();
        addAudioStream(audioTrack);
    }

    public int size() {
        return audioStreams.size();
    }

    public HlsAudioStream get(int ix) {
        return audioStreams.get(ix);
    }

    public String getGroupId() {
        return groupId;
    }

    public void addAudioStream(HlsAudioStream audioTrack) throws Exception {
        if (audioStreams.size() == 0) {
            groupId = audioTrack.getGroupId();
        } else {
            // If the first stream had a null id, every later stream fails here; a later stream
            // with a null id throws NullPointerException instead.
            if (audioTrack.getGroupId().equals(groupId) == false ) {
                throw new Exception("audio streams need to have the same groupId within a HlsAudioGroup");
            }
        }
        audioStreams.add(audioTrack);
    }
}
