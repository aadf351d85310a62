/*
 * Turns master playlist text into an HlsMainManifest one line at a time. The base-class parse
 * loads and validates the content first. Each line is then classified by its leading tag and sent
 * to a variant, subtitle or audio handler, while header tags go to the shared base handler.
 * Unknown lines, which include blank lines, URIs and the opening #EXTM3U, are logged and skipped.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import android.util.Log;

public class HlsMainManifestParser extends HlsManifestParser<HlsMainManifest>{

    private static final String TAG = "HlsMainManifestParser";

    public HlsMainManifestParser() {
    }

    @Override
    public HlsMainManifest parse(String manifestFileAddress) throws Exception {
        // Loads the text when a location is given and throws if none is available; its null return
        // value is discarded.
        super.parse(manifestFileAddress);

        final HlsMainManifest result = new HlsMainManifest(manifestFileAddress);

        final String[] manifestLines = manifestContent.split("\n");

        for(int ix = 0; ix < manifestLines.length; ix++){

            final String line = manifestLines[ix];

            final HlsManifestParserUtils.ManifestLineType manifestLineType = getLineType(line);

            switch (manifestLineType){
                //the line after a playable stream info line is the address at which the stream info is stored
                case PlayableStream:
                    // The pre-increment takes the next line as the variant's address and skips it
                    // in the loop; a stream tag on the final line throws
                    // ArrayIndexOutOfBoundsException.
                    parsePlayableStreamDetails(result, line, manifestLines[++ix]);
                    break;
                case SubtitlesTrack:
                    parseSubtitlesTrackDetails(result,line);
                    break;
                case AudioTrack:
                    parseAudioTrackDetails(result, line);
                    break;
                case Unknown:
                    Log.d(TAG, "Ignoring manifest line: " + line);
                    break;
                default:
                    // Reached for MediaChunkDuration, Version, TargetDuration and MediaSequence;
                    // the base handler applies the last three and only logs chunk durations.
                    super.parseLine(manifestLineType, line, result);
                    break;
            } //end switch
        } //end for

        return result;
    }

    private void parseAudioTrackDetails(HlsMainManifest result, String audioTrackDetails) throws Exception {
        HlsAudioStream audioTrack = HlsAudioStream.parse(audioTrackDetails);
        result.addAudioStream(audioTrack);

        // Logged for every audio line, after the track has already been grouped.
        Log.w(TAG, "multiple audio tracks not handled yet");
    }

    private void parseSubtitlesTrackDetails(HlsMainManifest result, String subtitlesTrackDetails) throws Exception {
        final HlsSubtitlesStream subtitlesTrack = HlsSubtitlesStream.parse(subtitlesTrackDetails);
        result.addSubtitlesTrack(subtitlesTrack);
    }

    private void parsePlayableStreamDetails(HlsMainManifest result, String streamInfo, String streamAddress) {
        final HlsPlayableStream playableStream = HlsPlayableStream.parseDetails(streamInfo, streamAddress);
        result.playableStreams.add(playableStream);
    }
}
