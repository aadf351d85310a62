/*
 * Generic base for playlist parsers. It holds the manifest text and location and applies the
 * header tags that all playlist kinds share. A subclass calls super.parse first to load and check
 * the content, then builds its own manifest type. It passes any line type it does not handle to
 * parseLine.
 */
package au.com.velriria.library.video.hlsmanifestutils;

import android.util.Log;

public abstract class HlsManifestParser<T> {

    private final String TAG = "HlsManifestParser";
    /**
     * Set either by setManifestContent before parse or by parse from a location. It persists
     * between calls, so a later parse with a null location reuses the previous text.
     */
    protected String manifestContent = null;
    protected String manifestAbsoluteLocation;

    public HlsManifestParser( ) {
    }

    /**
     * With a null location, parse depends on content set earlier; otherwise the loaded file
     * content replaces it. It always returns null, and subclasses build the real result.
     */
    public T parse(String manifestAbsoluteLocation) throws Exception {
        if(manifestAbsoluteLocation != null) {
            // If the read yields null, setManifestContent throws, so the check below is not
            // reached in that case.
            setManifestContent(FileUtils.getFileContent(manifestAbsoluteLocation));
        }

        // Reached with null content only when no location was given and nothing was set
        // beforehand.
        if(manifestContent == null){
            throw new Exception("Manifest content has to be initialized before calling parse()");
        }

        Log.d(TAG, "parse - " + manifestAbsoluteLocation);

        // Recorded even when null.
        this.manifestAbsoluteLocation = manifestAbsoluteLocation;

        return null;
    }

    protected HlsManifestParserUtils.ManifestLineType getLineType(String manifestLine) {
        return HlsManifestParserUtils.getManifestLineType(manifestLine);
    }

    public void setManifestContent(String manifestContent) throws Exception {
        if(manifestContent == null){
            throw new Exception("Manifest content should not be null");
        }

        this.manifestContent = manifestContent;
    }

    /**
     * Applies the common manifest tags to the manifest; other lines are logged and ignored
     */
    protected void parseLine(HlsManifestParserUtils.ManifestLineType manifestLineType, String manifestLine, HlsManifest manifest) {
        // Unparseable values fall back to 0 through parseIntAttr rather than throwing, except for
        // integers too large for an int.
        switch (manifestLineType){
            case Version:
                manifest.setVersion(HlsManifestParserUtils.parseIntAttr(manifestLine, HlsManifestParserUtils.VERSION_REGEX));
                break;
            case TargetDuration:
                manifest.setTargetDuration(HlsManifestParserUtils.parseIntAttr(manifestLine, HlsManifestParserUtils.TARGET_DURATION_REGEX));
                break;
            case MediaSequence:
                manifest.setMediaSequence(HlsManifestParserUtils.parseIntAttr(manifestLine, HlsManifestParserUtils.MEDIA_SEQUENCE_REGEX));
                break;
            default:
                Log.d(TAG, "Ignoring manifest line: " + manifestLine);
                break;
        }
    }
}
