/*
 * Rewrites the text of an HLS main playlist so that it refers to a single subtitles group. Each
 * line is classified by HlsManifestParserUtils. Stream entries lose any match of the subtitles
 * pattern and get the group's ID appended. Existing subtitle track lines are dropped, and all
 * other lines are copied unchanged. One EXT-X-MEDIA subtitles line per stream in the group is then
 * appended after the copied text. Output goes to the caller's Writer, which is neither flushed nor
 * closed here.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import android.util.Log;

import java.io.IOException;
import java.io.Writer;

public class HlsLocalManifestRewriter
{
    private static final String TAG = "HlsLocalManifestRwrter";

    /**
     * Validates first, so a null argument throws a plain Exception before anything is written. It
     * then copies and edits the existing lines, and only then appends the new tracks, so the new
     * EXT-X-MEDIA lines always come after the last original line.
     */
    public void rewrite(String manifestContent, HlsSubtitlesGroup hlsSubtitlesGroup, Writer writer) throws Exception
    {
        Log.d(TAG, "rewrite adding subtitles tracks");

        checkParams(manifestContent, hlsSubtitlesGroup, writer);
        // String.split drops trailing empty strings, so a final newline in the input does not add
        // an extra blank output line.
        String[] lines = manifestContent.split("\n");

        rewriteExistingLines(hlsSubtitlesGroup, writer, lines);

        addSubtitlesTracks(hlsSubtitlesGroup, writer);
    }

    /**
     * Writes one line per stream, in group order, and an empty group writes nothing. Each pair is
     * preceded by a comma, giving TYPE=SUBTITLES,GROUP-ID="g",NAME="n",... on one line.
     */
    private void addSubtitlesTracks(HlsSubtitlesGroup hlsSubtitlesGroup, Writer writer) throws IOException
    {
        for(int i = 0; i < hlsSubtitlesGroup.size(); i++)
        {
            HlsSubtitlesStream stream = hlsSubtitlesGroup.get(i);

            writer.write("#EXT-X-MEDIA:TYPE=SUBTITLES");
            writeKeyValuePair(writer, "GROUP-ID", hlsSubtitlesGroup.getGroupId(), true);
            writeKeyValuePair(writer, "NAME", stream.getName(), true);
            // Both DEFAULT and AUTOSELECT follow the stream's default flag: YES and YES for the
            // default stream, NO and NO otherwise. They are enumerated values, so they are written
            // without quotes.
            writeKeyValuePair(writer, "DEFAULT", stream.isDefault() ? "YES" : "NO", false);
            writeKeyValuePair(writer, "AUTOSELECT", stream.isDefault() ? "YES" : "NO", false);
            writeKeyValuePair(writer, "LANGUAGE", stream.getLanguage(), true);
            writeKeyValuePair(writer, "URI", stream.getUri(), true);
            writer.write("\n");
        }
    }

    /**
     * Writes a leading comma, the key, an equals sign and the value. For key NAME, value English
     * and quotes requested, the output is ,NAME="English". The value is not escaped.
     */
    private void writeKeyValuePair(Writer writer, String key, String value, boolean valueHasQuotes) throws IOException
    {
        writer.write(",");
        writer.write(key);
        writer.write("=");
        writer.write(valueHasQuotes ? "\"" + value + "\"" : value);
    }

    private void rewriteExistingLines(HlsSubtitlesGroup hlsSubtitlesGroup, Writer writer, String[] lines) throws IOException
    {
        for (String line : lines)
        {
            // Old subtitle track lines are dropped because addSubtitlesTracks writes their
            // replacements afterwards. Every other line is written back with a newline added.
            switch(HlsManifestParserUtils.getManifestLineType(line))
            {
                case PlayableStream:
                {
                    Log.d(TAG, "rewrite - playable stream... rewriting");
                    rewritePlaybableStreamDetails(line, writer, hlsSubtitlesGroup);
                    break;
                }
                case SubtitlesTrack:
                {
                    Log.d(TAG, "rewrite - original subtitle track... skipping");
                    break;
                }
                default:
                {
                    Log.d(TAG, "rewrite - other line... rewriting identically");
                    writer.write(line + '\n');
                    break;
                }
            }
        }
    }

    private void rewritePlaybableStreamDetails(String line, Writer writer, HlsSubtitlesGroup hlsSubtitlesGroup) throws IOException
    {
        // Removes every match of SUBTITLES_REGEX before a new group reference is appended, so the
        // line never ends up with two.
        String lineWithoutSubtitlesLabel = HlsManifestParserUtils.SUBTITLES_REGEX.matcher(line).replaceAll("");

        // in case there was another field after removing the subtitles label (i.e. not surrounded by commas),
        // there will be a trailing comma
        if(lineWithoutSubtitlesLabel.endsWith(","))
            lineWithoutSubtitlesLabel = lineWithoutSubtitlesLabel.substring(0, lineWithoutSubtitlesLabel.length() - 1);

        // check if there is a subtitles group ID to be added
        String lineToWrite = hlsSubtitlesGroup.size() > 0 ? lineWithoutSubtitlesLabel + ",SUBTITLES=\"" + hlsSubtitlesGroup.getGroupId() + "\"" : lineWithoutSubtitlesLabel;
        // For a line ending in BANDWIDTH=100000 and group ID subs, the written line ends in
        // BANDWIDTH=100000,SUBTITLES="subs". An empty group leaves the line with no subtitles
        // reference at all.
        writer.write(lineToWrite + "\n");
    }

    /**
     * Each check throws a plain Exception whose message names the null parameter.
     */
    private void checkParams(String manifestContent, HlsSubtitlesGroup hlsSubtitlesGroup, Writer writer) throws Exception
    {
        if(manifestContent == null)
            throw new Exception("manifestContent cannot be null");
        if(hlsSubtitlesGroup == null)
            throw new Exception("hlsSubtitlesGroup cannot be null");
        if(writer == null)
            throw new Exception("writer cannot be null");
    }
}
