/*
 * Models a master playlist. On top of the base header values it holds variant streams plus audio
 * and subtitle renditions bucketed by group id. Each add method scans the existing groups for the
 * track's id, appends to the first match or else starts a new group, so groups keep first-seen
 * order.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import java.util.ArrayList;
import java.util.List;

public class HlsMainManifest extends HlsManifest{

    /**
     * Public and mutable; the parser appends variants here directly.
     */
    public List<HlsPlayableStream> playableStreams = new ArrayList<>();
    public List<HlsSubtitlesGroup> subtitlesGroups = new ArrayList<>();
    public List<HlsAudioGroup> audioGroups = new ArrayList<>();

    public HlsMainManifest(String fullManifestAddress) {
        super(fullManifestAddress);
    }

    public void addSubtitlesTrack(HlsSubtitlesStream subtitlesTrack) throws Exception {
        //find a group that has the current subtitle track group id
        for (int ix = 0; ix < subtitlesGroups.size(); ix++) {
            // Calls equals on the group's id, so a group created from a track with no GROUP-ID
            // makes this line throw NullPointerException for the next track.
            if (subtitlesGroups.get(ix).getGroupId().equals(subtitlesTrack.getGroupId())) {
                subtitlesGroups.get(ix).addSubtitlesTrack(subtitlesTrack);
                return;
            }
        }
        // No group matched, so the track starts a new group whose id it sets.
        subtitlesGroups.add(new HlsSubtitlesGroup(subtitlesTrack));
    }

    public void addAudioStream(HlsAudioStream audioTrack) throws Exception {
        //find a group that has the current audio track group id
        for (int ix = 0; ix < audioGroups.size(); ix++) {
            // Same lookup as for subtitles: linear, first match wins, and a null group id throws
            // here.
            if (audioGroups.get(ix).getGroupId().equals(audioTrack.getGroupId())) {
                audioGroups.get(ix).addAudioStream(audioTrack);
                return;
            }
        }
        audioGroups.add(new HlsAudioGroup(audioTrack));
    }
}
