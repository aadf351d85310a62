/*
 * Parses media playlist text, set beforehand with setManifestContent, into an HlsMediaManifest.
 * Each EXTINF line and the line after it become one chunk. Unrecognized lines are logged and
 * skipped, and other recognized line types go to the base class's parseLine.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import android.util.Log;

public class HlsMediaManifestParser extends HlsManifestParser<HlsMediaManifest>
{
    private final static String TAG = "HlsMediaManifestParser";

    @Override
    public HlsMediaManifest parse(String manifestAbsoluteLocation) throws Exception
    {
        super.parse(manifestAbsoluteLocation);

        HlsMediaManifest result = new HlsMediaManifest(manifestAbsoluteLocation);

        String[] lines = this.manifestContent.split("\n");
        for(int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            HlsManifestParserUtils.ManifestLineType lineType = getLineType(line);

            switch (lineType)
            {
                case MediaChunkDuration:
                    String mediaChunkDurationDetails = line;
                    // The pre-increment consumes the location line so the loop does not classify
                    // it again. For an EXTINF line of 4.0 followed by seg1.ts, one 4.0-second
                    // chunk at seg1.ts is added.
                    String mediaChunkLocation = lines[++i];
                    parseMediaChunk(result, mediaChunkDurationDetails, mediaChunkLocation);
                    break;
                case Unknown:
                    Log.d(TAG, "Ignoring manifest line: " + line);
                    break;
                default:
                    // All remaining recognized line types are handled by the base class against
                    // the same result object.
                    super.parseLine(lineType, line, result);
                    break;
            }
        }

        return result;
    }

    private void parseMediaChunk(HlsMediaManifest result, String mediaChunkDurationDetails, String mediaChunkLocation) {
        result.mediaChunks.add(HlsMediaChunk.parse(mediaChunkDurationDetails, mediaChunkLocation));
    }
}
