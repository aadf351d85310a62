/*
 * Groups subtitle renditions that share one group id, in insertion order, and reads them back by
 * index. The first track added sets the id. A later track with a different id is refused with an
 * exception before it is stored.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import java.util.ArrayList;
import java.util.List;

public class HlsSubtitlesGroup {
    private List<HlsSubtitlesStream> subtitlesStreams = new ArrayList<>();
    /**
     * Null until the first track is added.
     */
    private String groupId;

    public HlsSubtitlesGroup() {

    }

    public HlsSubtitlesGroup(HlsSubtitlesStream subtitlesTrack) throws Exception {
        this();
        addSubtitlesTrack(subtitlesTrack);
    }

    public int size() {
        return subtitlesStreams.size();
    }

    public HlsSubtitlesStream get(int ix) {
        return subtitlesStreams.get(ix);
    }

    public String getGroupId() {
        return groupId;
    }

    public void addSubtitlesTrack(HlsSubtitlesStream subtitlesTrack) throws Exception {
        if (subtitlesStreams.size() == 0) {
            //first track, set the group id
            groupId = subtitlesTrack.getGroupId();
        } else {
            // If the first track had a null id, every later track is rejected; a later track with
            // a null id throws NullPointerException instead.
            if (subtitlesTrack.getGroupId().equals(groupId) == false ) {
                throw new Exception("subtitles streams need to have the same groupId within a HlsSubtitlesGroup");
            }
        }
        subtitlesStreams.add(subtitlesTrack);
    }
}
