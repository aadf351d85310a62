/*
 * Holds the tag prefixes, attribute patterns and helper methods that the playlist classes use to
 * classify lines and pull values out of them. Each extractor looks for the first match of its
 * pattern anywhere in the line. When there is no match it returns a fallback of null, false or 0,
 * so a missing attribute raises no error by itself. Line classification is a chain of prefix
 * checks that yields a ManifestLineType.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsManifestParserUtils {

    static final String EXTM3U_TAG                      = "#EXTM3U";
    /**
     * Matches only when TYPE=AUDIO comes straight after the colon; a media tag with its attributes
     * in another order classifies as Unknown.
     */
    static final String AUDIO_TRACK_INFO_TAG            = "#EXT-X-MEDIA:TYPE=AUDIO";
    static final String SUBTITLES_INFO_TAG              = "#EXT-X-MEDIA:TYPE=SUBTITLES";
    static final String STREAM_INFO_TAG                 = "#EXT-X-STREAM-INF";
    static final String STREAM_DEFINITION_TOKEN_SEPARATOR       = ",";
    static final String MEDIA_CHUNK_DURATION_TAG        = "#EXTINF";
    static final String END_LIST_TAG                    = "#EXT-X-ENDLIST";
    static final String VERSION_TAG                     = "#EXT-X-VERSION";
    static final String TARGET_DURATION_TAG             = "#EXT-X-TARGETDURATION";
    static final String MEDIA_SEQUENCE_TAG              = "#EXT-X-MEDIA-SEQUENCE";

    static final String NAME_ATTR         = "NAME";
    static final String URI_ATTR          = "URI";
    static final String LANGUAGE_ATTR     = "LANGUAGE";
    static final String GROUPID_ATTR      = "GROUP-ID";
    static final String BANDWIDTH_ATTR    = "BANDWIDTH";
    static final String CODECS_ATTR       = "CODECS";
    static final String RESOLUTION_ATTR   = "RESOLUTION";

    static final String SUBTITLES_ATTR = "SUBTITLES";
    static final String AUDIO_ATTR = "AUDIO";
    static final String AUTOSELECT_ATTR = "AUTOSELECT";
    static final String DEFAULT_ATTR = "DEFAULT"; // yes or no

    /**
     * Captures digits only. BANDWIDTH=1280000,RESOLUTION=640x360 yields "1280000", and the word
     * boundary rejects digits that run straight into letters.
     */
    static final Pattern BANDWIDTH_ATTR_REGEX  = Pattern.compile(BANDWIDTH_ATTR + "=(\\d+)\\b");
    /**
     * The reluctant .+? stops at the first closing quote, so CODECS="a,b" captures a,b including
     * the comma. All the quoted-attribute patterns below work the same way.
     */
    static final Pattern CODECS_ATTR_REGEX     = Pattern.compile(CODECS_ATTR + "=\"(.+?)\"");
    static final Pattern RESOLUTION_ATTR_REGEX = Pattern.compile(RESOLUTION_ATTR + "=(\\d+x\\d+)");
    static final Pattern URI_ATTR_REGEX        = Pattern.compile(URI_ATTR + "=\"(.+?)\"");
    static final Pattern LANGUAGE_ATTR_REGEX   = Pattern.compile(LANGUAGE_ATTR + "=\"(.+?)\"");
    static final Pattern NAME_ATTR_REGEX       = Pattern.compile(NAME_ATTR + "=\"(.+?)\"");
    static final Pattern GROUPID_REGEX         = Pattern.compile(GROUPID_ATTR + "=\"(.+?)\"");

    /**
     * Reads the quoted AUDIO attribute of a variant line, which is the id of the audio group that
     * variant uses.
     */
    static final Pattern AUDIO_GROUPID_REGEX         = Pattern.compile(AUDIO_ATTR + "=\"(.+?)\"");
    /**
     * Built at class load, so these fields depend on BOOLEAN_YES and BOOLEAN_NO being initialised
     * first, which their compile-time constant values ensure.
     */
    static final Pattern AUTOSELECT_ATTR_REGEX       = compileBooleanAttrPattern(AUTOSELECT_ATTR);
    static final Pattern DEFAULT_ATTR_REGEX          = compileBooleanAttrPattern(DEFAULT_ATTR);

    /**
     * With %.3f a duration of 4.5 formats as #EXTINF:4.500, including the trailing comma.
     */
    static final String MEDIA_CHUNK_DURATION_FORMAT   = MEDIA_CHUNK_DURATION_TAG + ":%.3f,";

    /**
     * Captures digits and dots up to the first comma, so #EXTINF:9.009,title gives "9.009"; a line
     * without the comma does not match.
     */
    static final Pattern MEDIA_CHUNK_DURATION_REGEX = Pattern.compile(MEDIA_CHUNK_DURATION_TAG + ":([\\d.]+)" + STREAM_DEFINITION_TOKEN_SEPARATOR);
    /**
     * The word boundary after \d+ allows a following dot, so #EXT-X-VERSION:3.5 captures 3. The
     * same holds for the sequence and target-duration patterns.
     */
    static final Pattern VERSION_REGEX = Pattern.compile(VERSION_TAG + ":(\\d+)\\b");
    static final String VERSION_FORMAT = VERSION_TAG + ":%d";
    static final Pattern MEDIA_SEQUENCE_REGEX = Pattern.compile(MEDIA_SEQUENCE_TAG + ":(\\d+)\\b");
    static final String MEDIA_SEQUENCE_FORMAT = MEDIA_SEQUENCE_TAG + ":%d";
    static final Pattern TARGET_DURATION_REGEX = Pattern.compile(TARGET_DURATION_TAG + ":(\\d+)\\b");
    static final String TARGET_DURATION_FORMAT = TARGET_DURATION_TAG + ":%d";

    private static final String BOOLEAN_YES             = "YES";
    private static final String BOOLEAN_NO              = "NO";

    static final Pattern SUBTITLES_REGEX         = Pattern.compile(SUBTITLES_ATTR + "=\"(.+?)\"");

    /**
     * MediaChunkDuration lines that reach the base parseLine fall to its default branch and are
     * only logged.
     */
    protected enum ManifestLineType{
        PlayableStream, AudioTrack, SubtitlesTrack, MediaChunkDuration, Version, TargetDuration, MediaSequence, Unknown
    }

    /**
     * Returns the first capture group of the first match, or null when the pattern is not in the
     * line. Every pattern in this class has exactly one group, so the groupCount check passes for
     * all of them.
     */
    static String  parseStringAttr(String streamInfo, Pattern pattern) {
        String result = null;

        Matcher matcher = pattern.matcher(streamInfo);
        if(matcher.find() && matcher.groupCount() == 1) {
            result =  matcher.group(1);
        }
        return result;
    }

    /**
     * True only for an explicit YES. NO, a missing attribute or any other value gives false.
     */
    public static boolean parseBooleanAttr(String streamInfo, Pattern booleanAttrRegex) {
        boolean result = false;

        Matcher matcher = booleanAttrRegex.matcher(streamInfo);
        if(matcher.find()) {

            // group(1) assumes the pattern has a capture group, as those built by
            // compileBooleanAttrPattern do.
            result =  BOOLEAN_YES.equals(matcher.group(1));
        }
        return result;
    }

    /**
     * Given DEFAULT, the pattern is DEFAULT=(YES|NO); values other than YES or NO do not match,
     * and the single group captures the flag.
     */
    public static Pattern compileBooleanAttrPattern(String autoselectAttr) {
        return Pattern.compile(autoselectAttr + "=(" + BOOLEAN_YES +"|" + BOOLEAN_NO + ")");
    }

    /**
     * Returns 0 when nothing matches. A capture that is not a valid number, such as "1.2.3" from
     * the chunk-duration pattern, makes Double.parseDouble throw NumberFormatException.
     */
    public static double parseDoubleAttr(String streamInfo, Pattern pattern) {
        double res = 0;

        Matcher matcher = pattern.matcher(streamInfo);
        if(matcher.find() && matcher.groupCount() == 1) {
            res = Double.parseDouble(matcher.group(1));
        }

        return res;
    }

    /**
     * Returns 0 when nothing matches; a value beyond int range, such as 3000000000, makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int parseIntAttr(String streamInfo, Pattern pattern) {
        int res = 0;

        Matcher matcher = pattern.matcher(streamInfo);
        if(matcher.find() && matcher.groupCount() == 1) {
            res = Integer.parseInt(matcher.group(1));
        }

        return res;
    }

    /**
     * Matching is by exact, case-sensitive prefix, so a line with leading whitespace is Unknown.
     * No prefix here is a prefix of another, so the order of checks does not change the result.
     * #EXTM3U, #EXT-X-ENDLIST, URI lines and blank lines all return Unknown.
     */
    public static ManifestLineType getManifestLineType(String line) {
        if(line.startsWith(STREAM_INFO_TAG)){
            return ManifestLineType.PlayableStream;
        } else if(line.startsWith(SUBTITLES_INFO_TAG)){
            return ManifestLineType.SubtitlesTrack;
        }  else if(line.startsWith(AUDIO_TRACK_INFO_TAG)){
            return ManifestLineType.AudioTrack;
        }  else if(line.startsWith(MEDIA_CHUNK_DURATION_TAG)){
            return ManifestLineType.MediaChunkDuration;
        }  else if(line.startsWith(VERSION_TAG)){
            return ManifestLineType.Version;
        }  else if(line.startsWith(TARGET_DURATION_TAG)){
            return ManifestLineType.TargetDuration;
        }  else if(line.startsWith(MEDIA_SEQUENCE_TAG)){
            return ManifestLineType.MediaSequence;
        } else {
            return ManifestLineType.Unknown;
        }
    }
}
