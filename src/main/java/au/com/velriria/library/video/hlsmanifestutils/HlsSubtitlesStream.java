/*
 * Holds the attributes of one subtitle rendition, parsed from a media tag line, with a getter for
 * each. Text attributes missing from the line are null, and the two YES/NO flags default to false.
 * Only the URI can be replaced after construction, through setUri.
 */
package au.com.velriria.library.video.hlsmanifestutils;

public class HlsSubtitlesStream {

    private final String name;
    private final String groupId;
    private final boolean autoSelect;
    private final boolean isDefault;
    private final String language;
    private String uri;

    public HlsSubtitlesStream(String name, String groupId, String uri, String language, boolean isDefault, boolean autoSelect) {
        this.name = name;
        this.groupId = groupId;
        this.uri = uri;
        this.language = language;
        this.isDefault = isDefault;
        this.autoSelect = autoSelect;
    }

    /**
     * Each attribute is matched independently anywhere in the line. For example,
     * NAME="English",DEFAULT=NO,AUTOSELECT=YES,LANGUAGE="en" gives isDefault false, autoSelect
     * true, language "en", and a null group id and uri.
     */
    public static HlsSubtitlesStream parse(String subtitlesTrackDetails) {
        final String name = HlsManifestParserUtils.parseStringAttr(subtitlesTrackDetails, HlsManifestParserUtils.NAME_ATTR_REGEX);
        final String uri = HlsManifestParserUtils.parseStringAttr(subtitlesTrackDetails, HlsManifestParserUtils.URI_ATTR_REGEX);
        final String language = HlsManifestParserUtils.parseStringAttr(subtitlesTrackDetails, HlsManifestParserUtils.LANGUAGE_ATTR_REGEX);
        final String groupId = HlsManifestParserUtils.parseStringAttr(subtitlesTrackDetails, HlsManifestParserUtils.GROUPID_REGEX);
        final boolean isDefault = HlsManifestParserUtils.parseBooleanAttr(subtitlesTrackDetails, HlsManifestParserUtils.DEFAULT_ATTR_REGEX);
        final boolean autoSelect = HlsManifestParserUtils.parseBooleanAttr(subtitlesTrackDetails, HlsManifestParserUtils.AUTOSELECT_ATTR_REGEX);

        return new HlsSubtitlesStream(name, groupId, uri, language, isDefault, autoSelect);
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUri() {
        return uri;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    /**
     * Replaces the URI read from the manifest; name, language, group id and flags stay as parsed.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }
}
